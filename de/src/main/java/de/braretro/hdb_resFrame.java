/*
 * A Swing window that edits one hdb_res reservoir record. The constructor copies the record's
 * values into text fields laid out with a GridBagLayout in three sections: electrical, hydraulic
 * and economic. Choosing OK, or pressing Enter in a text field that has a listener, checks every
 * number and then writes all values back into the record. After a successful write it refreshes
 * the applet frame and calls SimulateSetUp. OK, Cancel, Escape and closing the window each dispose
 * the frame and set the applet frame's MyTexthdb_resChangeFrame back to null.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The class listens to its own buttons and text fields through actionPerformed, and to the
 * filtering-type combo box through itemStateChanged.
 */
public class hdb_resFrame extends JFrame implements ActionListener, ItemListener
{
	/**
	 * Owner of the main frame. The frame is refreshed and the simulation set up again through this
	 * field once a save succeeds.
	 */
	protected DeepEdit applet;

	/**
	 * Text forms of the record's economic values at the moment the window opened. They are used
	 * only to fill the fields.
	 */
	protected String life_time, cost, owner, type;

	protected String entryperiod, exitperiod, entrymonth, exitmonth;
	/**
	 * avfiltfp keeps the filtering factor as a percentage. itemStateChanged puts it back into the
	 * field when filtering is switched on again.
	 */
	protected String wat2PowRate,spillmax,spillmin,vmin,vmax,vini,vfin,avfiltfp,waterVal;
	/**
	 * Unit-selection dialog. It is set only after "Select Unit" has been pressed.
	 */
	protected hdb_unitDialog dlg;
	public String Name;
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	/**
	 * Numbered economic and name fields. 6 shows the unit name, 7 the hydro name, and 0 to 5 hold
	 * cost, owner, life time, type, entry period and exit period, as the constructor wires them.
	 */
	protected JTextField MyJTextField = null, MyJTextField1 = null, MyJTextField2 = null, MyJTextField3 = null, MyJTextField4 = null, MyJTextField5 = null, MyJTextField6 = null, MyJTextField7 =null;
	protected JTextField tFTurbMin = null,tFTurbMax = null;
	protected JTextField MyTxtFSplMax = null, MyTxtFSplMin = null, MyTxtFW2EPRt =null, MyTxtVmax= null, MyTxtVmin= null, MyTxtVini= null, MyTxtVfin= null, MyTxtAvfiltf= null,tF_waterVal= null;
	protected JComboBox chFiltType = null;
	protected JLabel MyLabel , lab_volmed;
	protected JLabel lab_monthlyAvFF = null;
	
	/**
	 * The record being edited. It is read by the constructor and written only on a successful OK.
	 */
	protected hdb_res Acthdb_res= null;

	//----------------------------------------------------------------------------------------------
	public hdb_resFrame(String tit)
	{
		// Builds only a titled, empty frame. None of the fields or the layout are created here.
		super(tit);
	}
	//----------------------------------------------------------------------------------------------
	public hdb_resFrame(DeepEdit app, hdb_res hdb_resp)
	{
		// The constructor fills every field from hdb_resp, so hdb_resp must be non-null even
		// though actionPerformed checks for null later.
		super("Reservoir Parameters");
		this.Acthdb_res=hdb_resp;
		setBackground(Color.lightGray);
		applet = app;
		cost = String.valueOf(this.Acthdb_res.getcost());
		entryperiod = String.valueOf(this.Acthdb_res.getentry_period());
		exitperiod = String.valueOf(this.Acthdb_res.getexit_period());
		life_time = String.valueOf(this.Acthdb_res.getlife_time());
		owner = String.valueOf(this.Acthdb_res.getowner());
		type = String.valueOf(this.Acthdb_res.gettype());

		wat2PowRate=String.valueOf(this.Acthdb_res.getWat2PowRate());
		spillmax=String.valueOf(this.Acthdb_res.getSpillmax());
		spillmin=String.valueOf(this.Acthdb_res.getSpillmin());
		vmin=String.valueOf(this.Acthdb_res.getVmin());
		vmax=String.valueOf(this.Acthdb_res.getVmax());
		vini=String.valueOf(this.Acthdb_res.getVini());
		vfin=String.valueOf(this.Acthdb_res.getVfin());
		// The stored factor is a fraction and is shown as a percentage. For example, 0.25 becomes
		// "25.0", and on save it is divided by 100 to give 0.25 again.
		avfiltfp=String.valueOf(this.Acthdb_res.getAvfiltf()*100);
		waterVal=String.valueOf(this.Acthdb_res.getWaterVal());
		
		chFiltType = new JComboBox();
		chFiltType.addItem ("Without Filtering");
		chFiltType.addItem ("Standard Filtering");
		chFiltType.addItem ("Reusable Filtering");
		// Only types 0 to 2 match an entry in the combo box. Any other value leaves the first
		// item, "Without Filtering", selected.
		if ((this.Acthdb_res.getFiltType()>-1) && this.Acthdb_res.getFiltType()<3 )
		 chFiltType.setSelectedIndex(this.Acthdb_res.getFiltType());
		// The listener is added after the initial selection, so opening the window does not run
		// itemStateChanged. The factor field therefore starts enabled whatever the type is.
		chFiltType.addItemListener(this);
	
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);

