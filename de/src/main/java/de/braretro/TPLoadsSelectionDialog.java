/*
 * Shows a modal list of every valid, in-service Load of the schematic by name, with several rows
 * selectable at once. Select appends the chosen Load objects to the caller's Vector in ascending
 * row order and closes the dialog. Exit or the window's close button closes it without touching
 * the Vector. The dialog opens 30 pixels right of and below the parent frame.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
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

    /**
     * Modal dialog that lists the valid, in-service loads of the schematic. The chosen ones
     * are appended to the caller's Vector (the loads' twin of TPUnitsSelectionDialog).
     */
    public class TPLoadsSelectionDialog extends Dialog implements ActionListener, ItemListener
      {
        Schematic sch;
        List list;
        Vector v;
        Frame papa;
	/**
	 * The caller's Vector: this dialog only appends to it and never clears it, so earlier entries
	 * stay and a load chosen again in a later opening is added a second time.
	 */
	Vector lista;

        public TPLoadsSelectionDialog(Frame frame, Schematic schematic, Vector /**Load**/ selection )
          { 
            // true makes the dialog modal, so showing it blocks the caller until endDialog hides
            // it.
            super(frame, "Loads Selection", true);      
            this.papa=frame; 
            sch=schematic;
	    lista=selection;

            Point parloc =papa.getLocation();
            Point loc=new Point(parloc.x+30,parloc.y+30);
            setBounds(loc.x,loc.y,400,300);

            setBackground(Color.lightGray);

            this.setLayout( new BorderLayout() );
            Panel panel=new Panel();
            customizeLayout(panel);
            this.add( "North",panel );

            Button button = new Button("Select");
            button.addActionListener( this );
            this.add( "West",button );
            button = new Button("Exit");
            button.addActionListener( this );
            this.add( "East",button );
            addWindowListener( new WindowAdapter() 
	    {
	      public void windowClosing( WindowEvent w ) { endDialog(); }
	    });

	    // pack resizes the dialog to its preferred size, so only the location given to setBounds
	    // still holds.
	    pack();
	  }
  
        private void customizeLayout(Panel panel)
	  { 
	    // v runs parallel to the List: list row i is load v.elementAt(i).
	    v= new Vector();
	    panel.setLayout( new FlowLayout() );

	    list = new List(6,true);
	    list.addActionListener( this );
	    list.addItemListener( this );

	    for (int ix=0;ix<sch.Components.size(); ix++)
	      { 
		comp TempComponent=(comp)sch.Components.elementAt(ix);
		if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Load)
		  {
		    Load TempLoad=(Load)TempComponent;
		    list.addItem(TempLoad.getName());
		    v.addElement(TempLoad);
		  }
	      }
 	    panel.add( list );
	  }

      public void itemStateChanged( ItemEvent event )
	{
        }
  
      public void actionPerformed( ActionEvent event )
	{ 
          if (event.getActionCommand().equals("Exit") )
	    { 
              endDialog();
	    }

	  if (event.getActionCommand().equals("Select") )
	    {
	      int indice[]= list.getSelectedIndexes();
	      // With no row selected, Select still closes the dialog and leaves the Vector unchanged.
	      if (indice.length> 0)
	        {
                  for (int ix=0;ix<indice.length; ix++)
                    {
		      Load TempLoad=(Load)v.elementAt(indice[ix]);

		      lista.addElement( TempLoad );
		    }
		}
	      papa.repaint();
	      endDialog();
	    }
        }
  
      /**
       * Shared by Exit, Select and the close button: it hides and releases the dialog, then brings
       * the parent frame to the front and gives it focus.
       */
      void endDialog()
        {
          setVisible( false );
          dispose();  
          ((Window)getParent()).toFront(); 
	  getParent().requestFocus();
	}
      }
