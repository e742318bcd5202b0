/*
 * Builds a Swing window that edits one hdb_paspur record. Besides name, cost, owner, type,
 * lifetime, periods and spill limits, it has a water-to-power rate field, a regulating-tank
 * checkbox that gates the tank capacity controls, and a Sel. Unidad button that opens an
 * hdb_unitDialog. The constructor fills the fields from the record and shows the window.
 * itemStateChanged follows the checkbox. actionPerformed handles the Select Units, OK and Cancel
 * commands: OK parses every numeric field before any setter runs and then refreshes DeepEdit. OK
 * and Cancel both dispose the unit dialog if one was opened, while Escape only closes this window.
 */
package de.braretro.seeds;

import de.braretro.DeepEdit;
import de.braretro.SimpleDialog;
import de.braretro.hdb_paspur;
import de.braretro.hdb_paspurFrame;
import de.braretro.hdb_unitDialog;
import de.beldelix.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

public class SEEDS_hdb_paspurFrame extends hdb_paspurFrame implements ActionListener, ItemListener {

	public SEEDS_hdb_paspurFrame(DeepEdit app, hdb_paspur hdb_paspurp) {
		super("SEEDS Parámetros Central Hidráulica de Pasada Pura");
		// Must be non-null here, because the getters below dereference it at once.
		Acthdb_paspur=hdb_paspurp;
		this.setBackground(SystemColor.control);
		applet = app;
		cost= String.valueOf(Acthdb_paspur.getcost());
		entryperiod=String.valueOf(Acthdb_paspur.getentry_period());
		exitperiod=String.valueOf(Acthdb_paspur.getexit_period());
		life_time=String.valueOf(Acthdb_paspur.getlife_time());
		owner=String.valueOf(Acthdb_paspur.getowner());
		type=String.valueOf(Acthdb_paspur.gettype());
		wat2PowRate=String.valueOf(Acthdb_paspur.getWat2PowRate());
		spillmax=String.valueOf(Acthdb_paspur.getSpillmax());
		spillmin=String.valueOf(Acthdb_paspur.getSpillmin());
		// The stored capacity is shown even when the record has no regulating tank.
		tankCapacity=String.valueOf(Acthdb_paspur.getRegulTankCapa());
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
		c.gridwidth = 6;		
		// Only the last gridwidth and weightx values count, since nothing is added before the
		// REMAINDER spacer label.
		c.gridx = GridBagConstraints.RELATIVE;   // next to last		
		c.weightx = 0.0;

		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		Utils.makeJLabel(this, " ", gridbag, c); 
//------------Electric------------------------------------------//
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this,"INFORMACION ELECTRICA",gridbag,c,Color.blue);
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this,"NOMBRE = ",gridbag,c);		
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		MyTextField6=Utils.makeJTField(this,Acthdb_paspur.getName(),gridbag,c,15);
		// The name can be typed in only when getgrounded() returns true; otherwise the field is
		// read-only.
		MyTextField6.setEditable(Acthdb_paspur.getgrounded());
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth=1;
		Utils.makeJLabel(this, "Elec. Gen", gridbag, c);
		JButton JButtonsel = new JButton("Sel. Unidad");
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(JButtonsel,c);
		add(JButtonsel);
		// The command "Select Units" differs from the visible "Sel. Unidad" text. actionPerformed
		// matches on the command.
		JButtonsel.setActionCommand("Select Units");
		JButtonsel.addActionListener(this);		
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
		Utils.makeJLabel(this,"Vertimiento Min:",gridbag,c);		
		MyTxtFSplMin =Utils.makeJTField(this,spillmin,gridbag,c,10);
		Utils.makeJLabel(this,"m³/s",gridbag,c);		
		Utils.makeJLabel(this,"Vertimiento Max:",gridbag,c);	
		MyTxtFSplMax =Utils.makeJTField(this,spillmax,gridbag,c,10);
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this,"m³/s",gridbag,c);	
//------------Water to Elec Production rate---------------------------------------//
		c.gridwidth=4;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Rendimiemto:", gridbag, c);
		c.gridwidth=1;
		c.anchor = GridBagConstraints.WEST;
		MyTxtFW2EPRt = Utils.makeJTField(this, wat2PowRate, gridbag, c, 10);
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this,"MW/(m³/s)",gridbag,c);
//------------Regultating Tank Setting---------------------------------------//
		c.gridwidth=1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth=3;
		// The checkbox starts from getIsRegulTank(). The listener is added only afterwards, so
		// this initial value fires no itemStateChanged.
		ChbIsRT=Utils.makeJCheckbox(this, "Tanque de Regulación", gridbag, c, Acthdb_paspur.getIsRegulTank());		
		ChbIsRT.addItemListener(this );

		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		// The label is kept in a field, as are the unit label and the capacity field, so
		// itemStateChanged can enable or disable it later.
		lab_tankCapacity=new JLabel("Capacidad:");
		gridbag.setConstraints(lab_tankCapacity,c);
		add(lab_tankCapacity);		
		tf_tankCapacity=Utils.makeJTField(this, tankCapacity, gridbag, c, 10);		
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.anchor=GridBagConstraints.WEST;
		lab_tankM3=new JLabel("m³");
		gridbag.setConstraints(lab_tankM3,c);
		add(lab_tankM3);
