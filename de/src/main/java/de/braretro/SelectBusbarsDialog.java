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
* Select busbars from the busbar list
*/
class SelectBusbarsDialog extends JDialog
									implements ActionListener,
                                           ItemListener
{
	List list;
	Frame parent;
	/**
	 * Selected list indices are used directly as positions in v, so v must hold one Busbar per
	 * list row, in the same order.
	 */
	Vector v = new Vector();


    DeepEdit applet=null;

	/**
	 * The dialog is modal, so the owner frame is blocked until it closes.
	 */
	public SelectBusbarsDialog(Frame par,DeepEdit app)
	{
		// Call base class constructor.
    	super(par, "Select Busbars", true);

		// Save applet and parent
		applet=app;
		parent=par;

    	// First, set the system L&F.
    	try
    	{
      		// This changes the look and feel for the whole application. A failure leaves the
      		// current one in place.
      		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    	}
    	catch (Exception e)
    	{
      		/* If fails, ignore... */
    	}

    	//Dimensions and placement
	 	Point parloc = parent.getLocation();
	 	// The dialog is offset 30 pixels from the owner, so an owner at (200, 100) gives (230,
	 	// 130). pack() later replaces the 400x300 size.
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


	// Layout the dialog
  	private void customizeLayout(Panel panel)
	{

		panel.setLayout(new FlowLayout());

		// Labels and List
		list = new List(6, true);
		list.addActionListener(this);
		list.addItemListener(this);
		// This fills the six-row, multi-select list from the schematic.
		DeepEdit.MySchematic.busbarList(list,this);
		panel.add(list);
	}


	//Listen to changes in the List
	public void itemStateChanged(ItemEvent event)
	{
	}


	// Button Actions go here.
	public void actionPerformed(ActionEvent event)
	{
		// The commands come from the default JButton action commands, which are the button labels.
		if ((event.getActionCommand()).equals("Cancel"))
		{
        	endDialog();
      	}

		if ((event.getActionCommand()).equals("Change"))
		{

			// Check the selected items to add:
			int [] indice = list.getSelectedIndexes();

			// Add to the MMS2Frame
			if (parent instanceof MMS2Frame)
			{
				// Cast the parent
				MMS2Frame TempMMS2Frame=(MMS2Frame)parent;

				// Erase previous ones
				TempMMS2Frame.MyMMS2.busbars=null;
				// The previous busbars are discarded rather than merged. An empty selection leaves
				// a zero-length array and the count label unchanged.
				TempMMS2Frame.MyMMS2.busbars=new Busbar[indice.length];

				// Add current ones
				for (int ix=0;ix<indice.length; ix++)
				{
					Busbar Tempbus= (Busbar)v.elementAt(indice[ix]);
					TempMMS2Frame.MyMMS2.busbars[ix]=Tempbus;
					// The label shows the number of busbars selected; two rows gives "2".
					TempMMS2Frame.BusbarLabel.setText(String.valueOf(indice.length));
				}
			}

			// Add to the MMSpotPriceFrame
			if (parent instanceof MMSpotPriceFrame)
			{
				// Cast the parent
				MMSpotPriceFrame TempSPFrame=(MMSpotPriceFrame)parent;

				// Erase previous ones
				TempSPFrame.MyMMSpotPrice.busbars=null;
				TempSPFrame.MyMMSpotPrice.busbars=new Busbar[indice.length];

				// Add current ones
				for (int ix=0;ix<indice.length; ix++)
				{
					Busbar Tempbus= (Busbar)v.elementAt(indice[ix]);
					TempSPFrame.MyMMSpotPrice.busbars[ix]=Tempbus;
					TempSPFrame.MyLabel.setText(String.valueOf(indice.length));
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
		// After disposal the owner frame is brought to the front and given focus again.
		this.setVisible(false);
		this.dispose();
		// Put the previous frame on top
		((Window)this.getParent()).toFront();
		this.getParent().requestFocus();
	}
}
