/*
 * Shows an editing window for one hdb_affl inflow record, split into hydraulic, geographic and
 * economic sections, with text fields filled from the record's current values. Latitude and
 * longitude are shown as signed degree, minute and second parts, and Aceptar adds them back into
 * decimal degrees. Aceptar, or an action from a java.awt.TextField source, parses every field
 * first. It then renames the record's rows in the SEEDS database if the name changed, writes the
 * values back, refreshes the main frame and reruns simulation setup. The AF button opens a table
 * editor for 48 weekly inflow values and is enabled only while the stochastic box is checked. Each
 * path that closes the window clears DeepEdit.frame.MyTexthdb_afflChangeFrame.
 */
package de.braretro.seeds;

import de.braretro.DBTableFrame;
import de.braretro.DeepEdit;
import de.braretro.DeepEditFrame;
import de.braretro.SimpleDialog;
import de.braretro.hdb_affl;
import de.braretro.hdb_afflFrame;
import de.beldelix.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import quick.dbtable.CellPropertiesModel;
import quick.dbtable.Column;

public class SEEDS_hdb_afflFrame extends hdb_afflFrame implements ActionListener, ItemListener {

	/**
	 * Opens the weekly inflow table editor; itemStateChanged keeps its enabled state equal to the
	 * stochastic checkbox.
	 */
	JButton AF = null;

	/**
	 * Copies the record's values into the inherited string fields, builds the GridBag layout row
	 * by row, binds Escape and shows the window before returning.
	 */
	public SEEDS_hdb_afflFrame(DeepEdit app, hdb_affl hdbAffl) {
		super("SEEDS Parámetros de Afluente");
		Acthdb_affl = hdbAffl;
		setBackground(SystemColor.control);
		// auxi holds the sign (+1 or -1) that is applied to every degree, minute and second part.
		double aux1, aux2, auxi = 1;
		applet = app;
		text = Acthdb_affl.getName();
		cost = String.valueOf(Acthdb_affl.getcost());
		entryperiod = String.valueOf(Acthdb_affl.getentry_period());
		exitperiod = String.valueOf(Acthdb_affl.getexit_period());
		Q = String.valueOf(Acthdb_affl.getQ());
		life_time = String.valueOf(Acthdb_affl.getlife_time());
		owner = String.valueOf(Acthdb_affl.getowner());
		type = String.valueOf(Acthdb_affl.gettype());
		// split latitude and longitude into degrees, minutes and seconds
		aux1 = Math.abs(Acthdb_affl.getlatitude());
		auxi = 1;
		// Zero or negative coordinates get auxi = -1, and each part carries that sign. On accept,
		// degrees + minutes/60 + seconds/3600 then adds parts of the same sign and gives back the
		// negative value.
		if (Acthdb_affl.getlatitude() <= 0) {
			auxi = -1;
		}
		// Example: latitude 33.5 gives degrees floor(33.5) = 33, remainder 0.5*60 = 30 minutes,
		// remainder 0 seconds, shown as "33.0", "30.0", "0.0". The last floor drops any fractional
		// seconds.
		aux2 = Math.floor(aux1);
		aux1 = (aux1 - aux2) * 60;
		latitude1 = String.valueOf(auxi * aux2);
		aux2 = Math.floor(aux1);
		aux1 = (aux1 - aux2) * 60;
		latitude2 = String.valueOf(auxi * aux2);
		aux2 = Math.floor(aux1);
		latitude3 = String.valueOf(auxi * aux2);
		// Longitude is split with the same steps and the same sign rule as latitude.
		aux1 = Math.abs(Acthdb_affl.getlongitude());
		auxi = 1;
		if (Acthdb_affl.getlongitude() <= 0) {
			auxi = -1;
		}
		aux2 = Math.floor(aux1);
		aux1 = (aux1 - aux2) * 60;
		longitude1 = String.valueOf(auxi * aux2);
		aux2 = Math.floor(aux1);
		aux1 = (aux1 - aux2) * 60;
		longitude2 = String.valueOf(auxi * aux2);
		aux2 = Math.floor(aux1);
		longitude3 = String.valueOf(auxi * aux2);

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		// A component whose constraints use gridwidth REMAINDER ends its row, so each row sets
		// gridwidth before each add and finishes with a REMAINDER label.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag); // establecer el Layout manager

		c.fill = GridBagConstraints.NONE; // dimensiones del componente menores que el area
		c.weightx = 1.0; // caracteristica especial usada normalmente para el valor 1.0
		c.gridheight = 2; // pocas lineas por celda
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		Utils.makeJLabel(this, "", gridbag, c);
		Utils.makeJLabel(this, "INFORMACION HIDRAULICA", gridbag, c, Color.blue);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "NOMBRE:", gridbag, c);
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		MyTextField = Utils.makeJTField(this, text, gridbag, c, 16);

