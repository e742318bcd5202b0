package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.UIManager;

/**
* Select actors from the actor list
*/
class SelectActorsDialog extends JDialog
							implements ActionListener,
                                           ItemListener{
  List list;
  Frame parent;
  /**
   * Selected list indices are used directly as positions in v, so v must hold one mdb_act per list
   * row, in the same order.
   */
  Vector v = new Vector();
  /**
   * This chooses which MMS2 array Change replaces: "MarketShare" sets actors and "Credibility"
   * sets cactors (and callactors, true when every actor is chosen). Other parent types ignore it.
   */
  String different;
  

  DeepEdit applet=null; 

  /**
   * The dialog is modal, so the owner frame is blocked until it closes.
   */
  public SelectActorsDialog(Frame par, DeepEdit app,String ddifferent)
  {
	// Call base class constructor.
    super(par, "Select Actors", true);

	// Save applet and parent
	applet=app;
	parent=par;
	different=ddifferent;


    // First, set the system L&F.
    try
    {
      // This switches the look and feel for the whole application, not just this dialog. If the
      // switch fails, the current look and feel stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e){/*If fails, ignore*/}

    //Dimensions and placement
	Point parloc = parent.getLocation();
	// The dialog is placed 30 pixels right of and below the owner, so an owner at (100, 50) gives
	// (130, 80). pack() at the end replaces the 400x300 size.
	this.setBounds(parloc.x+30,parloc.y+30,400,300);
   	setBackground(Color.lightGray);

    // Set layout manager
    setLayout(new BorderLayout());

	// Layout the Dialog
    Panel panel = new Panel();
    customizeLayout(panel);
    add("North", panel);

	// Add Buttons
    JButton button1 = new JButton("Change");
    button1.addActionListener(this);
    add("West", button1);

    JButton button2 = new JButton("Cancel");
    button2.addActionListener(this);
    add("East", button2);

    addWindowListener(new WindowAdapter()
	{
      public void windowClosing(WindowEvent e)
	  {
        endDialog();
      }
    });

    // Compact the Dialog
    pack();
  }


	/**
	Layout the dialog
	*/
  	private void customizeLayout(Panel panel)
	{
    
		panel.setLayout(new FlowLayout());

		// Labels and List
		list = new List(10, true);
		list.addActionListener(this);
		list.addItemListener(this);
		// This fills the ten-row, multi-select list from the schematic, and the dialog is passed
		// along with the list.
		DeepEdit.MySchematic.mdb_actList(list, this);
		panel.add(list);
	
	}


	//Listen to changes in the List
	public void itemStateChanged(ItemEvent event) 
	{
	}


	// Button Actions go here.
	public void actionPerformed(ActionEvent event) 
	{
		// JButton action commands default to their labels, so these strings must match the button
		// texts.
		if ((event.getActionCommand()).equals("Cancel")) 
		{
        	endDialog();
      	}

		if ((event.getActionCommand()).equals("Change")) 
		{

			// Check the selected items to add:
			int [] indice = list.getSelectedIndexes();
		
			// Add to the MMS2Frame
			if (parent instanceof MMS2Frame && "MarketShare".equals(different))
			{
				// Cast the parent
				MMS2Frame TempMMS2Frame=(MMS2Frame)parent;

				// Erase previous ones	
				TempMMS2Frame.MyMMS2.actors=null;
				// The old array is replaced, not merged, so only the rows selected now remain.
				// With nothing selected the array becomes empty and the count label keeps its old
				// value, because setText runs only inside the loop.
				TempMMS2Frame.MyMMS2.actors=new mdb_act[indice.length];

				// Add current ones
				for (int ix=0;ix<indice.length; ix++)
				{
					mdb_act Tempact= (mdb_act)v.elementAt(indice[ix]);
					TempMMS2Frame.MyMMS2.actors[ix]=Tempact;
					// The label shows how many rows are selected; three rows gives "3".
					TempMMS2Frame.ActorsLabel.setText(String.valueOf(indice.length));
				}
			}

			// Add to the MMS2Frame
			if (parent instanceof MMS2Frame && "Credibility".equals(different))
			{
				// Cast the parent
				MMS2Frame TempMMS2Frame=(MMS2Frame)parent;

				// Erase previous ones	
				TempMMS2Frame.MyMMS2.cactors=null;
				TempMMS2Frame.MyMMS2.cactors=new mdb_act[indice.length];
				TempMMS2Frame.MyMMS2.callactors=indice.length==v.size();

				// Add current ones
				for (int ix=0;ix<indice.length; ix++)
				{
					mdb_act Tempact= (mdb_act)v.elementAt(indice[ix]);
					TempMMS2Frame.MyMMS2.cactors[ix]=Tempact;
					TempMMS2Frame.CActorsLabel.setText(String.valueOf(indice.length));
				}
			}

			// Add to the MMMarketShareFrame
			if (parent instanceof MMMarketShareFrame)
			{
				// Cast the parent
				MMMarketShareFrame TempMarketShareFrame=(MMMarketShareFrame)parent;

				// Erase previous ones	
				TempMarketShareFrame.MyMMMarketShare.actors=null;
				TempMarketShareFrame.MyMMMarketShare.actors=new mdb_act[indice.length];

				// Add current ones
				for (int ix=0;ix<indice.length; ix++)
				{
					mdb_act Tempact= (mdb_act)v.elementAt(indice[ix]);
					TempMarketShareFrame.MyMMMarketShare.actors[ix]=Tempact;
					TempMarketShareFrame.ActorsLabel.setText(String.valueOf(indice.length));
				}
			}

			// Add to the MMCredibilityFrame
			if (parent instanceof MMCredibilityFrame)
			{
				// Cast the parent
				MMCredibilityFrame TempCredibilityFrame=(MMCredibilityFrame)parent;

				// Erase previous ones	
				TempCredibilityFrame.MyMMCredibility.actors=null;
				TempCredibilityFrame.MyMMCredibility.actors=new mdb_act[indice.length];

				// Add current ones
				for (int ix=0;ix<indice.length; ix++)
				{
					mdb_act Tempact= (mdb_act)v.elementAt(indice[ix]);
					TempCredibilityFrame.MyMMCredibility.actors[ix]=Tempact;
					TempCredibilityFrame.ActorsLabel.setText(String.valueOf(indice.length));
				}
			}

			// Repaint the parent
			parent.repaint();
			endDialog();
      	}
	}


	// When the dialog is done,
	// remove the window and return.
	void endDialog() 
	{
		// The parent window is the owner passed to the constructor. It is brought to the front and
		// given focus once this dialog is gone.
		this.setVisible(false); 
		this.dispose();
		// Put the previous frame on top
		((Window)this.getParent()).toFront();
		this.getParent().requestFocus();	
	}


}