//----------------------------------------------------------------------		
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
		Utils.makeJLabel(this,"",gridbag,c);
		Utils.makeJLabel(this,"Dueño:",gridbag,c);  
		MyTextField1 =Utils.makeJTField(this,owner, gridbag,c,10);
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this,"",gridbag,c);
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this,"Duración:",gridbag,c);		
		MyTextField2 =Utils.makeJTField(this,life_time, gridbag,c,10);
		Utils.makeJLabel(this,"años",gridbag,c);
		Utils.makeJLabel(this,"Tipo:",gridbag,c);  
		
		MyTextField3 =Utils.makeJTField(this,type, gridbag,c,10);		
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this," ",gridbag,c);
		c.gridwidth=1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this,"Periodo Entrada:",gridbag,c);	
		MyTextField4 =Utils.makeJTField(this,entryperiod, gridbag,c,10);
		Utils.makeJLabel(this,"año",gridbag,c);
		Utils.makeJLabel(this,"Periodo Salida:",gridbag,c);			
		MyTextField5 =Utils.makeJTField(this,exitperiod, gridbag,c,10);
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this,"año",gridbag,c);
		
//------------Ok Cancel Buttons------------------------------------------//		
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this," ",gridbag,c);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 1;		
		Utils.makeJLabel(this, " ", gridbag, c);
		JButton JButton1=new JButton("Aceptar");
		gridbag.setConstraints(JButton1,c);
		add(JButton1);
		// The commands "OK" and "Cancel" differ from the Spanish button text. Any change must
		// match the equals tests in actionPerformed.
		JButton1.setActionCommand("OK");
		JButton1.addActionListener(this);
		Utils.makeJLabel(this, " ", gridbag, c);
		JButton JButton2=new JButton("Cancelar");
		gridbag.setConstraints(JButton2,c);
		add(JButton2);
		JButton2.setActionCommand("Cancel");
		JButton2.addActionListener(this);
		Utils.makeJLabel(this, " ", gridbag, c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this," ",gridbag,c);		
