/*
 * Builds a Swing window that edits one hdb_irr record. The constructor copies the record's name,
 * extraction limits, cost, owner, lifetime, type and entry/exit periods into labelled text fields
 * laid out with GridBagLayout, adds Aceptar and Cancelar buttons, binds Escape and shows the
 * window. actionPerformed handles the button commands: Aceptar parses the numeric fields, writes
 * every field back to the record, then calls DeepEdit to refresh and re-run setup; Cancelar and
 * Escape close without writing. Each path that closes the window clears
 * DeepEdit.frame.MyTexthdb_irrChangeFrame, the main frame's reference to this window.
 */
package de.braretro.seeds;

import de.braretro.DeepEdit;
import de.braretro.SimpleDialog;
import de.braretro.hdb_irr;
import de.braretro.hdb_irrFrame;
import de.beldelix.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class SEEDS_hdb_irrFrame extends hdb_irrFrame implements ActionListener{
	
	public SEEDS_hdb_irrFrame(DeepEdit app, hdb_irr hdb_irrp) {
		super("SEEDS Parámetros Canal de Regadío");
		// Must be non-null here, because the getters just below dereference it immediately.
		Acthdb_irr=hdb_irrp;
		this.setBackground(SystemColor.control);
		applet = app;
		// String.valueOf turns each value into display text. These strings only seed the text
		// fields below and are not read again in this class.
		cost= String.valueOf(Acthdb_irr.getcost());
		entryperiod=String.valueOf(Acthdb_irr.getentry_period());
		exitperiod=String.valueOf(Acthdb_irr.getexit_period());
		life_time=String.valueOf(Acthdb_irr.getlife_time());
		owner=String.valueOf(Acthdb_irr.getowner());
		type=String.valueOf(Acthdb_irr.gettype());
		spillmax=String.valueOf(Acthdb_irr.getSpillmax());
		spillmin=String.valueOf(Acthdb_irr.getSpillmin());
		TextDialogFont=DeepEdit.TextFont;
		TextDialogFontMetrics=getFontMetrics(TextDialogFont); 
		setFont(TextDialogFont);

//-------------- GridBagLayout Setup ------------------------------//
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag); 
		c.fill = GridBagConstraints.NONE; //keep components same size
//-------------- GridBagConstraints Component Placement Setup ------------------------------//		
		c.weightx = 1.0;
		// Only the last gridwidth and weightx assignments matter, since no component is added
		// until the REMAINDER label below.
		c.gridwidth = 6;		
		c.gridx = GridBagConstraints.RELATIVE;   // next to last		
		c.weightx = 0.0;

		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		// A REMAINDER width ends the row, so this blank label forms a spacer row above the name.
		Utils.makeJLabel(this, " ", gridbag, c); 
//------------Name------------------------------------------//		
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this,"NOMBRE = ",gridbag,c);		
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		// The name field spans two grid cells and is 15 columns wide. Its text is written back
		// unparsed, so it can never cause an error.
		MyTextField6=Utils.makeJTField(this,Acthdb_irr.getName(),gridbag,c,15);
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		Utils.makeJLabel(this, " ", gridbag, c);
//------------Spill------------------------------------------//		
		c.gridheight=2;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		Utils.makeJLabel(this, "", gridbag, c);
		Utils.makeJLabel(this,"INFORMACION HIDRAULICA",gridbag,c,Color.blue);
		
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this," Extracción Min:",gridbag,c);		
		// Enter in these fields also reaches actionPerformed, which acts only on the Aceptar and
		// Cancelar commands.
		MyTxtFSplMin =Utils.makeJTField(this,spillmin,gridbag,c,10);
		MyTxtFSplMin.addActionListener(this);
		Utils.makeJLabel(this,"m³/s",gridbag,c);		
		Utils.makeJLabel(this,"Extracción Max:",gridbag,c);	
		MyTxtFSplMax =Utils.makeJTField(this,spillmax,gridbag,c,10);
		MyTxtFSplMax.addActionListener(this);
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this,"m³/s",gridbag,c);	
		c.gridwidth = 1;
		c.gridx = GridBagConstraints.RELATIVE;   // next to last
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		Utils.makeJLabel(this, " ", gridbag, c);
//------------Economic------------------------------------------//		
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this,"INFORMACION ECONOMICA",gridbag,c,Color.blue);		
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this,"Costo:",gridbag,c);		
		MyTextField =Utils.makeJTField(this,cost, gridbag,c,10);
		MyTextField.addActionListener(this);
		Utils.makeJLabel(this,"",gridbag,c);
		Utils.makeJLabel(this,"Dueño:",gridbag,c);  
		MyTextField1 =Utils.makeJTField(this,owner, gridbag,c,10);
		MyTextField1.addActionListener(this);
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this,"",gridbag,c);
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this,"Duración:",gridbag,c);		
		MyTextField2 =Utils.makeJTField(this,life_time, gridbag,c,10);
		MyTextField2.addActionListener(this);
		Utils.makeJLabel(this,"años",gridbag,c);
		Utils.makeJLabel(this,"Tipo:",gridbag,c);			
		MyTextField3 =Utils.makeJTField(this,type, gridbag,c,10);		
		MyTextField3.addActionListener(this);
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this," ",gridbag,c);
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this,"Periodo Entrada:",gridbag,c);	
		MyTextField4 =Utils.makeJTField(this,entryperiod, gridbag,c,10);
		MyTextField4.addActionListener(this);
		Utils.makeJLabel(this,"año",gridbag,c);
		Utils.makeJLabel(this,"Periodo Salida:",gridbag,c);			
		MyTextField5 =Utils.makeJTField(this,exitperiod, gridbag,c,10);
		MyTextField5.addActionListener(this);		
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this,"año",gridbag,c);
		
