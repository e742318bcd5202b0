/*
 * A modal dialog lists the schematic's valid, in-service generators by name and appends the ones
 * picked to a vector supplied by the caller. The list and a parallel vector of Generator objects
 * are filled in the same loop, so a list index gives the generator at that position in the vector.
 * Select appends the picked generators, repaints the parent frame and closes. Exit or closing the
 * window closes without changes, and closing brings the parent to the front.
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

    public class TPUnitsSelectionDialog extends Dialog implements ActionListener, ItemListener
      {
        Schematic sch;
        List list;
        /**
         * Generators in list order; indexes from getSelectedIndexes are used on this vector
         * directly.
         */
        Vector v;
        Frame papa;
	/**
	 * The caller's vector, appended to in place; entries already in it are not checked, so picking
	 * a generator again adds it twice.
	 */
	Vector lista;

        public TPUnitsSelectionDialog(Frame frame, Schematic schematic, Vector /**Generator**/ selection )
          { 
            // Modal, so while shown it blocks input to the parent frame.
            super(frame, "Units Selection", true);      
            this.papa=frame; 
            sch=schematic;
	    lista=selection;

            Point parloc =papa.getLocation();
            // Placed 30 pixels right of and below the parent's corner; pack at the end resizes the
            // dialog to fit its contents and replaces the 400 by 300 size.
            Point loc=new Point(parloc.x+30,parloc.y+30);
            setBounds(loc.x,loc.y,400,300);

            setBackground(Color.lightGray);

            this.setLayout( new BorderLayout() );
            Panel panel=new Panel();
            customizeLayout(panel);
            this.add( "North",panel );

            Button button = new Button("Select");
            button.addActionListener( this );
            // Without an explicit action command, each button sends its label, which is the text
            // actionPerformed compares against.
            this.add( "West",button );
            button = new Button("Exit");
            button.addActionListener( this );
            this.add( "East",button );
            addWindowListener( new WindowAdapter() 
	    {
	      public void windowClosing( WindowEvent w ) { endDialog(); }
	    });

	    pack();
	  }
  
        ////////////////////////////
        // customize dialog layout
	//////////////////////////
        private void customizeLayout(Panel panel)
	  { 
	    v= new Vector();
	    panel.setLayout( new FlowLayout() );

	    // Shows six rows and allows more than one selection.
	    list = new List(6,true);
	    list.addActionListener( this );
	    list.addItemListener( this );

	    // Select Units of the Schemtic
	    for (int ix=0;ix<sch.Components.size(); ix++)
	      { 
		comp TempComponent=(comp)sch.Components.elementAt(ix);
		// Units that are not valid or not in service are left out.
		if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Generator)
		  {
		    Generator TempGenerator=(Generator)TempComponent;
		    list.addItem(TempGenerator.getName());
		    v.addElement(TempGenerator);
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
	      // With nothing picked, Select still repaints the parent and closes without adding
	      // anything.
	      if (indice.length> 0)
	        {
                  for (int ix=0;ix<indice.length; ix++)
                    {
		      Generator TempGenerator=(Generator)v.elementAt(indice[ix]);

		      lista.addElement( TempGenerator );
		    }
		}
	      papa.repaint();
	      endDialog();
	    }
        }
  
      void endDialog()
        {
          setVisible( false );
          dispose();  
          ((Window)getParent()).toFront(); 
	  getParent().requestFocus();
	}
      }
