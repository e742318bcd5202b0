/*
 * Reads the flow period of the data base once, at construction, and fills the start and end lists
 * from it with the whole span selected. It then lays out thirteen rows of label and control and
 * shows itself. Calculate hides the window and passes the chosen control area, the report flags
 * and the eight selections as strings to calculate(). GO opens the stored-results view and a
 * colour dialog. Every button then ends in finish(), which disposes the window and calls closed();
 * calculate(), showStoredResults() and closed() are the three hooks a subclass overrides to target
 * another tool.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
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

/**
 * Options window for a TPBialekG run (Bialek's tracing, generation). The flow range offered in the
 * year, block and hydrology lists is read from the SimInfo table of the TPDB data source.
 * TPBialekLFrame is the same window for the loads' run: it replaces the three calls to the tool.
 */
class TPBialekGFrame extends Frame implements KeyListener, ActionListener {

	TPBialekG Mysen;
	/** the tool's name in the window's texts */
	String name;
	/**
	 * Set once, to ALL CONTROL AREAS: it is the first control-area item and the area handed to the
	 * stored-results view.
	 */
	String ctrla;
	protected java.awt.Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	Checkbox reporte;
	Checkbox visual;
	Checkbox DBrep;
	Checkbox IsHydro;
	Choice MyChoiceCtrla = null;
	/**
	 * SD lists hold the first dispatch and ED lists the last; the letter after that is year,
	 * month, block or hydrology.
	 */
	Choice MyChoiceSDY = null;
	Choice MyChoiceEDY = null;
	Choice MyChoiceSDM = null;
	Choice MyChoiceEDM = null;
	Choice MyChoiceSDB = null;
	Choice MyChoiceEDB = null;
	Choice MyChoiceSDH = null;
	Choice MyChoiceEDH = null;
	TPBialekGVisualFrame MyTPBialekGVisualFrame = null;
	ColorSpec MyColorSpec = null;

	/**
	 * -1 means not read; the SimInfo query overwrites these one by one, so a failure midway leaves
	 * the earlier ones set.
	 */
	int InitialYearDB = -1;
	int InitialMonthDB = -1;
	int FinalYearDB = -1;
	int FinalMonthDB = -1;
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;
	int YearNumberDB = -1;

	TPBialekGFrame(TPBialekG ms) {
		this("TP BialekG", ms, ms.ActSchematic);
	}