//------------Ok Cancel Buttons------------------------------------------//		
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this," ",gridbag,c);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 1;		
		Utils.makeJLabel(this, " ", gridbag, c);
		// actionPerformed compares against these exact command strings, so renaming one also needs
		// the matching equals test changed.
		JButton JButton1=new JButton("Aceptar");
		gridbag.setConstraints(JButton1,c);
		add(JButton1);
		JButton1.setActionCommand("Aceptar");
		JButton1.addActionListener(this);
		Utils.makeJLabel(this, " ", gridbag, c);
		JButton JButton2=new JButton("Cancelar");
		gridbag.setConstraints(JButton2,c);
		add(JButton2);
		JButton2.setActionCommand("Cancelar");
		JButton2.addActionListener(this);
		Utils.makeJLabel(this, " ", gridbag, c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this," ",gridbag,c);
//------------------------------------------------------------------------------
		pack();
		// set up keystroke **************************************************
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Escape closes without writing anything, like Cancelar, and clears the main frame's
		// reference to this window.
		Action escapeAction=new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
				DeepEdit.frame.MyTexthdb_irrChangeFrame=null;
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever text field or button currently has
		// focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
//------------------------------------------------------------------------------
		this.setVisible(true);		
	}

	// Handle button and field events *************************************
	public void actionPerformed(ActionEvent ev) {
		Object src = ev.getSource();
		String label = ev.getActionCommand();		
		
		
		if(label.equals("Aceptar")) {
			// The window is hidden before parsing; only the NumberFormatException path below shows
			// it again.
			setVisible(false);
			if(Acthdb_irr != null) {
				// All numbers are read before any setter runs, so a value that fails to parse
				// changes nothing and the window stays open with the user's input.
				try {
					// Integer.parseInt rejects surrounding spaces and decimals, so " 5" or "5.0"
					// fails. Double.valueOf trims whitespace and accepts forms like "1e3". The
					// first field that fails stops the parsing, and its message is the one
					// reported.
					int newEntryPeriod = Integer.parseInt(MyTextField4.getText());
					int newExitPeriod = Integer.parseInt(MyTextField5.getText());
					double newCost = Double.valueOf(MyTextField.getText());
					int newLifeTime = Integer.parseInt(MyTextField2.getText());
					double newSpillMax = Double.valueOf(MyTxtFSplMax.getText());
					double newSpillMin = Double.valueOf(MyTxtFSplMin.getText());
					// Name, owner and type are plain strings. They are set without conversion and
					// cannot fail.
					Acthdb_irr.setName(MyTextField6.getText());
					Acthdb_irr.setentry_period(newEntryPeriod);
					Acthdb_irr.setexit_period(newExitPeriod);
					Acthdb_irr.setcost(newCost);
					Acthdb_irr.setowner(MyTextField1.getText());
					Acthdb_irr.setlife_time(newLifeTime);
					Acthdb_irr.settype(MyTextField3.getText());					
					Acthdb_irr.setSpillmax(newSpillMax);
					Acthdb_irr.setSpillmin(newSpillMin);
				} 
				catch(Exception e) {
					String Message = e.toString();
					String[] DlgJButtons = { "OK" };
					new SimpleDialog(DeepEdit.frame, "Reading PasPur information",
					Message, DlgJButtons, 1,                  0, 0, 1);
					// Returning here also skips the dispose and the clearing of
					// MyTexthdb_irrChangeFrame, so the window stays registered with the main frame
					// while the user corrects the value.
					if (e instanceof NumberFormatException) { setVisible(true); return; }
				}
				// After a number format error the frame stays open; other errors still refresh
				// and set up.
				DeepEdit.frame.updatecomponent();
				DeepEdit.SimulateSetUp();
			}
			// Reached after a successful save, after a non-number error, and when no record is
			// attached.
			dispose();
			DeepEdit.frame.MyTexthdb_irrChangeFrame=null;
			if (dlg != null) {
				dispose();
				dlg = null;
			}
		}
		else if(label.equals("Cancelar")) {
			// Edits are discarded, because the record setters run only on the Aceptar path.
			setVisible(false);
			dispose();
			DeepEdit.frame.MyTexthdb_irrChangeFrame=null;
			if (dlg != null) {
				dispose();
				dlg = null;
			}
		}			
	}

}