//------------------------------------------------------------------------------
		pack();
		// set up keystroke **************************************************
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Escape hides and disposes only this window and clears the main frame's reference. It
		// does not touch an open unit dialog.
		Action escapeAction=new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
				DeepEdit.frame.MyTexthdb_paspurChangeFrame=null;
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
//------------------------------------------------------------------------------
		this.setVisible(true);		
	}
	
	/**
	 * Reads isSelected() instead of the event's state, so the three controls always match the
	 * checkbox as it is now, whatever change fired the event.
	 */
	public void itemStateChanged(ItemEvent ev) {


		lab_tankCapacity.setEnabled(ChbIsRT.isSelected());
		lab_tankM3.setEnabled(ChbIsRT.isSelected());
		tf_tankCapacity.setEnabled(ChbIsRT.isSelected());

	}	

	// Handle button and field events *************************************
	public void actionPerformed(ActionEvent ev) {
		Object src = ev.getSource();
		String label = ev.getActionCommand();
		//  select units in electic generation
		if (src instanceof TextField || src instanceof JButton) {
			if (label.equals("Select Units")) {
				// A new dialog is created on each click, and dlg keeps only the latest one for
				// disposal on OK or Cancel.
				dlg = new hdb_unitDialog(this, applet, Acthdb_paspur, MyTextField6);
				dlg.setVisible(true);
			}			
			// The record is saved on OK, or on an event whose source is a java.awt.TextField.
			if(label.equals("OK") || src instanceof TextField) {
				setVisible(false);
				if(Acthdb_paspur != null) { 
					// All numbers are read before any setter runs, so a value that fails to parse
					// changes nothing and the window stays open with the user's input.
					try {	
						int newEntryPeriod = Integer.parseInt(MyTextField4.getText());
						int newExitPeriod = Integer.parseInt(MyTextField5.getText());
						double newCost = Double.valueOf(MyTextField.getText());
						int newLifeTime = Integer.parseInt(MyTextField2.getText());
						double newWat2PowRate = Double.valueOf(MyTxtFW2EPRt.getText());
						double newSpillMax = Double.valueOf(MyTxtFSplMax.getText());
						double newSpillMin = Double.valueOf(MyTxtFSplMin.getText());
						// When the box is unchecked the capacity text is not parsed and 0 is used.
						// For example, unchecked with "abc" in the field still saves without
						// error.
						double newTankCapa = ChbIsRT.isSelected() ? Double.valueOf(tf_tankCapacity.getText()) : 0;
						Acthdb_paspur.setName(MyTextField6.getText());
						Acthdb_paspur.setentry_period(newEntryPeriod);
						Acthdb_paspur.setexit_period(newExitPeriod);
						Acthdb_paspur.setcost(newCost);
						Acthdb_paspur.setowner(MyTextField1.getText());
						Acthdb_paspur.setlife_time(newLifeTime);
						Acthdb_paspur.settype(MyTextField3.getText());
						Acthdb_paspur.setWat2PowRate(newWat2PowRate);
						Acthdb_paspur.setSpillmax(newSpillMax);
						Acthdb_paspur.setSpillmin(newSpillMin);
						Acthdb_paspur.setIsRegulTank(ChbIsRT.isSelected());
						// When unchecked, the capacity setter is skipped, so the record keeps its
						// previous capacity while the flag becomes false.
						if(ChbIsRT.isSelected()) Acthdb_paspur.setRegulTankCapa(newTankCapa);
					} 
					catch(Exception e) {
						String Message = e.toString();
						String[] DlgJButtons = { "OK" };
						new SimpleDialog(DeepEdit.frame, "Reading PasPur information",
						Message, DlgJButtons, 1,                  0, 0, 1);
						// Returning keeps the window registered as MyTexthdb_paspurChangeFrame,
						// and keeps any unit dialog open, until the value is corrected.
						if (e instanceof NumberFormatException) { setVisible(true); return; }
					}
					// After a number format error the frame stays open; other errors still
					// refresh and set up.
					DeepEdit.frame.updatecomponent();
					DeepEdit.SimulateSetUp();
				}
				dispose();
				DeepEdit.frame.MyTexthdb_paspurChangeFrame=null;
				// A unit dialog opened from this window is closed along with it.
				if (dlg != null) {
					dlg.dispose();
					dlg = null;
				}
			}
			// Edits are discarded, because the setters run only on the OK path.
			if(label.equals("Cancel")) {
				setVisible(false);
				dispose();
				DeepEdit.frame.MyTexthdb_paspurChangeFrame=null;
				if (dlg != null) {
					dlg.dispose();
					dlg = null;
				}
			}			
		}
	}

}
