/*
 * Edits the settings of one reservoir in a form window. The constructor turns each stored value of
 * the passed hdb_res into text, lays out labelled fields and buttons on a GridBagLayout and shows
 * the frame at once. actionPerformed dispatches on the action command of the pressed control: one
 * button opens the unit-selection dialog, six open DBTableFrame grids on PLPDB tables for this
 * reservoir's name, OK parses the form and writes it back into the reservoir, and Cancel closes.
 * The constructor and the handler share the reservoir object, the optional unit dialog and the
 * input fields, and the close box, Escape, OK and Cancel all set
 * DeepEdit.frame.MyTexthdb_resChangeFrame to null.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComboBox;

import quick.dbtable.Column;

/**
 * Window bound to one reservoir for its whole life; the input fields, the reservoir reference
 * Acthdb_res and the dialog reference dlg it uses are inherited from hdb_resFrame, and it
 * registers itself as action listener on its own buttons and fields.
 */
class PLPhdb_resFrame extends hdb_resFrame implements KeyListener,
		ActionListener {

	/**
	 * Builds and displays the form; the caller gets back a frame that is already visible, because
	 * pack and setVisible run at the end of the constructor.
	 */
	PLPhdb_resFrame(DeepEdit app, hdb_res hdb_resp) {

		super("PLP Parámetros Embalse");

		// Must be set before the text conversions below, which all read from it.
		Acthdb_res = hdb_resp;

		setBackground(SystemColor.control);
		applet = app;

		// Current reservoir values as text for the input fields
		cost = String.valueOf(Acthdb_res.getcost());
		// The entry and exit periods and the life time are read back on OK with Integer.parseInt,
		// so they must stay whole numbers without a decimal point or spaces.
		entryperiod = String.valueOf(Acthdb_res.getentry_period());
		exitperiod = String.valueOf(Acthdb_res.getexit_period());
		life_time = String.valueOf(Acthdb_res.getlife_time());
		owner = String.valueOf(Acthdb_res.getowner());
		type = String.valueOf(Acthdb_res.gettype());

		// String.valueOf gives the plain Java text form, so a volume of 100 shows as "100.0",
		// which Double.valueOf reads back unchanged on OK.
		wat2PowRate = String.valueOf(Acthdb_res.getWat2PowRate());
		spillmax = String.valueOf(Acthdb_res.getSpillmax());
		spillmin = String.valueOf(Acthdb_res.getSpillmin());
		vmin = String.valueOf(Acthdb_res.getVmin());
		vmax = String.valueOf(Acthdb_res.getVmax());
		vini = String.valueOf(Acthdb_res.getVini());
		vfin = String.valueOf(Acthdb_res.getVfin());

		// The item order fixes the mapping from filter type to index (0 none, 1 normal, 2
		// reusable), and the selected index itself is what gets stored on OK.
		chFiltType = new JComboBox<String>();
		chFiltType.addItem("Sin Filtraciones");
		chFiltType.addItem("Filtraciones Normales");
		chFiltType.addItem("Filtraciones Reusables");
		// Only 0 to 2 are applied; any other stored type leaves the combo on its first item, since
		// a JComboBox selects the first item added, so a stored 5 shows as "Sin Filtraciones" and
		// becomes 0 if the user presses OK.
		if (Acthdb_res.getFiltType() > -1 && Acthdb_res.getFiltType() < 3) {
			chFiltType.setSelectedIndex(Acthdb_res.getFiltType());
		}

		// Build the font information
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		this.setFont(TextDialogFont);


		// Construct the layout engine for the form

		GridBagLayout gridbag = new GridBagLayout();
		// One constraints object is reused for every component, so each component takes whatever
		// width and anchor were last set; a row is closed by giving its last cell
		// GridBagConstraints.REMAINDER.
		GridBagConstraints c = new GridBagConstraints();

		this.setLayout(gridbag);

		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		// Empty spacer row at the top of the form.
		Utils.makeLabel(this, " ", gridbag, c);

		/**************************************/
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		// Section headings span a whole row and use the coloured overload of Utils.makeLabel.
		Utils.makeLabel(this, "INFORMACION ELECTRICA", gridbag, c, Color.blue);
		c.gridwidth = 1;

		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "NOMBRE :", gridbag, c);
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		// The NOMBRE field shows the reservoir name and is disabled, so the name cannot be typed
		// here directly.
		MyJTextField6 = Utils.makeJTField(this, Acthdb_res.getName(), gridbag,
				c, 15);
		MyJTextField6.addActionListener(this);
		MyJTextField6.setEnabled(false);
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		Utils.makeLabel(this, "Gen. Elec.", gridbag, c);
		// The action command "Select Units", not the visible caption, is what actionPerformed
		// compares against.
		Button buttonsel = new Button("Sel. Unidad");
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(buttonsel, c);
		add(buttonsel);
		buttonsel.setActionCommand("Select Units");
		buttonsel.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Nom.Hidro :", gridbag, c);
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		// For a grounded reservoir the Nom.Hidro field starts from the reservoir name, otherwise
		// from the electrical generator name; on OK the field text is written to the generator
		// name in both cases.
		if (Acthdb_res.getgrounded()) {
			MyJTextField7 = Utils.makeJTField(this, Acthdb_res.getName(),
					gridbag, c, 15);
		} else {
			MyJTextField7 = Utils.makeJTField(this, Acthdb_res.getElGeName(),
					gridbag, c, 15);
		}
		MyJTextField7.addActionListener(this);

		// gridheight is not reset after this, so every component added below is placed with a
		// height of two rows.
		c.gridheight = 2;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		c.anchor = GridBagConstraints.CENTER;

		Utils.makeLabel(this, "", gridbag, c);
		Utils.makeLabel(this, "", gridbag, c);

		/**************************************/
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		// Each hydraulic row holds six cells (label, field, unit, label, field, unit), the last
		// one ending the row.
		Utils.makeLabel(this, "INFORMACION HIDRAULICA", gridbag, c, Color.blue);
		c.gridwidth = 1;

		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, " Vertimiento Min:", gridbag, c);
		MyTxtFSplMin = Utils.makeJTField(this, spillmin, gridbag, c, 10);
		Utils.makeLabel(this, "m³/s", gridbag, c);
		Utils.makeLabel(this, "Vertimiento Max:", gridbag, c);
		MyTxtFSplMax = Utils.makeJTField(this, spillmax, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "m³/s", gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Volumen Min:", gridbag, c);
		MyTxtVmin = Utils.makeJTField(this, vmin, gridbag, c, 10);
		Utils.makeLabel(this, "Mm³", gridbag, c);
		Utils.makeLabel(this, "Volumen Max:", gridbag, c);
		MyTxtVmax = Utils.makeJTField(this, vmax, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Mm³", gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Volumen Ini:", gridbag, c);
		MyTxtVini = Utils.makeJTField(this, vini, gridbag, c, 10);
		Utils.makeLabel(this, "Mm³", gridbag, c);
		Utils.makeLabel(this, "Volumen Fin:", gridbag, c);
		MyTxtVfin = Utils.makeJTField(this, vfin, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Mm³", gridbag, c);

		// The label spans four columns, followed by one field cell and a unit label that ends the
		// row.
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Rendimiento:", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		MyTxtFW2EPRt = Utils.makeJTField(this, wat2PowRate, gridbag, c, 10);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "MW/(m³/s)", gridbag, c);

		c.gridwidth = 4;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Tipo de Filtraciones", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		// The width of 1 set just above is replaced at once, so the combo box ends its row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(chFiltType, c);
		add(chFiltType);

		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Atributos Adicionales PLP: ", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		// The AT, CV, RE, FIL, CMg and EM buttons each open one table editor; they are placed in
		// pairs, the second of each pair ending the row.
		Button AT = new Button("AT");
		gridbag.setConstraints(AT, c);
		AT.setActionCommand("AT");
		AT.addActionListener(this);
		add(AT);

		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Relación Cota-Volumen: ", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Button B = new Button("CV");
		gridbag.setConstraints(B, c);
		B.setActionCommand("CV");
		B.addActionListener(this);
		add(B);

		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Curva de Rendimiento: ", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		B = new Button("RE");
		gridbag.setConstraints(B, c);
		B.setActionCommand("RE");
		B.addActionListener(this);
		add(B);

		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Curva de Filtraciones: ", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		B = new Button("FIL");
		gridbag.setConstraints(B, c);
		B.setActionCommand("FIL");
		B.addActionListener(this);
		add(B);

		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Costos Marginales Finales: ", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		B = new Button("CMg");
		gridbag.setConstraints(B, c);
		B.setActionCommand("CMg");
		B.addActionListener(this);
		add(B);

		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Editor de Mantenimientos: ", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		// No action command is set for EM, so AWT uses the button label "EM" as its command, which
		// is the string actionPerformed tests.
		Button EM = new Button("EM");
		gridbag.setConstraints(EM, c);
		EM.addActionListener(this);
		add(EM);

		/**************************************/

		c.gridwidth = 1;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		Utils.makeLabel(this, " ", gridbag, c);

		/**************************************/

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		Utils.makeLabel(this, "INFORMACION ECONOMICA", gridbag, c, Color.blue);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Costo:", gridbag, c);

		// Cost, owner, life time and type fields; only cost and life time are parsed as numbers on
		// OK, while owner and type are stored as plain text.
		MyJTextField = Utils.makeJTField(this, cost, gridbag, c, 10);
		Utils.makeLabel(this, "", gridbag, c);
		Utils.makeLabel(this, "Dueño:", gridbag, c);
		MyJTextField1 = Utils.makeJTField(this, owner, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Duración:", gridbag, c);
		// Life time is read with Integer.parseInt, so a value such as "2.5" makes OK fail with a
		// NumberFormatException.
		MyJTextField2 = Utils.makeJTField(this, life_time, gridbag, c, 10);
		MyJTextField2.addActionListener(this);

		Utils.makeLabel(this, "años", gridbag, c);
		Utils.makeLabel(this, "Tipo:", gridbag, c);
		MyJTextField3 = Utils.makeJTField(this, type, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeLabel(this, "Periodo Entrada:", gridbag, c);
		MyJTextField4 = Utils
				.makeJTField(this, entryperiod, gridbag, c, 10);
		Utils.makeLabel(this, "año", gridbag, c);
		Utils.makeLabel(this, "Periodo Salida:", gridbag, c);
		MyJTextField5 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "año", gridbag, c);

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		Utils.makeLabel(this, " ", gridbag, c);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 1;

		Utils.makeLabel(this, " ", gridbag, c);
		// Aceptar and Cancelar carry the commands "OK" and "Cancel"; the spacer labels between
		// them keep them apart in the last row.
		Button button1 = new Button("Aceptar");
		gridbag.setConstraints(button1, c);
		add(button1);
		button1.setActionCommand("OK");
		button1.addActionListener(this);

		Utils.makeLabel(this, " ", gridbag, c);

		Button button2 = new Button("Cancelar");
		gridbag.setConstraints(button2, c);
		add(button2);
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);

		Utils.makeLabel(this, " ", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		Utils.makeLabel(this, " ", gridbag, c);

		// Closing through the window frame hides the frame, disposes it and clears the main
		// frame's reference to this editor, the same steps as Cancel, without writing any values
		// back.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
				dispose();
				DeepEdit.frame.MyTexthdb_resChangeFrame = null;
			}
		});

		// Display the dialog

		pack();
		// Shown as the last step of construction, after pack has sized the frame to the laid-out
		// components.
		setVisible(true);

	} // PLPhdb_resFrame constructor

	/**
	 * Escape closes the frame the same way as Cancel and discards unsaved input; the other two key
	 * methods are empty because only key presses matter.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
			DeepEdit.frame.MyTexthdb_resChangeFrame = null;
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Handles every button and field event of this frame by comparing the action command; the
	 * branches are tried only for AWT TextField or Button sources, while the name mirroring at the
	 * end runs for every event.
	 */
	public void actionPerformed(ActionEvent ev) {

		// Determine source of action and command for button and invoke
		// appropriate response

		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		Vector insertVector =null;


		// Events from any other kind of source skip all branches below and reach only the final
		// name mirroring.
		if (obj instanceof TextField || obj instanceof Button ) {
			// Opens the unit-selection dialog with this frame, the application, the reservoir and
			// the NOMBRE field, and keeps it in dlg so that OK and Cancel can release it.
			if (label.equals("Select Units")) {
				dlg = new hdb_unitDialog(this,this.applet, Acthdb_res,MyJTextField6);
				dlg.setVisible(true);
				
				
				// Makes the NOMBRE field editable once the unit dialog has been shown.
				MyJTextField6.setEditable(true);
			}  
			
			else if (label.equals("EM")){
				makeMantenTable();
			}
			else if (label.equals("AT")) {
				makeAdAtTable();
			}
			else if (label.equals("CV")) {
				makeCotVolTable();
			}
			else if (label.equals("RE")) {
				makeRendTable();
			}
			else if (label.equals("FIL")) {
				makeFiltTable();
			}
			else if (label.equals("CMg")) {
				makeCMgTable();
			}
			else if (label.equals("OK") || obj instanceof TextField) {
				// Hidden before parsing so that an error dialog appears on its own; the error path
				// below shows the frame again.
				setVisible(false);

				// All numbers are parsed first and only then stored. If a number cannot be
				// parsed, nothing is stored, the error is shown and the frame stays open for
				// correction.
				if (Acthdb_res != null) {
					try {
						// Integer.parseInt does not trim, so "2020 " with a trailing space fails,
						// while Double.valueOf below accepts surrounding spaces and forms like
						// "1e3".
						int newEntry = Integer.parseInt(MyJTextField4.getText());
						int newExit = Integer.parseInt(MyJTextField5.getText());
						Double newCost = Double.valueOf(MyJTextField.getText());
						int newLife = Integer.parseInt(MyJTextField2.getText());
						Double newW2P = Double.valueOf(MyTxtFW2EPRt.getText());
						Double newSplMax = Double.valueOf(MyTxtFSplMax.getText());
						Double newSplMin = Double.valueOf(MyTxtFSplMin.getText());
						Double newVmin = Double.valueOf(MyTxtVmin.getText());
						Double newVmax = Double.valueOf(MyTxtVmax.getText());
						Double newVini = Double.valueOf(MyTxtVini.getText());
						Double newVfin = Double.valueOf(MyTxtVfin.getText());
						// For a grounded reservoir this generator name also becomes the reservoir
						// name at the end of the block.
						Acthdb_res.setElGeName(MyJTextField7.getText());
						Acthdb_res.setentry_period(newEntry);
						Acthdb_res.setexit_period(newExit);
						Acthdb_res.setcost(newCost);
						Acthdb_res.setowner(MyJTextField1.getText());
						Acthdb_res.setlife_time(newLife);
						Acthdb_res.settype(MyJTextField3.getText());
						Acthdb_res.setWat2PowRate(newW2P);
						Acthdb_res.setSpillmax(newSplMax);
						Acthdb_res.setSpillmin(newSplMin);
						Acthdb_res.setVmin(newVmin);
						Acthdb_res.setVmax(newVmax);
						Acthdb_res.setVini(newVini);
						Acthdb_res.setVfin(newVfin);

						// The filter type is written only when the combo index differs from the
						// stored one; a stored 1 with index 1 selected leaves the reservoir
						// untouched.
						if (chFiltType.getSelectedIndex() != Acthdb_res.getFiltType()) {
							Acthdb_res.setFiltType(chFiltType.getSelectedIndex());
						}

						// Example: a grounded reservoir with Nom.Hidro changed to "X" first gets
						// generator name "X" above and is then renamed "X" here, because its name
						// follows the generator name.
						if (Acthdb_res.getgrounded()) {
							Acthdb_res.setName(Acthdb_res.getElGeName());
						}

					} catch (Exception e) {
						// Any exception from parsing or from a setter is shown as its toString
						// text, for example a NumberFormatException naming the bad input.
						String message = e.toString();
						String DlgButtons[] = { "OK" };

						new SimpleDialog(DeepEdit.frame,
								"Reading Reservoir information", message,
								DlgButtons, 1, 0, 0, 1);
						// The frame is shown again and the method returns, so the refresh,
						// SimulateSetUp, closing steps and final name mirroring are all skipped.
						setVisible(true);
						return;
					}
					// The main frame refresh and simulation set-up run only after all values
					// above were stored.
					DeepEdit.frame.updatecomponent();
					DeepEdit.SimulateSetUp();

				}

				// After the values are stored, or when there is no reservoir, the frame is
				// released and the main frame's reference to it cleared.
				dispose();
				DeepEdit.frame.MyTexthdb_resChangeFrame = null;
				// Also drops the reference to the unit-selection dialog if one was opened.
				if (dlg != null) {
					dispose();
					dlg = null;
				}

			}
			// Tested separately from the chain above; the label "Cancel" matches none of those
			// branches, so only this block runs for Cancelar.
			if (label.equals("Cancel")) {
				setVisible(false);
				dispose();
				DeepEdit.frame.MyTexthdb_resChangeFrame = null;
				if (dlg != null) {
					dispose();
					dlg = null;
				}
			}

		}
		// For a grounded reservoir the NOMBRE field is set to the Nom.Hidro text after each event
		// that reaches this point, keeping the two fields equal on screen.
		if (Acthdb_res.getgrounded()) {
			MyJTextField6.setText(MyJTextField7.getText());
		}

	} // actionPerformed
	
	/**
	 * Opens an editable grid on Emb_Mantenimientos showing this reservoir's maintenance rows,
	 * ordered by start date and then end date.
	 */
	private void makeMantenTable() {
		String PrimaryTableName = "Emb_Mantenimientos";
    	String DatabaseId = "PLPDB";
    	int TableHeight = 430;
    	int TableWidth = 600;
    	boolean PrimaryKeyColumn = false;
        String TableTitle = "PROGRAMA DE MANTENIMIENTO DE EMBALSE";
        String TitulosTabla[] = {"Embalse","Fecha de Inicio", "Fecha Fin","Cota Min", "Cota Max", "Id"};

        // Default values for a new row, one per column; the reservoir name fills the first column,
        // and the hidden Id column, the last, is left empty.
        Vector insertVector = new Vector(6);

        insertVector.addElement(Acthdb_res.getName());
        insertVector.addElement("");
        insertVector.addElement("");
        insertVector.addElement("");
        insertVector.addElement("");
        insertVector.addElement("");
        
    	DBTableFrame GMFrame  = new DBTableFrame(DatabaseId,TableTitle,PrimaryTableName,TableWidth,TableHeight,TitulosTabla,
    			PrimaryKeyColumn,"Embalse",false,Acthdb_res.getName(),insertVector,"order by Fecha_Ini,Fecha_Fin");
    	// The digit list maps each ? in order to a 1-based table column, so the final ? of the
    	// update and the single ? of the delete take column 6, the Id column that getColumn(5)
    	// addresses with its 0-based index.
    	GMFrame.NewTable.addUpdateSql("update " + PrimaryTableName + " set Embalse=?,Fecha_Ini=?,Fecha_Fin=?,Cota_Min=?,Cota_Max=? where ID=?", 
    	                                   "1,2,3,4,5,6") ;
    	GMFrame.NewTable.addInsertSql("insert into " +PrimaryTableName +" (Embalse, Fecha_Ini, Fecha_Fin,Cota_Min,Cota_Max) values (?,?,?,?,?)",
    			                           "1,2,3,4,5");
     	// The insert leaves the Id out, so column 6 is needed only by update and delete.
     	GMFrame.NewTable.addDeleteSql("delete from " +PrimaryTableName +" where ID = ?", "6");
     	GMFrame.NewTable.setEditable(true);
    	// The reservoir column is read-only, so rows cannot be moved to another reservoir from
    	// this grid.
    	GMFrame.NewTable.getColumn(0).setReadOnly(true);
    	
    	// Min and max levels are typed as DOUBLE with precision 20 and scale 12; the date columns
    	// get no type set here.
    	Column c = GMFrame.NewTable.getColumn(3);
    	c.setType(java.sql.Types.DOUBLE);
    	c.setPrecision(20);
    	c.setScale(12);

    	c = GMFrame.NewTable.getColumn(4);
    	c.setType(java.sql.Types.DOUBLE);
    	c.setPrecision(20);
    	c.setScale(12);

    	
    	// The Id column stays hidden and read-only; it only keys update and delete.
    	c = GMFrame.NewTable.getColumn(5);
    	c.setReadOnly(true);
    	c.setVisible(false);

    }

	
	/**
	 * Opens an editable grid on the Embalses table with this reservoir's extra attributes
	 * (initial, final, minimum and maximum level, mean filtration and the final marginal cost
	 * flag), passing an empty string as the order clause.
	 */
	private void makeAdAtTable() {
		
    	String PrimaryTableName = "Embalses";
    	String DatabaseId = "PLPDB";

    	int TableHeight = 250;
    	int TableWidth = 800;
    	boolean PrimaryKeyColumn = false;
        String TableTitle = "ATRIBUTOS ADICIONALES DE PLP PARA EMBALSES";
        String TitulosTabla[] = {"Embalse","Cota Inicial\n[m.s.n.m.]", "Cota Final\n[m.s.n.m.]", "Cota Mínima\n[m.s.n.m.]", "Cota Máxima\n[m.s.n.m.]", "Filt. Medias\n[m³/s]", "Usar CMg\nFinal"};

        // Eight defaults for the eight columns: the name, five level and filtration values, the
        // flag 1 and an empty Id.
        Vector insertVector = new Vector(9);
        insertVector.addElement(Acthdb_res.getName());
        insertVector.addElement("0.0");
        insertVector.addElement("100.0");
        insertVector.addElement("100.0");
        insertVector.addElement("100.0");
        insertVector.addElement("100.0");
        insertVector.addElement("1");
        insertVector.addElement("");
        
    	DBTableFrame GMFrame  = new DBTableFrame(DatabaseId,TableTitle,PrimaryTableName,TableWidth,TableHeight,TitulosTabla,
    			PrimaryKeyColumn,"Embalse",false,Acthdb_res.getName(), insertVector,"");
    	// Columns 1 to 7 are bound to the update in order, and column 8, the hidden Id, to its
    	// where clause; the insert uses columns 1 to 7.
    	GMFrame.NewTable.addUpdateSql("update Embalses set Embalse=?,Cota_Inicial=?,Cota_Final=?," +
    			                                   "Cota_Min=?,Cota_Max=?,Filt_Med=?,Uso_CMg_Final=?" +
    	                                           " where ID=?", "1,2,3,4,5,6,7,8");
    	GMFrame.NewTable.addInsertSql("insert into Embalses (Embalse,Cota_Inicial,Cota_Final,Cota_Min,"+
                                       "Cota_Max,Filt_Med,Uso_CMg_Final) values (?,?,?,?,?,?,?)", "1,2,3,4,5,6,7");
     	GMFrame.NewTable.addDeleteSql("delete from Embalses where ID = ?", "8");
     	GMFrame.NewTable.setEditable(true);
     	
     	Column c = GMFrame.NewTable.getColumn(0);
     	c.setReadOnly(true);
     	c.setPreferredWidth(90);
 
    	// Indexes 1 to 5 cover the four level columns and mean filtration, all DOUBLE with scale
    	// 12.
    	for (int i=1;i<6;i++) {
    		c = GMFrame.NewTable.getColumn(i);
     		c.setType(java.sql.Types.DOUBLE);
    		c.setPrecision(20);
    		c.setScale(12);
    		c.setPreferredWidth(90);
    	} 
    	
    	// The flag column at index 6 is INTEGER, so its default "1" is entered as the number 1.
    	c = GMFrame.NewTable.getColumn(6);
    	c.setType(java.sql.Types.INTEGER);
    	c.setPreferredWidth(70);

    	
    	c = GMFrame.NewTable.getColumn(7);
    	c.setReadOnly(true);
    	c.setVisible(false);
		
	}
	
	/**
	 * Opens an editable grid of the level-volume curve in Emb_Fnc_Cota_Volumen for this reservoir,
	 * ordered by interval and then level.
	 */
	private void makeCotVolTable() {
		
    	String DatabaseId = "PLPDB";
    	String PrimaryTableName = "Emb_Fnc_Cota_Volumen";
    	int TableHeight = 600;
    	int TableWidth = 400;
    	boolean PrimaryKeyColumn = false;
        String TableTitle = "CURVA DE RELACION COTA-VOLUMEN";
        String TitulosTabla[] = {"Embalse","Intervalo", "Volumen\n[Mm³]", "Cota\n[m.s.n.m.]"};

        Vector insertVector = new Vector(5);
        insertVector.addElement(Acthdb_res.getName());
        insertVector.addElement("1");
        insertVector.addElement("0.0");
        insertVector.addElement("100.0");
        insertVector.addElement("");
 
    	DBTableFrame EdFrame  = new DBTableFrame(DatabaseId,TableTitle,PrimaryTableName,TableWidth,TableHeight,TitulosTabla,
        		                 PrimaryKeyColumn,"Embalse",false,Acthdb_res.getName(),insertVector,"order by Intervalo,Cota");
    	
    	// Unlike the insert, the update binds only columns 2 to 5 and never rewrites the reservoir
    	// column, matching its read-only setting below.
    	EdFrame.NewTable.addUpdateSql("update " +PrimaryTableName +" set Intervalo=?,Volumen=?,Cota=? where Id=?","2,3,4,5");
    	EdFrame.NewTable.addInsertSql("insert into "  + PrimaryTableName + " (Embalse,Intervalo,Volumen,Cota) values (?,?,?,?)",
    			                           "1,2,3,4");
    	EdFrame.NewTable.addDeleteSql("delete from "  + PrimaryTableName +  " where Id=?","5");

    	EdFrame.NewTable.setEditable(true);
    	
    	Column c = EdFrame.NewTable.getColumn(0);
    	c.setReadOnly(true);
    	c.setPreferredWidth(90);
    	
    	// Interval is an INTEGER of precision 10; volume and level at indexes 2 and 3 are DOUBLE.
    	c = EdFrame.NewTable.getColumn(1);
    	c.setType(java.sql.Types.INTEGER);
    	c.setPrecision(10);
    	c.setPreferredWidth(60);
   	
    	
		for (int i=2;i<4;i++) {
			c = EdFrame.NewTable.getColumn(i);
	 		c.setType(java.sql.Types.DOUBLE);
			c.setPrecision(20);
			c.setScale(12);
			c.setPreferredWidth(90);
		}  
		
    	c = EdFrame.NewTable.getColumn(4);
    	c.setReadOnly(true);
    	c.setVisible(false);
		
	}
	
	/**
	 * Opens the tangent lines of the efficiency function in Emb_Tang_Func_Rendimiento, giving for
	 * each segment a volume, slope, constant and scale factor, ordered by segment and volume.
	 */
	private void makeRendTable() {
		
    	String DatabaseId = "PLPDB";
    	String PrimaryTableName = "Emb_Tang_Func_Rendimiento";

    	int TableHeight = 600;
    	int TableWidth = 500;
    	boolean PrimaryKeyColumn = false;
        String TableTitle = "RECTAS TANGENTES A FUNCIÓN DE RENDIMIENTO";
        String TitulosTabla[] = {"Embalse","Tramo", "Volumen\n[Mm³]", "Pendiente\n[MW/(m³/seg)]", "Constante\n[MW]","Factor de\nEscala"};
        

        Vector insertVector = new Vector(6);
        insertVector.addElement(Acthdb_res.getName());
        insertVector.addElement("1");
        insertVector.addElement("0.0");
        insertVector.addElement("0.0");
        insertVector.addElement("0.0");
        insertVector.addElement("1");        
        insertVector.addElement("");
 
    	DBTableFrame EdFrame  = new DBTableFrame(DatabaseId,TableTitle,PrimaryTableName,TableWidth,TableHeight,TitulosTabla,
        		                 PrimaryKeyColumn,"Embalse",false,Acthdb_res.getName(),insertVector,"order by Tramo,Volumen");
    	
    	// The update writes columns 2 to 6, and column 7, the hidden Id, selects the row; the
    	// headings list six columns because the Id has none.
    	EdFrame.NewTable.addUpdateSql("update " +PrimaryTableName +" set Tramo=?,Volumen=?,Pendiente=?,Constante=?, FEscala=?  where Id=?","2,3,4,5,6,7");
    	EdFrame.NewTable.addInsertSql("insert into "  + PrimaryTableName + " (Embalse,Tramo,Volumen,Pendiente,Constante,FEscala) values (?,?,?,?,?,?)",
    			                           "1,2,3,4,5,6");
    	EdFrame.NewTable.addDeleteSql("delete from "  + PrimaryTableName +  " where Id=?","7");

    	EdFrame.NewTable.setEditable(true);
    	
    	Column c = EdFrame.NewTable.getColumn(0);
    	c.setReadOnly(true);
    	c.setPreferredWidth(90);
    	
    	c = EdFrame.NewTable.getColumn(1);
    	c.setType(java.sql.Types.INTEGER);
    	c.setPrecision(10);
    	c.setPreferredWidth(50);

		for (int i=2;i<5;i++) {
			c = EdFrame.NewTable.getColumn(i);
			c.setType(java.sql.Types.DOUBLE);
			c.setPrecision(20);
			c.setScale(12);
			c.setPreferredWidth(85);
		}
		
		
    	// The scale factor uses precision 22 and scale 6, unlike the scale 12 of the other numeric
    	// columns; its default for new rows is "1".
    	c = EdFrame.NewTable.getColumn(5);
		c.setType(java.sql.Types.DOUBLE);
		c.setPrecision(22);
		c.setScale(6);
		c.setPreferredWidth(85);

    	c = EdFrame.NewTable.getColumn(6);
    	c.setReadOnly(true);
    	c.setVisible(false);

    };
    
    /**
     * Same columns, headings and SQL layout as makeRendTable, applied to
     * Emb_Tang_Func_Filtraciones.
     */
    private void makeFiltTable() {
		
    	String DatabaseId = "PLPDB";
    	String PrimaryTableName = "Emb_Tang_Func_Filtraciones";

    	int TableHeight = 600;
    	int TableWidth = 500;
    	boolean PrimaryKeyColumn = false;
        String TableTitle = "RECTAS TANGENTES A FUNCIÓN DE FILTRACIONES";
        String TitulosTabla[] = {"Embalse","Tramo", "Volumen\n[Mm³]", "Pendiente\n[MW/(m³/seg)]", "Constante\n[MW]","Factor de\nEscala"};
       
        Vector insertVector = new Vector(6);
        insertVector.addElement(Acthdb_res.getName());
        insertVector.addElement("1");
        insertVector.addElement("0.0");
        insertVector.addElement("0.0");
        insertVector.addElement("0.0");
        insertVector.addElement("1");
        insertVector.addElement("");
 
    	DBTableFrame EdFrame  = new DBTableFrame(DatabaseId,TableTitle,PrimaryTableName,TableWidth,TableHeight,TitulosTabla,
        		                 PrimaryKeyColumn,"Embalse",false,Acthdb_res.getName(),insertVector,"order by Tramo,Volumen");
    	
    	EdFrame.NewTable.addUpdateSql("update " +PrimaryTableName +" set Tramo=?,Volumen=?,Pendiente=?,Constante=?, FEscala=?  where Id=?","2,3,4,5,6,7");
    	EdFrame.NewTable.addInsertSql("insert into "  + PrimaryTableName + " (Embalse,Tramo,Volumen,Pendiente,Constante,FEscala) values (?,?,?,?,?,?)",
    			                           "1,2,3,4,5,6");
    	EdFrame.NewTable.addDeleteSql("delete from "  + PrimaryTableName +  " where Id=?","7");

    	EdFrame.NewTable.setEditable(true);
    	
    	Column c = EdFrame.NewTable.getColumn(0);
    	c.setReadOnly(true);
    	c.setPreferredWidth(90);
    	
    	c = EdFrame.NewTable.getColumn(1);
    	c.setType(java.sql.Types.INTEGER);
    	c.setPrecision(10);
    	c.setPreferredWidth(50);
   	
    	
		for (int i=2;i<5;i++) {
			c = EdFrame.NewTable.getColumn(i);
			c.setType(java.sql.Types.DOUBLE);
			c.setPrecision(20);
			c.setScale(12);
			c.setPreferredWidth(85);
		}
		
		
    	// Scale factor with precision 22 and scale 6; no preferred width is set for it here.
    	c = EdFrame.NewTable.getColumn(5);
		c.setType(java.sql.Types.DOUBLE);
		c.setPrecision(22);
		c.setScale(6);
		
    	c = EdFrame.NewTable.getColumn(6);
    	c.setReadOnly(true);
    	c.setVisible(false);

    };
    
    /**
     * Opens the final marginal cost table Emb_CMg_Finales with interval, level, volume and
     * marginal cost per row, ordered by interval and then level.
     */
    private void makeCMgTable() {
		
    	String DatabaseId = "PLPDB";
    	String PrimaryTableName = "Emb_CMg_Finales";
    	int TableHeight = 600;
    	int TableWidth = 500;
    	boolean PrimaryKeyColumn = false;
        String TableTitle = "COSTOS MARGINALES FINALES";
        String TitulosTabla[] = {"Embalse","Intervalo", "Cota\n[m.s.n.m.]", "Volumen\n[Mm³]", "Costo Marginal\n[US$/Dm³]"};

        Vector insertVector = new Vector(6);
        insertVector.addElement(Acthdb_res.getName());
        insertVector.addElement("1");
        insertVector.addElement("100.0");
        insertVector.addElement("0.0");
        insertVector.addElement("1.0");
        insertVector.addElement("");
 
    	DBTableFrame EdFrame  = new DBTableFrame(DatabaseId,TableTitle,PrimaryTableName,TableWidth,TableHeight,TitulosTabla,
        		                 PrimaryKeyColumn,"Embalse",false,Acthdb_res.getName(),insertVector,"order by Intervalo,Cota");
    	
    	// The update sets level before volume, matching this grid, where level is at index 2 and
    	// volume at 3, the reverse of the level-volume curve table.
    	EdFrame.NewTable.addUpdateSql("update " +PrimaryTableName +" set Intervalo=?,Cota=?,Volumen=?,CMg=? where Id=?","2,3,4,5,6");
    	EdFrame.NewTable.addInsertSql("insert into "  + PrimaryTableName + " (Embalse,Intervalo,Cota,Volumen,CMg) values (?,?,?,?,?)",
    			                           "1,2,3,4,5");
    	EdFrame.NewTable.addDeleteSql("delete from "  + PrimaryTableName +  " where Id=?","6");

    	EdFrame.NewTable.setEditable(true);
    	
    	Column c = EdFrame.NewTable.getColumn(0);
    	c.setReadOnly(true);
    	c.setPreferredWidth(90);
    	
    	c = EdFrame.NewTable.getColumn(1);
    	c.setType(java.sql.Types.INTEGER);
    	c.setPrecision(10);
    	c.setPreferredWidth(60);
   	
    	
		for (int i=2;i<5;i++) {
			c = EdFrame.NewTable.getColumn(i);
			c.setType(java.sql.Types.DOUBLE);
			c.setPrecision(20);
			c.setScale(12);
			c.setPreferredWidth(90);
		} 
		
    	// Hidden read-only Id at index 5, bound as the sixth column of update and delete.
    	c = EdFrame.NewTable.getColumn(5);
    	c.setReadOnly(true);
    	c.setVisible(false);
		
	}
	
	
}  // PLPhdb_resFrame