		// Later assignments override earlier ones. The blank label spans the rest of the row with
		// a weightx of 0.
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, " ", gridbag, c);


		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, "ELECTRICAL INFORMATION", gridbag, c, Color.blue);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "NAME :", gridbag, c);
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		// The unit name is shown but disabled. Its listener only matters once "Select Unit" makes
		// it editable.
		MyJTextField6 = Utils.makeJTField(this, this.Acthdb_res.getName(), gridbag, c, 15);
		MyJTextField6.addActionListener(this);
		MyJTextField6.setEnabled(false);
		
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		Utils.makeJLabel(this, "Elec. Gen.", gridbag, c);
		JButton sel = new JButton ("Select Unit");
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints (sel, c);
		add (sel);
		sel.addActionListener (this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, " ", gridbag, c);
		
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "HydroName :", gridbag, c);
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		// A grounded record shows its own name as the hydro name. Otherwise it shows its generator
		// name. On OK, the text in this field is written with setElGeName in both cases.
		if (this.Acthdb_res.getgrounded())
			MyJTextField7 = Utils.makeJTField(this, this.Acthdb_res.getName(), gridbag, c, 15);
		else
			MyJTextField7 = Utils.makeJTField(this, this.Acthdb_res.getElGeName(), gridbag, c, 15);	
		MyJTextField7.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		Utils.makeJLabel(this, "", gridbag, c);
		
		Utils.makeJLabel(this, "", gridbag, c);
		Utils.makeJLabel(this, "HIDRAULIC INFORMATION", gridbag, c, Color.blue);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		// Each hydraulic row has six cells: label, field and unit twice over. The last unit label
		// takes REMAINDER to end the row.
		Utils.makeJLabel(this, " Spillage Min:", gridbag, c);
		MyTxtFSplMin = Utils.makeJTField(this, spillmin, gridbag, c, 10);
		Utils.makeJLabel(this, "m\u00b3/s", gridbag, c);
		Utils.makeJLabel(this, "Spillage Max:", gridbag, c);
		MyTxtFSplMax = Utils.makeJTField(this, spillmax, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "m\u00b3/s", gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, " Turbined Min:", gridbag, c);
		tFTurbMin = Utils.makeJTField(this, this.Acthdb_res.getTurbmin() + "", gridbag, c, 10);
		Utils.makeJLabel(this, "m\u00b3/s", gridbag, c);
		Utils.makeJLabel(this, "Turbined Max:", gridbag, c);
		tFTurbMax = Utils.makeJTField(this, this.Acthdb_res.getTurbmax() + "", gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "m\u00b3/s", gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Volume Min:", gridbag, c);
		MyTxtVmin = Utils.makeJTField(this, vmin, gridbag, c, 10);
		Utils.makeJLabel(this, "Mm\u00b3" , gridbag, c);
		Utils.makeJLabel(this, "Volume Max:", gridbag, c);
		MyTxtVmax = Utils.makeJTField(this, vmax, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "Mm\u00b3" , gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Volume Ini:", gridbag, c);
		MyTxtVini = Utils.makeJTField(this, vini, gridbag, c, 10);
		Utils.makeJLabel(this, "Mm\u00b3" , gridbag, c);
		Utils.makeJLabel(this, "Volume Fin:", gridbag, c);
		MyTxtVfin = Utils.makeJTField(this, vfin, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "Mm\u00b3" , gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Water Value", gridbag, c);
		tF_waterVal = Utils.makeJTField(this, waterVal, gridbag, c, 10);
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "US$/Dam\u00b3", gridbag, c);

		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Filtering Type", gridbag, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(chFiltType, c);
		add(chFiltType);

		// The label spans four columns so that the factor field lines up under the fields in the
		// rows above.
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.EAST;
		lab_monthlyAvFF = new JLabel("Monthly Average Filtering Factor:");
		gridbag.setConstraints(lab_monthlyAvFF, c);
		add(lab_monthlyAvFF);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		MyTxtAvfiltf = Utils.makeJTField(this, avfiltfp, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		lab_volmed = new JLabel("% Volmed");
		gridbag.setConstraints(lab_volmed, c);
		add(lab_volmed);

		c.gridwidth = 4;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Hidro to Elec Power Rate:", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		MyTxtFW2EPRt = Utils.makeJTField(this, wat2PowRate, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, "MW/(m\u00b3/s)", gridbag, c);	
		c.gridwidth = 1;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, " ", gridbag, c);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;

		Utils.makeJLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Cost:", gridbag, c);
		MyJTextField = Utils.makeJTField(this, cost, gridbag, c, 10);
		Utils.makeJLabel(this, "", gridbag, c);
		Utils.makeJLabel(this, "Owner:", gridbag, c);
		MyJTextField1 = Utils.makeJTField(this, owner, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, "", gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Life Time:", gridbag, c);
		MyJTextField2 = Utils.makeJTField(this, life_time, gridbag, c, 10);
		MyJTextField2.addActionListener(this);
		Utils.makeJLabel(this, "years", gridbag, c);
		Utils.makeJLabel(this, "Type:", gridbag, c);
		MyJTextField3 = Utils.makeJTField(this, type, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, " ", gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, " Entry Period:", gridbag, c);
		MyJTextField4 = Utils.makeJTField(this, entryperiod, gridbag, c, 10);
		Utils.makeJLabel(this, "year", gridbag, c);
		Utils.makeJLabel(this, "Exit Period:", gridbag, c);
		MyJTextField5 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "year", gridbag, c);


		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, " ", gridbag, c);

		// buttons ok , cancel

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 1;

		Utils.makeJLabel(this, " ", gridbag, c);

		JButton button1 = new JButton("OK");
		gridbag.setConstraints(button1, c);
		add(button1);
		button1.addActionListener(this);
		

		Utils.makeJLabel(this, " ", gridbag, c);

		JButton button2 = new JButton("Cancel");
		gridbag.setConstraints(button2, c);
		add(button2);
		button2.addActionListener(this);
		

		Utils.makeJLabel(this, " ", gridbag, c);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, " ", gridbag, c);

		// Closing with the window button behaves like Cancel: nothing is written back to the
		// record.
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
				dispose();
				applet.frame.MyTexthdb_resChangeFrame = null;
			}
		});
		
		// pack sizes the frame to the preferred sizes of everything added above, so it must come
		// after the last add.
		pack();

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				dispose();
				applet.frame.MyTexthdb_resChangeFrame = null;
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the frame whichever child component has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

		setIconImage(app.getFrameIconImage());
		setVisible(true);
	}
	//----------------------------------------------------------------------------------------------
	public void itemStateChanged(ItemEvent e) { 
		// Index 0 means no filtering. The factor is forced to 0.0 and its controls are greyed out,
		// so OK saves a factor of 0.
		if (chFiltType.getSelectedIndex()==0) {
			MyTxtAvfiltf.setText ("0.0" );
			MyTxtAvfiltf.setEnabled (false);
			lab_volmed.setEnabled (false);
			lab_monthlyAvFF.setEnabled (false);
		} else {
			// Switching back to a filtering type restores the percentage from when the window
			// opened, not the last value typed.
			MyTxtAvfiltf.setText (avfiltfp );
			MyTxtAvfiltf.setEnabled (true);
			lab_volmed.setEnabled (true);
			lab_monthlyAvFF.setEnabled (true);
		}  
	}


	//----------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent ev)
	{
		// For a text field, the action command is the field's text, so in practice only buttons
		// are told apart by their label.
		Object obj = ev.getSource();
		String label =ev.getActionCommand();
	
		if (obj instanceof JTextField || obj instanceof JButton)
		{
			// Opens the unit dialog with field 6, which that dialog can fill. Afterwards the unit
			// name becomes editable, and a grounded record copies the hydro name into it.
			if (label.equals("Select Unit"))  {
				
				dlg = new hdb_unitDialog(this, applet, Acthdb_res, MyJTextField6);
				dlg.setVisible(true);
				MyJTextField6.setEditable(true);
				if (this.Acthdb_res.getgrounded())
					MyJTextField6.setText(MyJTextField7.getText());
			}
			else if (label.equals("OK") || (obj instanceof JTextField)) {
				// The frame is hidden first. A parse error shows it again, and only a successful
				// save or a null record leads on to dispose.
				setVisible(false);
					
					if (Acthdb_res != null)
					{
						// Every number is read before any setter runs, so a parse error changes
						// nothing: the error text is shown in a dialog and the frame stays open.
						try
						{
							// Entry period, exit period and life time must be whole numbers. For
							// example, "2030.5" throws a NumberFormatException here, and nothing
							// has been set yet.
							for (JTextField t : new JTextField[] {MyJTextField4, MyJTextField5, MyJTextField2}) Integer.parseInt(t.getText());
							// Double.valueOf rejects text such as "12,5", because only a dot
							// counts as the decimal separator. The exception text then appears in
							// the dialog.
							for (JTextField t : new JTextField[] {MyJTextField, MyTxtFW2EPRt, MyTxtFSplMax, MyTxtFSplMin, tFTurbMin, tFTurbMax,
									MyTxtVmin, MyTxtVmax, MyTxtVini, MyTxtVfin, MyTxtAvfiltf, tF_waterVal}) Double.valueOf(t.getText());
							this.Acthdb_res.setElGeName(MyJTextField7.getText());
							this.Acthdb_res.setentry_period(Integer.parseInt(MyJTextField4.getText()));
							this.Acthdb_res.setexit_period(Integer.parseInt(MyJTextField5.getText()));
							this.Acthdb_res.setcost(Double.valueOf(MyJTextField.getText()));
							this.Acthdb_res.setowner(MyJTextField1.getText());
							this.Acthdb_res.setlife_time(Integer.parseInt(MyJTextField2.getText()));
							this.Acthdb_res.settype(MyJTextField3.getText());
							this.Acthdb_res.setWat2PowRate(Double.valueOf(MyTxtFW2EPRt.getText()));
							this.Acthdb_res.setSpillmax(Double.valueOf(MyTxtFSplMax.getText()));
							this.Acthdb_res.setSpillmin(Double.valueOf(MyTxtFSplMin.getText()));
							this.Acthdb_res.setTurbmin(Double.valueOf(tFTurbMin.getText()));
							this.Acthdb_res.setTurbmax(Double.valueOf(tFTurbMax.getText()));
							this.Acthdb_res.setVmin(Double.valueOf(MyTxtVmin.getText()));
							this.Acthdb_res.setVmax(Double.valueOf(MyTxtVmax.getText()));
							this.Acthdb_res.setVini(Double.valueOf(MyTxtVini.getText()));
							this.Acthdb_res.setVfin(Double.valueOf(MyTxtVfin.getText()));
							// Percentage from the field turned back into a fraction. For example,
							// "40" is stored as 0.4.
							this.Acthdb_res.setAvfiltf((Double.valueOf(MyTxtAvfiltf.getText()))/100.0);
							this.Acthdb_res.setWaterVal(Double.valueOf(tF_waterVal.getText()));
								// The filtering type is written only when the selection differs
								// from the stored type.
								if ((this.chFiltType.getSelectedIndex()!=Acthdb_res.getFiltType())) 
								    {	this.Acthdb_res.setFiltType(this.chFiltType.getSelectedIndex());}
							// A grounded record takes its name from the generator name written
							// above, so both end up equal to field 7.
							if (this.Acthdb_res.getgrounded())
								this.Acthdb_res.setName(this.Acthdb_res.getElGeName());
							
							
						}
						catch (Exception ex)
						{ 
							// Any exception thrown in the try block, parse or setter, becomes a
							// one-button dialog showing its text. The return keeps this frame open
							// so the value can be corrected.
							String msg = ex.toString();
							String DlgJButtons[] = {"OK"};
							new SimpleDialog(applet.frame, "Reading Reservoir information", msg, DlgJButtons, 1, 0, 0, 1);
							setVisible(true);
							return;
						}
						// The frame is refreshed before SimulateSetUp runs, and only after every
						// setter has completed.
						applet.frame.updatecomponent();
						applet.SimulateSetUp();
			
					}
					// Reached after a successful save, or when the record is null. In that case
					// nothing is written.
					dispose();
					applet.frame.MyTexthdb_resChangeFrame = null;
				// When a unit dialog was opened, dispose runs again on this frame and the dialog
				// reference is cleared. The dialog itself is not disposed here.
				if (dlg != null) { dispose(); dlg= null; }
			}
			else if (label.equals("Cancel")) {
				// Cancel leaves the record untouched, including any unit chosen through the dialog
				// into field 6.
				setVisible(false);
				dispose();
				applet.frame.MyTexthdb_resChangeFrame = null;
				if (dlg != null) { dispose(); dlg= null; }
			}
		}
	}
}
