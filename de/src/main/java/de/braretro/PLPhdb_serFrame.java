/*
 * Builds a window of editable fields for one hydraulic series plant object (Acthdb_ser). The
 * fields are filled from its getters and written back through its setters when Aceptar is pressed
 * or Enter is hit in a text field. The constructor lays out labels, fields and buttons row by row
 * in a GridBagLayout with one shared constraints object, so each setting stays in force until it
 * is changed. actionPerformed parses all numeric fields first and stores nothing if one fails;
 * after success it asks the owning frame to refresh and reruns simulation setup. Each closing path
 * disposes the window and nulls applet.frame.MyTexthdb_serChangeFrame.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTextField;

class PLPhdb_serFrame extends hdb_serFrame implements  KeyListener , ActionListener {

      PLPhdb_serFrame( DeepEdit app , hdb_ser hdb_serp ) {
                 super("PLP Parámetros Central Serie Hidráulica");
		 Acthdb_ser = hdb_serp;
		 setBackground(SystemColor.control);
		 applet = app;

		 // The getter values are turned into strings only to fill the fields; on commit the field
		 // texts, not these strings, are read back.
		 cost 		= String.valueOf( Acthdb_ser.getcost() );
		 entryperiod 	= String.valueOf( Acthdb_ser.getentry_period() );
		 exitperiod 	= String.valueOf( Acthdb_ser.getexit_period() );
		 life_time 	= String.valueOf( Acthdb_ser.getlife_time() );
		 owner		= String.valueOf( Acthdb_ser.getowner() );

		 type = String.valueOf(Acthdb_ser.gettype());

		 wat2PowRate = String.valueOf( Acthdb_ser.getWat2PowRate());

		 spillmax = String.valueOf( Acthdb_ser.getSpillmax());
		 spillmin = String.valueOf( Acthdb_ser.getSpillmin());

		 turbmin = String.valueOf( Acthdb_ser.getTurbmin());
		 turbmax = String.valueOf( Acthdb_ser.getTurbmax());

	 	 TextDialogFont 		= applet.TextFont;
		 TextDialogFontMetrics 	= getFontMetrics(TextDialogFont);
	     	 setFont(TextDialogFont);

		 GridBagLayout gridbag = new GridBagLayout();
	         GridBagConstraints c  = new GridBagConstraints();
                 setLayout(gridbag);


		 //Division the information in two columns
		 c.fill = GridBagConstraints.NONE;// components do not resize when the window is resized.
		 // Later assignments in this block override weightx and gridwidth, so the spacer label
		 // below ends up with weightx 0 and spans the rest of the row.
		 c.weightx = 1.0;
		 c.gridwidth = 6;
		 c.gridx = GridBagConstraints.RELATIVE;
	    	 c.weightx = 0.0;
		 c.gridwidth = GridBagConstraints.REMAINDER; //end row

		 Utils.makeLabel (this," ", gridbag, c);

		 c.anchor = GridBagConstraints.CENTER;
	         c.gridwidth = GridBagConstraints.REMAINDER; //end row

		 Utils.makeLabel (this,"INFORMACION ELECTRICA", gridbag, c,Color.blue );
		 c.gridwidth = 1;
		 c.anchor = GridBagConstraints.EAST;

		 Utils.makeLabel (this,"NOMBRE = ", gridbag, c);

		 c.gridwidth = 2;
       	         c.anchor = GridBagConstraints.WEST;

		 MyJTextField6 = Utils.makeJTField (this,Acthdb_ser.getName(), gridbag, c,15);
		 MyJTextField6.addActionListener(this);
		 // The name can be edited only when getgrounded() returns true; otherwise it is shown
		 // read-only, yet its text is still written back with setName on commit.
		 MyJTextField6.setEditable(Acthdb_ser.getgrounded());

		 c.anchor = GridBagConstraints.EAST;
    		 c.gridwidth = 1;
		 Utils.makeLabel (this,"Elec. Gen", gridbag, c);

		 Button buttonsel = new Button("Sel. Unidad");
		 c.anchor = GridBagConstraints.WEST;
		 gridbag.setConstraints(buttonsel, c);
		 add(buttonsel);
		 // actionPerformed matches this action command, not the button label, so the caption can
		 // change without affecting the handler.
		 buttonsel.setActionCommand("Select Units");
		 buttonsel.addActionListener(this);


	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 Utils.makeLabel (this," ", gridbag, c);


		 // gridheight is never reset after this, so every later component in the constructor is
		 // placed with gridheight 2.
		 c.gridheight = 2;

	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 c.anchor = GridBagConstraints.CENTER;


		 Utils.makeLabel (this,"", gridbag, c);
		 Utils.makeLabel (this,"INFORMACION HIDRAULICA", gridbag, c,Color.blue );
		 c.gridwidth = 1;
		 c.anchor = GridBagConstraints.EAST;
		 Utils.makeLabel (this,"Vertimiento Min:", gridbag, c);
		 MyTxtFSplMin = Utils.makeJTField (this,spillmin, gridbag, c,10);
		 MyTxtFSplMin.addActionListener(this);

		 Utils.makeLabel (this,"m³/s", gridbag, c);
		 Utils.makeLabel (this,"Vertimiento Max:", gridbag, c);

		 MyTxtFSplMax = Utils.makeJTField (this,spillmax, gridbag, c,10);
		 MyTxtFSplMax.addActionListener(this);

	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 c.anchor = GridBagConstraints.WEST;
		 Utils.makeLabel (this,"m³/s", gridbag, c);


		 c.gridwidth= 1;
		 c.anchor = GridBagConstraints.EAST;
		 Utils.makeLabel (this,"Turbinado Min:", gridbag, c);
		 MyTxtFTurbMin = Utils.makeJTField (this,turbmin, gridbag, c,10);
		 MyTxtFTurbMin.addActionListener(this);

		 Utils.makeLabel (this,"m³/s", gridbag, c);
		 Utils.makeLabel (this,"Turbinado Max:", gridbag, c);
		 MyTxtFTurbMax = Utils.makeJTField (this,turbmax, gridbag, c,10);
		 MyTxtFTurbMax.addActionListener(this);

	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 c.anchor = GridBagConstraints.WEST;
		 Utils.makeLabel (this,"m³/s", gridbag, c);



		 // The label spans four cells, so the efficiency field and its unit follow it on the same
		 // row.
		 c.gridwidth= 4;
		 c.anchor = GridBagConstraints.EAST;
		 Utils.makeLabel (this,"Rendimiento:", gridbag, c);
		 c.gridwidth= 1;
		 c.anchor = GridBagConstraints.WEST;
		 MyTxtFW2EPRt = Utils.makeJTField (this,wat2PowRate, gridbag, c,10);
		 MyTxtFW2EPRt.addActionListener(this);
		 c.gridwidth= GridBagConstraints.REMAINDER;
		 Utils.makeLabel (this,"MW/(m³/s)", gridbag, c);


		 c.gridwidth = 1;
		 c.gridx = GridBagConstraints.RELATIVE;
	    	 c.weightx = 0.0;
		 c.gridwidth = GridBagConstraints.REMAINDER; //end row

		 Utils.makeLabel (this," ", gridbag, c);

		 c.anchor = GridBagConstraints.CENTER;
	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 Utils.makeLabel (this,"INFORMACION ECONOMICA", gridbag, c,Color.blue );
		 c.gridwidth = 1;
		 c.anchor = GridBagConstraints.EAST;

		 Utils.makeLabel (this,"Costo:", gridbag, c);

		 MyJTextField = Utils.makeJTField (this, cost, gridbag, c,10);
		 MyJTextField.addActionListener(this);
		 // An empty label takes the cell where other rows show a unit, keeping the label, field,
		 // unit pattern of the rows above.
		 Utils.makeLabel (this,"", gridbag, c);

		 Utils.makeLabel (this,"Dueño:", gridbag, c);
	         MyJTextField1 = Utils.makeJTField (this, owner, gridbag, c,10);
		 MyJTextField1.addActionListener(this);

	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 Utils.makeLabel (this,"", gridbag, c);

    		 c.gridwidth = 1;
		 c.anchor = GridBagConstraints.EAST;
		 Utils.makeLabel (this,"Duración:", gridbag, c);
		 MyJTextField2 = Utils.makeJTField (this, life_time, gridbag, c,10);
		 MyJTextField2.addActionListener(this);
		 Utils.makeLabel (this,"años", gridbag, c);

		 Utils.makeLabel (this,"Tipo:", gridbag, c);
		 MyJTextField3 = Utils.makeJTField (this, type, gridbag, c,10);
		 MyJTextField3.addActionListener(this);

	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 Utils.makeLabel (this," ", gridbag, c);


    		 c.gridwidth = 1;
		 c.anchor = GridBagConstraints.EAST;
		 Utils.makeLabel (this,"Periodo Entrada:", gridbag, c);
		 MyJTextField4 = Utils.makeJTField (this, entryperiod, gridbag, c,10);
		 MyJTextField4.addActionListener(this);
		 Utils.makeLabel (this,"año", gridbag, c);
		 Utils.makeLabel (this,"Periodo Salida:", gridbag, c);
		 MyJTextField5 = Utils.makeJTField (this, exitperiod, gridbag, c,10);
		 MyJTextField5.addActionListener(this);
		 c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 c.anchor = GridBagConstraints.WEST;
	         Utils.makeLabel (this,"año", gridbag, c);

	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 Utils.makeLabel (this," ", gridbag, c);

		 c.anchor = GridBagConstraints.CENTER;
	         c.gridwidth = 1;
		 Utils.makeLabel (this," ", gridbag, c);

		 Button button1 = new Button("Aceptar");
		 gridbag.setConstraints(button1, c);
		 add(button1);
		 button1.setActionCommand("OK");
		 button1.addActionListener(this);

		 Utils.makeLabel (this," ", gridbag, c);

		 Button button2 = new Button("Cancelar");
		 gridbag.setConstraints(button2, c);
		 add(button2);
		 button2.setActionCommand("Cancel");
		 button2.addActionListener(this);

		 Utils.makeLabel (this," ", gridbag, c);
	         c.gridwidth = GridBagConstraints.REMAINDER; //end row
		 Utils.makeLabel (this," ", gridbag, c);

		  // Closing from the title bar does the same cleanup as Cancel and reads no field, so
		  // nothing is stored.
		  addWindowListener( new WindowAdapter() {
		  		public void windowClosing (WindowEvent event ){
					setVisible(false);
		       			dispose();

					applet.frame.MyTexthdb_serChangeFrame  = null;
              			}
   		  });

		 // pack sizes the window to its components' preferred sizes; the constructor shows the
		 // frame itself, so callers need not.
		 pack();
		 setVisible(true);

	}

	/**
	 * Only the inherited paint runs, so the frame draws nothing of its own beyond its child components.
	 */
	public void paint(Graphics graphics) { super.paint(graphics); }


   //*** Interface Keylistener ***

	public void keyPressed(KeyEvent event) {
		// Escape discards edits the same way Cancel does.
		if( event.getKeyCode() == KeyEvent.VK_ESCAPE ) { // The ESCAPE KEY
		    	 setVisible(false);
     		    	 dispose();
			 applet.frame.MyTexthdb_serChangeFrame  = null;
	   	}
	}

        public void keyReleased(KeyEvent event) {}

        public void keyTyped(KeyEvent event) {}


	public void actionPerformed(ActionEvent ev) {

	        Object source 		= ev.getSource();
		String actionCommand 	= ev.getActionCommand();

		// Events from any other kind of source are ignored.
		if( ! (( source instanceof JTextField ) || ( source instanceof Button ) ) )
		    	return;

		if( actionCommand.equals("Select Units") ){
		    	// The dialog receives the series object and the name field; the reference kept in
		    	// dlg is what the OK and Cancel branches later test and clear.
		    	dlg = new hdb_unitDialog( this, applet, Acthdb_ser ,MyJTextField6 );
		    	dlg.setVisible(true);
	   	}

		// Pressing Enter in any text field also takes this branch, so it commits all fields
		// exactly like Aceptar.
		if( actionCommand.equals("OK") || ( source instanceof JTextField ) ) {

			// The frame is hidden first and shown again only if parsing fails in the catch below.
			setVisible(false);
	 		if( Acthdb_ser != null ){
		       		// Every field is parsed before any setter runs. If one field fails, nothing
		       		// is stored, an error dialog shows the exception text and the frame stays
		       		// open for correction.
		       		try{
		                	int entryPeriodVal = Integer.parseInt(MyJTextField4.getText());
		                	int exitPeriodVal = Integer.parseInt(MyJTextField5.getText());
		                	double costVal = Double.valueOf(MyJTextField.getText()).doubleValue();
		                	int lifeTimeVal = Integer.parseInt(MyJTextField2.getText());
					double w2pVal = Double.valueOf(MyTxtFW2EPRt.getText()).doubleValue();
		                	double splMaxVal = Double.valueOf(MyTxtFSplMax.getText()).doubleValue();
		                	double splMinVal = Double.valueOf(MyTxtFSplMin.getText()).doubleValue();
				 	double turbMaxVal = Double.valueOf(MyTxtFTurbMax.getText()).doubleValue();
				 	double turbMinVal = Double.valueOf(MyTxtFTurbMin.getText()).doubleValue();

					Acthdb_ser.setName(MyJTextField6.getText());
		                	Acthdb_ser.setentry_period(entryPeriodVal);
		                	Acthdb_ser.setexit_period(exitPeriodVal);

		                	Acthdb_ser.setcost(costVal);
				 	Acthdb_ser.setowner(MyJTextField1.getText());
		                	Acthdb_ser.setlife_time(lifeTimeVal);

		                	Acthdb_ser.settype(MyJTextField3.getText());

					Acthdb_ser.setWat2PowRate( w2pVal );

		                	Acthdb_ser.setSpillmax( splMaxVal );
		                	Acthdb_ser.setSpillmin( splMinVal );

				 	Acthdb_ser.setTurbmax( turbMaxVal );
				 	Acthdb_ser.setTurbmin( turbMinVal );

				} catch( Exception e ) {
					// e.toString() gives the exception class and message, for example
					// java.lang.NumberFormatException: For input string: "12a" when the cost field
					// holds 12a.
					String message    = e.toString();
					String DlgButtons[]={"OK"};
					new SimpleDialog ( applet.frame,"Reading PasPur information",message, DlgButtons,1,0,0,1);
					setVisible(true);
					return;
	                	}
		  		// These calls run only after every setter has succeeded, so the refresh and the
		  		// setup see the whole new set of values.
		  		applet.frame.updatecomponent();
                         	applet.SimulateSetUp();
			}
       		        // Disposal also happens when Acthdb_ser is null; in that case nothing is
       		        // parsed or stored.
       		        dispose();
			applet.frame.MyTexthdb_serChangeFrame  = null;

			if( dlg != null ) {  dispose(); dlg = null;}
	    	}

		// Cancel stores nothing, and any edits in the fields are lost with the window.
		if( actionCommand.equals("Cancel") ) {
		    	setVisible(false);
		    	dispose();
			applet.frame.MyTexthdb_serChangeFrame  = null;
			if( dlg != null ) {  dispose(); dlg = null;}
	   	}
	}

}