	/** name is the tool's name in the texts; a subclass for another tool passes ms null. */
	TPBialekGFrame(String name, TPBialekG ms, Schematic sch) {
		super(name + " Calculation Options");
		this.name = name;
		Mysen = ms;

		try {
			// Only the first SimInfo row is read; on failure the fields keep -1.
			Connection conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB", true);
			Statement s = conTPDB.createStatement();
			ResultSet r4 = s.executeQuery("SELECT * FROM SimInfo");
			r4.next();
			InitialYearDB = r4.getInt("InitialYear");
			InitialMonthDB = r4.getInt("InitialMonth");
			YearNumberDB = r4.getInt("YearNumber");
			BlockNumberDB = r4.getInt("BlockNumber");
			HydroNumberDB = r4.getInt("HydroNumber");
			// The last flow is in the month before the first one, YearNumber years later, as
			// GetDBAndFlowSelection counts it.
			FinalYearDB = InitialYearDB + YearNumberDB;
			// Worked: InitialYear 2020, InitialMonth 1 and YearNumber 3 give 2022 / 12; with
			// InitialMonth 4 instead they give 2023 / 3.
			if (InitialMonthDB == 1) {
				FinalMonthDB = 12;
				FinalYearDB--;
			} else {
				FinalMonthDB = InitialMonthDB - 1;
			}
			s.close();
			conTPDB.rollback();
			conTPDB.close();
		} catch (Exception e) {
			// The window is still built after an error, and values that were not read show as -1
			// in the labels.
			System.out.println("Error: al leer Base de Datos " + e);
			e.printStackTrace();
		}

		setBackground(Color.lightGray);
		ctrla = "ALL CONTROL AREAS";

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		setLayout(new FlowLayout());
		Panel P = new Panel();
		// Each add fills the left and then the right cell of a row, in thirteen rows of pairs;
		// adding or removing one component shifts every later pair.
		P.setLayout(new GridLayout(13, 2));

		Label titel = new Label("CALCULATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add(new Label(" "));
		MyChoiceCtrla = new Choice();
		MyChoiceCtrla.addItem(ctrla);
		sch.LoadCtrla(MyChoiceCtrla);
		P.add(new Label("Select Control Area"));
		P.add(MyChoiceCtrla);
		P.add(visual = new Checkbox("Show Visualization Menu", true));
		P.add(new Label(" "));
		P.add(reporte = new Checkbox("Make File Text Report", true));
		P.add(new Label(" "));
		P.add(DBrep = new Checkbox("Make Data Base Report", true));
		P.add(new Label(" "));
		P.add(IsHydro = new Checkbox("Hydro-Termic Scenarios", true));
		P.add(new Label(" (Otherwise is Termic)"));

		Label aux = new Label(" Flows Information");
		aux.setForeground(Color.blue);
		P.add(aux);
		aux = new Label(" Year / Month / Block / Hydrology");
		aux.setForeground(Color.red);
		P.add(aux);
		aux = new Label(" First Flow : ");
		aux.setForeground(Color.blue);
		P.add(aux);
		// The first flow is always shown at block 1, hydrology 1, and the last at the highest
		// block and hydrology.
		aux = new Label(" " + InitialYearDB + " / " + InitialMonthDB + " / 1 / 1");
		aux.setForeground(Color.red);
		P.add(aux);
		aux = new Label(" Last Flow : ");
		aux.setForeground(Color.blue);
		P.add(aux);
		aux = new Label(" " + FinalYearDB + " / " + FinalMonthDB + " / " + BlockNumberDB + " / " + HydroNumberDB);
		aux.setForeground(Color.red);
		P.add(aux);

		MyChoiceSDY = new Choice();
		MyChoiceSDM = new Choice();
		MyChoiceSDB = new Choice();
		MyChoiceSDH = new Choice();
		MyChoiceEDY = new Choice();
		MyChoiceEDM = new Choice();
		MyChoiceEDB = new Choice();
		MyChoiceEDH = new Choice();
		// Years run inclusive from the first to the last flow year, so 2020 to 2022 gives three
		// items.
		for (int y = InitialYearDB; y <= FinalYearDB; y++) {
			MyChoiceSDY.addItem(y + "");
			MyChoiceEDY.addItem(y + "");
		}
		for (int m = 0; m < 12; m++) {
			MyChoiceSDM.addItem(TPFrame.mes[m]);
			MyChoiceEDM.addItem(TPFrame.mes[m]);
		}
		// Block and hydrology items are 1-based strings, so calculate() gets "1" for the first
		// block.
		for (int b = 0; b < BlockNumberDB; b++) {
			MyChoiceSDB.addItem((b + 1) + "");
			MyChoiceEDB.addItem((b + 1) + "");
		}
		for (int h = 0; h < HydroNumberDB; h++) {
			MyChoiceSDH.addItem((h + 1) + "");
			MyChoiceEDH.addItem((h + 1) + "");
		}
		// The defaults cover the whole data base.
		if (InitialMonthDB >= 1) MyChoiceSDM.select(InitialMonthDB - 1);
		// The guards skip a selection when a count or month was not read; the start lists keep
		// their first item, which a Choice selects when it is added.
		if (FinalMonthDB >= 1) MyChoiceEDM.select(FinalMonthDB - 1);
		if (MyChoiceEDY.getItemCount() > 0) MyChoiceEDY.select(MyChoiceEDY.getItemCount() - 1);
		if (BlockNumberDB > 0) MyChoiceEDB.select(BlockNumberDB - 1);
		if (HydroNumberDB > 0) MyChoiceEDH.select(HydroNumberDB - 1);

		// year, month, block and hydrology of the first and of the last dispatch
		Panel D = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		D.add(MyChoiceSDY);
		D.add(MyChoiceSDM);
		D.add(MyChoiceSDB);
		D.add(MyChoiceSDH);
		P.add(new Label("FIRST DISTPATCH"));
		P.add(D);
		D = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		D.add(MyChoiceEDY);
		D.add(MyChoiceEDM);
		D.add(MyChoiceEDB);
		D.add(MyChoiceEDH);
		P.add(new Label("LAST DISTPATCH"));
		P.add(D);

		// The action commands, not the button labels, steer actionPerformed; Cancel has no branch
		// of its own and only reaches finish().
		Button button1 = new Button("Calculate");
		button1.setActionCommand("Apply");
		button1.addActionListener(this);
		Button button2 = new Button(" Cancel ");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		P.add(button1);
		P.add(button2);

		Button button3 = new Button("GO");
		button3.setActionCommand("GO");
		button3.addActionListener(this);
		P.add(new Label("Visualizate Stored Results"));
		P.add(button3);
		add(P);
		pack();
		setLocation(550, 50);
		// Closing the window from its frame goes through the same finish() as the buttons.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				finish();
			}
		});
		setVisible(true);
	}

	public void paint(Graphics g) {
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) finish();
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String label = ev.getActionCommand();

		if ((obj instanceof TextField) || (obj instanceof Button)) {
			// The window is hidden before the run starts; any exception from the run is shown in a
			// dialog and its stack trace printed.
			if (label.equals("Apply") || (obj instanceof TextField)) {
				setVisible(false);
				try {
					// Every value is passed as shown in its list: the month as its TPFrame.mes
					// name, the year as text such as "2021".
					calculate(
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
							IsHydro.getState());
				} catch (Exception e) {
					String message = e.toString();
					String[] DlgButtons = {"Apply"};
					new SimpleDialog(DeepEdit.frame, "Reading " + name + " Parameter Information",
							message, DlgButtons, 1, 0, 0, 1);
					e.printStackTrace();
				}
			} else if (label.equals("GO")) {
				showStoredResults();
				// The colour dialog is created once per window and reshown on later GO presses;
				// for "TP BialekG" it is titled "TPBialekG Color Definition".
				if (MyColorSpec == null) {
					MyColorSpec = new ColorSpec(name.replace(" ", "") + " Color Definition");
				} else {
					MyColorSpec.setVisible(true);
				}
			}
			// Calculate, Cancel and GO all close this options window here, after their own action.
			finish();
		}
	}

	/**
	 * Forwards the user's choices to this window's tool; TPBialekLFrame overrides it to reach its
	 * own tool.
	 */
	void calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB,
			String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {
		Mysen.Calculate(cctrla, rep, vis, DBrep, SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
	}

	/** A separate tool, built from the full network only, shows the stored results. */
	void showStoredResults() {
		TPBialekG Mul = new TPBialekG(Mysen.ActSchematic, true);
		// The area passed is ctrla, which is always ALL CONTROL AREAS, not the item chosen in the
		// list.
		MyTPBialekGVisualFrame = new TPBialekGVisualFrame(Mul, ctrla, true);
	}

	void closed() {
		// Clears the tool's reference to this window; a subclass clears its own tool's field
		// instead.
		Mysen.MyTPBialekGFrame = null;
	}

	private void finish() {
		setVisible(false);
		dispose();
		closed();
	}
}
