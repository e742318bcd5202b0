/*
 * Builds the options window for a TPChilean run and hands the chosen options to the owner's
 * Calculate. The constructor first reads the simulation horizon from the SimInfo table of the TPDB
 * database. It uses that horizon to fill the year, block and hydrology lists for the first and
 * last dispatch, and takes the control areas and in-service busbars from the owner's schematic.
 * The Calculate button passes every selection to Mysen.Calculate as text or checkbox state, while
 * GO opens a visualization frame on a freshly built TPChilean. Every exit path ends in finish,
 * which disposes the window and clears the owner's MyTPChileanFrame.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

class TPChileanFrame extends Frame implements KeyListener, ActionListener {
	
	TPChilean Mysen;
	String ctrla;
	protected java.awt.Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	Checkbox reporte;
	Checkbox visual;
	Checkbox DBrep;
	Choice MyChoiceCtrla = null;
	/**
	 * The SD choices fill the first-dispatch rows and the ED choices fill the last-dispatch rows;
	 * actionPerformed reads all of them only when Calculate is pressed.
	 */
	Choice MyChoiceSDY = null;
	Choice MyChoiceEDY = null;
	Choice MyChoiceSDM = null;
	Choice MyChoiceEDM = null;
	Choice MyChoiceSDB = null;
	Choice MyChoiceEDB = null;
	Choice MyChoiceSDH = null;
	Choice MyChoiceEDH = null;
	TextField MyTextFieldB = null;
	TextField MyTextFieldH = null;
	TPChileanVisualFrame MyTPChileanVisualFrame = null;
	ColorSpec MyColorSpec = null;

	// Acceso a DB
	int InitialYearDB = -1;
	/**
	 * These stay at -1 until SimInfo is read. If the query fails before any column is read, each
	 * year list gets a single "-1" entry and the block and hydrology lists stay empty.
	 */
	int InitialMonthDB = -1;
	int FinalYearDB = -1;
	int FinalMonthDB = -1;
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;
	int YearNumberDB = -1;

	// informacion sobre tipo de despacho
	Checkbox IsHydro;
	Checkbox Normal = null;
	Choice MyChoiceLC = null;

	/**
	 * Opened and closed inside the constructor; finish later tries to roll it back and close it
	 * again.
	 */
	Connection conTPDB = null;

	/**
	 * Constructor de esta clase, entrega una ventana para la ejecucion de
	 * calculos sobre el modelo TPChilean
	 * 
	 * @param ms
	 *            es la referencia a la clase que extiende este dialogo
	 */
	TPChileanFrame(TPChilean ms) {
		super("TP Chilean Calculation Options");

		// Acceso a DB
		try {
			conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB", true);
			Statement s = conTPDB.createStatement();
			// Only the first row of SimInfo is used. On an empty table the getInt calls throw, the
			// catch below prints the error, and the window is still built.
			ResultSet r4 = s.executeQuery("SELECT *\tFROM SimInfo");
			r4.next();
			InitialYearDB = r4.getInt("InitialYear");
			InitialMonthDB = r4.getInt("InitialMonth");
			YearNumberDB = r4.getInt("YearNumber");
			BlockNumberDB = r4.getInt("BlockNumber");
			HydroNumberDB = r4.getInt("HydroNumber");
			// The horizon spans YearNumber*12 months from the initial month, so the last month is
			// the one before it. A start of 2010/4 with 3 years gives 2013/3, and a start of
			// 2010/1 with 3 years wraps back to 2012/12.
			FinalYearDB = InitialYearDB + YearNumberDB;
			if (InitialMonthDB == 1) {
				FinalMonthDB = 12;
				FinalYearDB = InitialYearDB + YearNumberDB - 1;
			} else {
				FinalMonthDB = InitialMonthDB - 1;
			}
			s.close();
			// Nothing was written, so rollback only ends the read before the connection closes.
			conTPDB.rollback();
			conTPDB.close();
		} catch (Exception e) {
			System.out.println("Error: al leer Base de Datos " + e);
			e.printStackTrace();
		}

		Mysen = ms;
		String[] mes = new String[12];
		setBackground(Color.lightGray);
		mes[0] = "Enero";
		mes[1] = "Febrero";
		mes[2] = "Marzo";
		mes[3] = "Abril";
		mes[4] = "Mayo";
		mes[5] = "Junio";
		mes[6] = "Julio";
		mes[7] = "Agosto";
		mes[8] = "Septiembre";
		mes[9] = "Octubre";
		mes[10] = "Noviembre";
		mes[11] = "Diciembre";
		ctrla = "ALL CONTROL AREAS";

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		setLayout(new FlowLayout());
		Panel P = new Panel();
		// The 52 components added below fill exactly 26 rows of two, which keeps each label to the
		// left of its control, with " " labels padding the right column. Adding a control means
		// adding its partner and raising the row count.
		P.setLayout(new GridLayout(26, 2)); // creates 26 X 2 grid

		Label titel = new Label("CALCULATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add(new Label(" "));
		MyChoiceCtrla = new Choice();
		// Added first so the all-areas entry is the default selection; LoadCtrla receives the same
		// Choice afterwards.
		MyChoiceCtrla.addItem(ctrla);
		Mysen.ActSchematic.LoadCtrla(MyChoiceCtrla);
		P.add(new Label("Select Control Area"));
		P.add(MyChoiceCtrla);
		visual = new Checkbox("Show Visualization Menu", true);
		P.add(visual);
		P.add(new Label(" "));
		reporte = new Checkbox("Make File Text Report", true);
		P.add(reporte);
		P.add(new Label(" "));
		DBrep = new Checkbox("Make Data Base Report", true);
		P.add(DBrep);
		P.add(new Label(" "));
		P.add(IsHydro = new Checkbox("Hydro-Termic Scenarios", true));
		P.add(new Label(" (Otherwise is Termic)"));
		P.add(Normal = new Checkbox("Consider Mean Dispatch", true));
		P.add(new Label(" (Otherwise Separated)"));
		MyChoiceLC = new Choice();
		// Only components that are active, valid, in service and Busbar instances become load
		// centers. With none, MyChoiceLC stays empty and passes null as its selected item.
		for (int ix = 0; ix < Mysen.ActSchematic.Components.size(); ix++) {
			comp TempComponent = (comp) Mysen.ActSchematic.Components
					.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid()
					&& TempComponent.getinservice()) {
				if (TempComponent instanceof Busbar) {
					MyChoiceLC.addItem(TempComponent.getName());
				}
			}
		}
		P.add(new Label("Select Load Center"));
		P.add(MyChoiceLC);

		// Acceso a DB
		Label aux = new Label(" Flows Information");
		aux.setForeground(Color.blue);
		P.add(aux);
		aux = new Label(" Year / Month / Block / Hydrology");
		aux.setForeground(Color.red);
		P.add(aux);
		aux = new Label(" First Flow : ");
		aux.setForeground(Color.blue);
		P.add(aux);
		// The first flow is always block 1 and hydrology 1 of the initial month; the last flow
		// shows the block and hydrology counts as the highest indices.
		aux = new Label(" " + InitialYearDB + " / " + InitialMonthDB
				+ " / 1 / 1");
		aux.setForeground(Color.red);
		P.add(aux);
		aux = new Label(" Last Flow : ");
		aux.setForeground(Color.blue);
		P.add(aux);
		aux = new Label(" " + FinalYearDB + " / " + FinalMonthDB + " / "
				+ BlockNumberDB + " / " + HydroNumberDB);
		aux.setForeground(Color.red);

		P.add(aux);

		P.add(new Label("FIRST DISTPATCH"));
		P.add(new Label(" "));
		MyChoiceSDY = new Choice();
		MyChoiceSDM = new Choice();
		MyChoiceSDB = new Choice();
		MyChoiceSDH = new Choice();

		// Acceso a DB
		for (int y = InitialYearDB; y <= FinalYearDB; y++) {
			MyChoiceSDY.addItem(y + "");
		}

		for (int m = 0; m < 12; m++) {
			MyChoiceSDM.addItem(mes[m]);
		}

		for (int b = 0; b < BlockNumberDB; b++) {
			// Shown 1-based, so a BlockNumber of 3 gives "1", "2" and "3"; these strings are what
			// Calculate receives.
			MyChoiceSDB.addItem((b + 1) + "");
		}

		for (int h = 0; h < HydroNumberDB; h++) {
			MyChoiceSDH.addItem((h + 1) + "");
		}

		P.add(new Label("Initial Year"));
		P.add(MyChoiceSDY);
		P.add(new Label("Initial Month"));
		P.add(MyChoiceSDM);
		P.add(new Label("Initial Block"));
		P.add(MyChoiceSDB);
		P.add(new Label("Initial Hydro"));
		P.add(MyChoiceSDH);
		P.add(new Label("LAST DISTPATCH"));
		P.add(new Label(" "));
		MyChoiceEDY = new Choice();
		MyChoiceEDM = new Choice();
		MyChoiceEDB = new Choice();
		MyChoiceEDH = new Choice();

		// Acceso a DB
		for (int y = InitialYearDB; y <= FinalYearDB; y++) {
			MyChoiceEDY.addItem(y + "");
		}

		for (int m = 0; m < 12; m++) {
			MyChoiceEDM.addItem(mes[m]);
		}

		for (int b = 0; b < BlockNumberDB; b++) {
			MyChoiceEDB.addItem((b + 1) + "");
		}

		for (int h = 0; h < HydroNumberDB; h++) {
			MyChoiceEDH.addItem((h + 1) + "");
		}

		P.add(new Label("Final Year"));
		P.add(MyChoiceEDY);
		P.add(new Label("Final Month"));
		P.add(MyChoiceEDM);
		P.add(new Label("Final Block"));
		P.add(MyChoiceEDB);
		P.add(new Label("Final Hydro"));
		P.add(MyChoiceEDH);
		P.add(new Label(" "));
		P.add(new Label(" "));
		MyTextFieldB = new TextField("3", 5);
		MyTextFieldH = new TextField("40", 5);
		Button button1 = new Button("Calculate");
		// actionPerformed compares the action command, not the visible label.
		button1.setActionCommand("Apply");
		button1.addActionListener(this);
		Button button2 = new Button(" Cancel ");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		P.add(button1);
		P.add(button2);

		P.add(new Label("   -----------------------------------------"));
		P.add(new Label("   -----------------------------------------"));
		titel = new Label("VISUALIZATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add(new Label(" "));
		Button button3 = new Button("GO");
		button3.setActionCommand("GO");
		button3.addActionListener(this);
		P.add(new Label("Visualizate Stored Results"));
		P.add(button3);
		add(P);
		setBounds(550, 50, 350, 660);
		// Closing from the title bar takes the same finish path as Cancel and Escape.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				finish();
			}
		});
		setVisible(true);
	}// TPChileanFrame

	/**
	 * Draws nothing itself; the AWT components in the panel paint themselves.
	 */
	public void paint(Graphics g) {
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			finish();
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		String[] DlgButtons;

		// Only events from buttons or text fields are handled; any other source leaves the window
		// open.
		if ((obj instanceof TextField) || (obj instanceof Button)) {
			if (label.equals("Apply") || (obj instanceof TextField)) {
				// Hidden before Calculate runs, then disposed by finish whether Calculate returns
				// or throws.
				setVisible(false);
				try {
					// Each value arrives as displayed text: years as digits, months as Spanish
					// names starting at Enero, blocks and hydrologies as 1-based numbers, plus the
					// load center name.
					Mysen.Calculate(
							MyChoiceCtrla.getSelectedItem(), 
							reporte.getState(), 
							visual.getState(),
							DBrep.getState(), 
							MyChoiceSDY.getSelectedItem(), 
							MyChoiceSDM.getSelectedItem(),
							MyChoiceSDB.getSelectedItem(), 
							MyChoiceSDH.getSelectedItem(),
							MyChoiceEDY.getSelectedItem(), 
							MyChoiceEDM.getSelectedItem(),
							MyChoiceEDB.getSelectedItem(), 
							MyChoiceEDH.getSelectedItem(),
							IsHydro.getState(), 
							Normal.getState(),
							MyChoiceLC.getSelectedItem());
				} catch (Exception e) {
					// Show the exception information in a dialog
					String message = e.toString();
					DlgButtons = new String[1];
					DlgButtons[0] = "Apply";
					// Any exception from Calculate is shown in a one-button dialog, and its stack
					// trace is printed.
					new SimpleDialog(DeepEdit.frame,
							"Reading TP Chilean Parameter Information",
							message, DlgButtons, 1, 0, 0,
							1);
					e.printStackTrace();
				}
			}// end if Apply
			else if (label.equals("GO")) {
				// Builds a separate TPChilean from the same schematic and selected load center.
				// The visual frame gets ctrla, which holds the all-areas text rather than the
				// selected control area.
				TPChilean Mul = new TPChilean(Mysen.ActSchematic, true,
						MyChoiceLC.getSelectedItem());
				MyTPChileanVisualFrame = new TPChileanVisualFrame(Mul,
						ctrla, true);
				// The ColorSpec window is created on the first GO and only shown again on later
				// ones.
				if (MyColorSpec == null) {
					MyColorSpec = new ColorSpec("TPChilean Color Definition");
				} // end if MyColorSpec
				else {
					MyColorSpec.setVisible(true);
				}
			} // end else GO
			// Runs after Calculate, GO and Cancel alike, so the window serves a single action.
			finish();
		}
	}// actionPerformed

	/**
	 * Clearing Mysen.MyTPChileanFrame lets the owner open a new window. Errors from rollback and
	 * close are ignored, and since they come after dispose, the window closes regardless.
	 */
	private void finish() {
		setVisible(false);
		dispose();
		Mysen.MyTPChileanFrame = null;
		// Acceso a DB
		try {
			conTPDB.rollback();
			conTPDB.close();
		} catch (Exception e) {
		}
	}

}