		MyTextField.addActionListener(this);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Caudal:", gridbag, c);
		MyTextField1 = Utils.makeJTField(this, Q, gridbag, c, 10);

		MyTextField1.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, " m³/s", gridbag, c);

		c.gridwidth = 1;
		Utils.makeJLabel(this, " ", gridbag, c);
		c.gridwidth = 2;
		// The checkbox starts from the record's stochastic flag; its ItemListener drives the AF
		// button's enabled state.
		Mychbox1 = new JCheckBox("Afluente Esocástico", Acthdb_affl.getIsStoch());
		Mychbox1.addItemListener(this);
		gridbag.setConstraints(Mychbox1, c);
		add(Mychbox1);

		c.gridwidth = 3;

		Utils.makeJLabel(this, "Editor de Afluentes: ", gridbag, c);

		c.gridwidth = 1;
		AF = new JButton("AF");
		AF.addActionListener(this);
		add(AF);
		// AF starts enabled only when the record is already stochastic.
		AF.setEnabled(Acthdb_affl.getIsStoch());
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, " ", gridbag, c);

		c.gridheight = 2; // pocas lineas por celda
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, "", gridbag, c);
		Utils.makeJLabel(this, "INFORMACION GEOGRAFICA", gridbag, c, Color.blue);

		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Latitud:", gridbag, c);
		c.anchor = GridBagConstraints.CENTER;
		MyTextField2 = Utils.makeJTField(this, latitude1, gridbag, c, 5);
		MyTextField2.addActionListener(this);

		MyTextField3 = Utils.makeJTField(this, latitude2, gridbag, c, 5);
		MyTextField3.addActionListener(this);

		MyTextField4 = Utils.makeJTField(this, latitude3, gridbag, c, 5);
		MyTextField4.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "[°,',\'']", gridbag, c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Longitud:", gridbag, c);
		c.anchor = GridBagConstraints.CENTER;
		MyTextField5 = Utils.makeJTField(this, longitude1, gridbag, c, 5);
		MyTextField5.addActionListener(this);
		MyTextField6 = Utils.makeJTField(this, longitude2, gridbag, c, 5);
		MyTextField6.addActionListener(this);
		MyTextField7 = Utils.makeJTField(this, longitude3, gridbag, c, 5);
		MyTextField7.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "[°,',\'']", gridbag, c);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, "", gridbag, c); // dejar una celda vacía
		Utils.makeJLabel(this, "INFORMACION ECONOMICA", gridbag, c, Color.blue);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "costo:", gridbag, c);
		MyTextField8 = Utils.makeJTField(this, cost, gridbag, c, 10);
		MyTextField8.addActionListener(this);
		Utils.makeJLabel(this, "", gridbag, c);
		Utils.makeJLabel(this, "Dueño:", gridbag, c);
		MyTextField9 = Utils.makeJTField(this, owner, gridbag, c, 10);
		MyTextField9.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, "", gridbag, c); // dejar una celda vacía

		c.gridwidth = 1;

		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Duración:", gridbag, c);
		MyTextField10 = Utils.makeJTField(this, life_time, gridbag, c, 10);
		MyTextField10.addActionListener(this);
		Utils.makeJLabel(this, "años", gridbag, c);

		Utils.makeJLabel(this, " Tipo", gridbag, c);
		MyTextField11 = Utils.makeJTField(this, type, gridbag, c, 10);
		MyTextField11.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeJLabel(this, " ", gridbag, c); // dejar una celda vacía

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		Utils.makeJLabel(this, "Periodo Entrada:", gridbag, c);
		MyTextField12 = Utils.makeJTField(this, entryperiod, gridbag, c, 10);
		MyTextField12.addActionListener(this);
		Utils.makeJLabel(this, "año", gridbag, c);
		Utils.makeJLabel(this, "Periodo Salida:", gridbag, c);
		MyTextField13 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);
		MyTextField13.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeJLabel(this, "año", gridbag, c);
		Utils.makeJLabel(this, "", gridbag, c); // dejar una celda vacía

		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;

		JButton acceptButton = new JButton("Aceptar");
		gridbag.setConstraints(acceptButton, c);
		add(acceptButton);
		acceptButton.setActionCommand("Aceptar");
		acceptButton.addActionListener(this);

		c.gridwidth = 1;
		Utils.makeJLabel(this, " ", gridbag, c); // dejar una celda vacía

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		JButton cancelButton = new JButton("Cancelar");
		gridbag.setConstraints(cancelButton, c);
		add(cancelButton);
		cancelButton.setActionCommand("Cancelar");
		cancelButton.addActionListener(this);

		pack();// al final para asegurarse que se tiene las dimensiones verdaderas
		// The binding is on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works whichever
		// field has focus; it closes the window like Cancelar and saves nothing.
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
				DeepEdit.frame.MyTexthdb_afflChangeFrame = null;
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		// The window becomes visible as soon as it is constructed.
		setVisible(true);
	}

	/**
	 * Enables AF exactly when the stochastic box is checked.
	 */
	public void itemStateChanged(ItemEvent ev) {
		AF.setEnabled(Mychbox1.isSelected());
	}

	/**
	 * The AF, accept and cancel checks are separate ifs, so the action command alone chooses the
	 * branch.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		// Events from sources that are neither java.awt.TextField nor JButton are ignored.
		if ((obj instanceof TextField) || (obj instanceof JButton)) {

			if (label.equals("AF")) {

				String auxA = "Inflow,Numbers";
				String auxB = "Inflow=?,Numbers=?";
				// 51 column titles: index 0 is Inflow, 1 is Number, 2 to 49 are Week_1 to Week_48,
				// and 50 is Info.
				String[] titulos = new String[51];
				titulos[0] = "Inflow";
				titulos[1] = "Number";
				int i = 0;
				for (i = 0; i < 48; i++) {
					auxA += ",Week_" + (i + 1);
					auxB = auxB + ",Week_" + (i + 1) + "=?";
					titulos[2 + i] = "Week_" + (i + 1);
				}
				titulos[50] = "Info";
				auxA += ",Info";
				auxB += ",Info=?";
				// Template for a new row: the current name from the name field first, then empty
				// strings.
				Vector insertVector = new Vector(titulos.length);
				insertVector.addElement(MyTextField.getText());
				for (i = 0; i < titulos.length + 1; i++) {
					insertVector.addElement("");
				}
				// Opens an 800x600 table editor on the SEEDS database connection for table
				// "Inflow" in "Hydro_Manager", passing the name field's text and ordering rows by
				// Numbers.
				DBTableFrame EdFrame = new DBTableFrame(DeepEditFrame.conSEEDSDB, "INFLOW INFORMATION", "Hydro_Manager",
						800, 600, titulos, false, "Inflow", false, MyTextField.getText(), insertVector,
						" order by Numbers");

				// Every cell uses the shared text font.
				CellPropertiesModel simpleCellModel = new CellPropertiesModel() {

					Font TextDialogFont = DeepEdit.TextFont;

					public Font getFont(int row, int col) {
						return TextDialogFont;
					}

					// Column 0 is left-aligned; any col > 0 takes the first branch, so every other
					// column is right-aligned.
					public int getAlignment(int row, int col) {
						if (col > 0)
							return SwingConstants.RIGHT;
						else if (col == 1)
							return SwingConstants.CENTER;
						else
							return SwingConstants.LEFT;
					}

				};
				EdFrame.NewTable.setCellPropertiesModel(simpleCellModel);
				// The inflow name column is read-only, so rows stay tied to this record's name;
				// column 1 holds integers.
				Column c = EdFrame.NewTable.getColumn(0);
				c.setReadOnly(true);
				c.setPreferredWidth(120);
				c = EdFrame.NewTable.getColumn(1);
				c.setType(Types.INTEGER);
				c.setPrecision(10);
				c.setPreferredWidth(80);
				// The 48 weekly columns, indexes 2 to 49, are doubles with precision 20 and scale
				// 12.
				for (i = 2; i < 50; i++) {
					c = EdFrame.NewTable.getColumn(i);
					c.setType(Types.DOUBLE);
					c.setPrecision(20);
					c.setScale(12);
					c.setPreferredWidth(50);
				}
				c = EdFrame.NewTable.getColumn(50);

				c.setVisible(true);
			}

			// Accept runs for the Aceptar button or for any java.awt.TextField action, such as
			// Enter in a field.
			if (label.equals("Aceptar") || (obj instanceof TextField)) {
				// The window is hidden before parsing and shown again if parsing fails.
				setVisible(false);

				if (Acthdb_affl != null) {
					// Every field is parsed before anything is renamed or set, so a parse failure
					// changes nothing and the frame stays open for correction.
					try {
						// Double.valueOf and Integer.parseInt throw on bad text, for example
						// "12.5" in an integer period field, which jumps to the catch below.
						double q = Double.valueOf(MyTextField1.getText());
						// Minutes and seconds are capped at 59 before conversion. Example: -33,
						// -30, 0 gives -33 - 0.5 + 0 = -33.5, while 75 minutes counts as 59,
						// adding 59/60 ≈ 0.983 degrees.
						double lat = Double.valueOf(MyTextField2.getText())
								+ Math.min(Double.valueOf(MyTextField3.getText()), 59) / 60
								+ Math.min(Double.valueOf(MyTextField4.getText()), 59) / 3600;
						double lon = Double.valueOf(MyTextField5.getText())
								+ Math.min(Double.valueOf(MyTextField6.getText()), 59) / 60
								+ Math.min(Double.valueOf(MyTextField7.getText()), 59) / 3600;
						int life = Integer.parseInt(MyTextField10.getText());
						int entry = Integer.parseInt(MyTextField12.getText());
						int exit = Integer.parseInt(MyTextField13.getText());
						double cst = Double.valueOf(MyTextField8.getText());
						// The database rename runs only when the name changed and a SEEDS
						// connection exists. It runs before setName, so the old name still comes
						// from the record. Because it sits inside the try, any exception it throws
						// also leaves the record unchanged.
						if (!Acthdb_affl.getName().equals(MyTextField.getText())) {
							if (DeepEditFrame.conSEEDSDB != null) {
								SEEDS_Utils.renameTableRegSEEDSDB(Acthdb_affl.getName(), MyTextField.getText(),
										"Hydro_Manager", "Inflow", DeepEditFrame.conSEEDSDB);
							}
						}
						Acthdb_affl.setName(MyTextField.getText());
						Acthdb_affl.setIsStoch(Mychbox1.isSelected());
						Acthdb_affl.setQ(q);
						Acthdb_affl.setlatitude(lat);
						Acthdb_affl.setlongitude(lon);
						Acthdb_affl.setowner(MyTextField9.getText());
						Acthdb_affl.settype(MyTextField11.getText());
						Acthdb_affl.setlife_time(life);
						Acthdb_affl.setentry_period(entry);
						Acthdb_affl.setexit_period(exit);
						Acthdb_affl.setcost(cst);
					} catch (Exception e) {
						System.out.println("Hydro_Manager was not loaded.");
						e.printStackTrace();
						String[] DlgJButtons = {"OK"};
						new SimpleDialog(applet.frame, "Reading Affluent information", e.toString(),
								DlgJButtons, 1, 0, 0, 1);
						setVisible(true);
						return;
					}
					// Refresh and simulation setup run only after every setter has succeeded.
					applet.frame.updatecomponent();
					applet.SimulateSetUp();
				}
				// The dialog is disposed and the frame's reference cleared once the values are
				// applied.
				dispose();
				DeepEdit.frame.MyTexthdb_afflChangeFrame = null;
			}
			// Cancel discards the edits: nothing is written to the record before the window is
			// disposed.
			if (label.equals("Cancelar")) {
				setVisible(false);
				dispose();
				DeepEdit.frame.MyTexthdb_afflChangeFrame = null;
			}
		}
	}
}
