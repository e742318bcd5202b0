/*
 * Holds one SEEDS study window. The constructor first reads Param_SEEDS into the static n_*
 * fields, which SEEDS_Utils also reads, and then builds one text field per parameter from those
 * statics. The window adds the run options, the manager menus and the Results and Rationing menus.
 * Save parses the fields back into the statics and rewrites the table. Run saves, prepares
 * SEEDS_Tool, commits, and checks that a simulation has Benders cuts before toRun is called. Every
 * menu and button command arrives in actionPerformed, which turns any exception into the status
 * text.
 */
package de.braretro.seeds;

import de.braretro.DeepEdit;
import de.braretro.DeepEditFrame;
import de.braretro.Schematic;
import de.braretro.agreement;
import de.braretro.comp;
import de.braretro.hdb_affl;
import de.braretro.hdb_irr;
import de.braretro.hdb_paspur;
import de.braretro.hdb_res;
import de.braretro.hdb_ser;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Ventana de un estudio SEEDS: parametros (Param_SEEDS de SEEDSDB), administradores de etapas,
 * cargas, hidrologias, generacion, reserva en giro y red, ejecucion de SEEDS_Tool y resultados
 * (modelo PLPFrame).
 */
@SuppressWarnings("serial")
public class SEEDS_Frame extends JFrame implements ActionListener {
	/** Conexion del estudio (DeepEditFrame.conSEEDSDB). */
	public static Connection dbtrab;
	public static boolean View = false;
	public static boolean addConv2 = false;
	/** Guarda los cortes de Benders de la optimizacion (los usa la simulacion). */
	public static boolean addConv3 = true;
	/** Convergencia de una corrida anterior (cortes para las soluciones de resultados). */
	public static SEEDS_Result myConver = null;

	/**
	 * These are defaults until loadParam finds a matching Param_SEEDS row. setParamValue truncates
	 * the stored value for every int field, so 2.7 becomes 2.
	 */
	public static int n_Blocks = 1;
	public static int n_Stages = 1;
	public static int n_Seq = 1;
	public static int n_Hydros = 1;
	/**
	 * Annual rate in percent. SEEDS_Utils.getStagesLength computes the stage factor as
	 * 1/(1+rate/100)^(hours/8760), so a rate of 10 on a 720-hour stage gives about 0.9922.
	 */
	public static double n_DiscRate = 10;
	public static int n_InitialStat = 0;
	public static int n_FinalStat = 0;
	public static int n_iniHY = 0;
	public static int n_HS_Consider = 0;
	public static int n_HS_Thaw_ini = -1;
	public static int n_HS_Thaw_end = -1;
	public static int n_HS_Random = 0;
	public static int n_HS_HowApply = 0;
	public static int n_HS_seed = 1;
	/** Mes inicial, base 0. */
	public static int n_IniMonth = 0;
	public static int n_IniDay = 0;
	public static int n_IniHour = 0;
	public static int n_LossMode = 0;
	public static int n_TxLim = 0;
	public static int stagesLength = 0;
	/** Energia total del sistema [GWh]. */
	public static double n_Energy = 1;
	public static double n_IrrCost = 0;
	/**
	 * Holds the four failure-cost tiers, which are parameter indexes 21 to 24. getCFcosts hands
	 * out a clone, so callers cannot change these values.
	 */
	private static double[] cfCosts = {1000, 2000, 3000, 4000};

	/** Nombres en Param_SEEDS, en el orden de los campos de la pestana de parametros. */
	static final String[] paramNames = {"Stages", "Blocks", "Hydrologies", "Sequences", "Discount Rate",
			"Initial Statistic", "Final Statistic", "Initial Hydrology", "Hydro Scenarios", "Thaw Start",
			"Thaw End", "Random Mode", "Apply Mode", "Seed", "Initial Month", "Initial Day", "Initial Hour",
			"Loss Mode", "Tx Limits", "Total System Energy", "Irrigation Cost", "Failure Cost 1",
			"Failure Cost 2", "Failure Cost 3", "Failure Cost 4"};

	public String Location = "";
	public JLabel StatusLabel = new JLabel(" ");
	public Schematic actSchem;
	public DeepEdit myApplet;
	public SEEDS_Tool mySEEDS_tool;
	boolean isRationing;

	SEEDS_StageManager stageMan;
	SEEDS_LoadManager loadMan;
	SEEDS_HydroManager hydroMan;
	SEEDS_DynGenManager genMan;
	SEEDS_DynSpgManager spgMan;
	SEEDS_DynTxManager txMan;
	SEEDS_GridManager gridMan;
	SEEDS_Rationing rationing;
	SEEDS_Result lastResult;

	/**
	 * The index here matches paramNames and both switch statements. Adding a parameter means
	 * keeping all three in step, and indexes from 21 upward fall into cfCosts.
	 */
	private JTextField[] paramFields = new JTextField[paramNames.length];
	/**
	 * Index 0 (Simulation) is the case runStudy treats specially: it needs the cuts of an earlier
	 * optimization.
	 */
	private JComboBox runType = new JComboBox(new String[] {"Simulation", "Sequence", "Tree"});
	/**
	 * The selected index is passed unchanged to SEEDS_Tool.toRun.
	 */
	private JComboBox solver = new JComboBox(new String[] {"QP (CPLEX)", "QP barrier (CPLEX)", "cuadra"});
	/**
	 * runStudy turns index 1 into a backward start and index 0 of startSol into a flat start.
	 */
	private JComboBox startMode = new JComboBox(new String[] {"Forward", "Backward"});
	private JComboBox startSol = new JComboBox(new String[] {"Flat", "Last solution"});
	/**
	 * Tolerances and iteration counts are kept as text and parsed only in runStudy. A non-numeric
	 * value throws there, after saveData has already committed the parameters.
	 */
	private JTextField tfSPtol = new JTextField("0.1");
	private JTextField tfSPite = new JTextField("10");
	private JTextField tfMPtol = new JTextField("1");
	private JTextField tfMPite = new JTextField("10");
	private JCheckBox cbShareCuts = new JCheckBox("Share cuts");
	private JCheckBox cbLastBwd = new JCheckBox("Last backward");

	/**
	 * The order matters: dbtrab must be set before loadParam and the managers use it, and
	 * loadParam must run before the fields are built from the statics. If SEEDS_Tool fails to
	 * build, the error is only printed.
	 */
	public SEEDS_Frame(DeepEdit app, boolean isRationing) {
		super("SEEDS");
		this.myApplet = app;
		this.isRationing = isRationing;
		this.actSchem = DeepEdit.MySchematic;
		dbtrab = DeepEditFrame.conSEEDSDB;
		loadParam();
		try {
			mySEEDS_tool = new SEEDS_Tool(app);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stageMan = new SEEDS_StageManager(this, dbtrab);
		loadMan = new SEEDS_LoadManager(this, dbtrab);
		hydroMan = new SEEDS_HydroManager(this, dbtrab);
		genMan = new SEEDS_DynGenManager(this, dbtrab);
		spgMan = new SEEDS_DynSpgManager(this, dbtrab);
		txMan = new SEEDS_DynTxManager(this, dbtrab);
		gridMan = new SEEDS_GridManager(this);
		// SEEDS_Rationing exists only in rationing mode, and the Rationing menu that sends ratOpt,
		// ratSim and ratRun is added under the same condition.
		if (isRationing) rationing = new SEEDS_Rationing(this);

		JMenuBar mb = new JMenuBar();
		JMenu m = new JMenu("Managers");
		String[] mans = {"Stages", "Loads", "Hydrologies", "Generation", "Spinning", "Transmission", "Grid"};
		for (int i = 0; i < mans.length; i++) {
			JMenu sub = new JMenu(mans[i]);
			// Commands take the form verb plus a single digit, such as "edit2" for Hydrologies.
			// actionPerformed depends on this five-character shape, so there can be at most ten
			// managers.
			sub.add(item("Make template", "make" + i));
			sub.add(item("Edit", "edit" + i));
			sub.add(item("Load", "load" + i));
			m.add(sub);
		}
		mb.add(m);
		JMenu r = new JMenu("Results");
		r.add(item("Results", "results"));
		r.add(item("Convergence", "conv"));
		mb.add(r);
		if (isRationing) {
			JMenu ra = new JMenu("Rationing");
			ra.add(item("Optimization file", "ratOpt"));
			ra.add(item("Simulation file", "ratSim"));
			ra.add(item("Run", "ratRun"));
			mb.add(ra);
		}
		setJMenuBar(mb);

		JPanel par = new JPanel(new GridLayout(0, 4, 4, 2));
		for (int i = 0; i < paramNames.length; i++) {
			par.add(new JLabel(paramNames[i]));
			double v = getParamValue(i);
			// A whole value is shown without decimals: 30.0 shows as "30", while 0.1 stays "0.1".
			paramFields[i] = new JTextField(v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v));
			par.add(paramFields[i]);
		}
		JPanel run = new JPanel(new GridLayout(0, 4, 4, 2));
		run.add(new JLabel("Run")); run.add(runType);
		run.add(new JLabel("Solver")); run.add(solver);
		run.add(new JLabel("SP tolerance [%]")); run.add(tfSPtol);
		run.add(new JLabel("SP iterations")); run.add(tfSPite);
		run.add(new JLabel("MP tolerance [%]")); run.add(tfMPtol);
		run.add(new JLabel("MP iterations")); run.add(tfMPite);
		run.add(new JLabel("Start")); run.add(startMode);
		run.add(new JLabel("Start solution")); run.add(startSol);
		run.add(cbShareCuts); run.add(cbLastBwd);
		JButton save = new JButton("Save");
		save.setActionCommand("save");
		save.addActionListener(this);
		JButton go = new JButton("Run");
		go.setActionCommand("run");
		go.addActionListener(this);
		run.add(save); run.add(go);

		JPanel center = new JPanel(new BorderLayout());
		center.add(par, BorderLayout.CENTER);
		center.add(run, BorderLayout.SOUTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(StatusLabel, BorderLayout.SOUTH);
		// Closing only hides the window and clears DeepEditFrame.MySEEDS_Frame. It does not
		// dispose the window.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				DeepEditFrame.MySEEDS_Frame = null;
			}
		});
		pack();
		// Without a GUI the window is never shown, and runStudy then calls finishSol itself.
		if (DeepEdit.isGUI) setVisible(true);
	}

	private JMenuItem item(String text, String cmd) {
		JMenuItem it = new JMenuItem(text);
		it.setActionCommand(cmd);
		it.addActionListener(this);
		return it;
	}

	/**
	 * Maps a parameter index to its static field. Indexes 21 to 24 read cfCosts, and any index
	 * outside 0 to 24 throws ArrayIndexOutOfBoundsException.
	 */
	private static double getParamValue(int i) {
		switch (i) {
			case 0: return n_Stages;
			case 1: return n_Blocks;
			case 2: return n_Hydros;
			case 3: return n_Seq;
			case 4: return n_DiscRate;
			case 5: return n_InitialStat;
			case 6: return n_FinalStat;
			case 7: return n_iniHY;
			case 8: return n_HS_Consider;
			case 9: return n_HS_Thaw_ini;
			case 10: return n_HS_Thaw_end;
			case 11: return n_HS_Random;
			case 12: return n_HS_HowApply;
			case 13: return n_HS_seed;
			case 14: return n_IniMonth;
			case 15: return n_IniDay;
			case 16: return n_IniHour;
			case 17: return n_LossMode;
			case 18: return n_TxLim;
			case 19: return n_Energy;
			case 20: return n_IrrCost;
			default: return cfCosts[i - 21];
		}
	}

	private static void setParamValue(int i, double v) {
		// The cast truncates toward zero, so -1.5 becomes -1. Only the fields at indexes 4, 19, 20
		// and the failure costs keep the full double.
		int n = (int) v;
		switch (i) {
			case 0: n_Stages = n; break;
			case 1: n_Blocks = n; break;
			case 2: n_Hydros = n; break;
			case 3: n_Seq = n; break;
			case 4: n_DiscRate = v; break;
			case 5: n_InitialStat = n; break;
			case 6: n_FinalStat = n; break;
			case 7: n_iniHY = n; break;
			case 8: n_HS_Consider = n; break;
			case 9: n_HS_Thaw_ini = n; break;
			case 10: n_HS_Thaw_end = n; break;
			case 11: n_HS_Random = n; break;
			case 12: n_HS_HowApply = n; break;
			case 13: n_HS_seed = n; break;
			case 14: n_IniMonth = n; break;
			case 15: n_IniDay = n; break;
			case 16: n_IniHour = n; break;
			case 17: n_LossMode = n; break;
			case 18: n_TxLim = n; break;
			case 19: n_Energy = v; break;
			case 20: n_IrrCost = v; break;
			default: cfCosts[i - 21] = v;
		}
	}

	/** Lee Param_SEEDS; los parametros ausentes conservan su valor. */
	void loadParam() {
		// With no connection, the static defaults stay as they are.
		if (dbtrab == null) return;
		try {
			Statement s = dbtrab.createStatement();
			ResultSet r = s.executeQuery("SELECT Parametro, Valor FROM Param_SEEDS");
			// Names are matched case-insensitively after trimming. Unknown names are ignored, and
			// if a name appears twice, the last row read wins.
			while (r.next())
				for (int i = 0; i < paramNames.length; i++)
					if (paramNames[i].equalsIgnoreCase(r.getString(1).trim())) setParamValue(i, r.getDouble(2));
			r.close();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Toma los campos de la ventana y graba Param_SEEDS; false si no se pudo grabar. */
	public boolean saveData() {
		Savepoint sp = null;
		try {
			// Every field is parsed and applied before any database work starts. If field k fails
			// to parse, fields 0 to k-1 are already in the statics. No savepoint exists yet, so
			// the catch block only reloads the statics from the table.
			for (int i = 0; i < paramNames.length; i++)
				setParamValue(i, Double.parseDouble(paramFields[i].getText().trim()));
			// Under JDBC, setSavepoint throws when auto-commit is on. The savepoint lets a failed
			// insert undo the DELETE below it.
			sp = dbtrab.setSavepoint();
			Statement s = dbtrab.createStatement();
			// The table is replaced as a whole: all rows are deleted, then all 25 canonical names
			// are written back.
			s.executeUpdate("DELETE FROM Param_SEEDS");
			s.close();
			PreparedStatement ps = dbtrab.prepareStatement("INSERT INTO Param_SEEDS (Parametro, Valor) VALUES (?,?)");
			for (int i = 0; i < paramNames.length; i++) {
				ps.setString(1, paramNames[i]);
				ps.setDouble(2, getParamValue(i));
				ps.executeUpdate();
			}
			ps.close();
			dbtrab.commit();
			StatusLabel.setText("Study saved.");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (sp != null) dbtrab.rollback(sp);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Restores the statics to the stored values. The text fields still show what the user
			// typed.
			loadParam();
			StatusLabel.setText("Study not saved: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Updates both the static and the field text. saveData later reads the field, so changing only
	 * the static would be overwritten on the next save.
	 */
	public void setNumStages(int n) {
		n_Stages = n;
		paramFields[0].setText(String.valueOf(n));
	}

	public void setNumBlocks(int n) {
		n_Blocks = n;
		paramFields[1].setText(String.valueOf(n));
	}

	public void setNumHydros(int n) {
		n_Hydros = n;
		paramFields[2].setText(String.valueOf(n));
	}

	/**
	 * Parametros de optimizacion: [0] tipo, [1] tolerancia SP, [2] iteraciones SP, [3] Integer 1 =
	 * partida backward, [4] Integer 0 = solucion plana, [5] tolerancia MP, [6] iteraciones MP,
	 * [7] Boolean compartir cortes, [8] Boolean ultimo backward.
	 */
	public Object[] getOptParam() {
		// The text entries are returned as trimmed strings, and runStudy parses them. Indexes 3
		// and 4 are the raw combo indexes.
		return new Object[] {Integer.valueOf(runType.getSelectedIndex()), tfSPtol.getText().trim(),
				tfSPite.getText().trim(), Integer.valueOf(startMode.getSelectedIndex()),
				Integer.valueOf(startSol.getSelectedIndex()), tfMPtol.getText().trim(), tfMPite.getText().trim(),
				Boolean.valueOf(cbShareCuts.isSelected()), Boolean.valueOf(cbLastBwd.isSelected())};
	}

	/** Costos de falla de los cuatro tramos. */
	public double[] getCFcosts() {
		return cfCosts.clone();
	}

	/** Tipo de corrida: 0 simulacion, 1 secuencia, 2 arbol. */
	public void setRunType(int type) {
		runType.setSelectedIndex(type);
	}

	/** Arma los escenarios y corre SEEDS_Tool con los parametros de la ventana. */
	public void runStudy() throws Exception {
		// A failed save is turned into an exception carrying the status text. actionPerformed then
		// writes that same message back to the status label.
		if (!saveData()) throw new SEEDS_Exception(StatusLabel.getText());
		// The tool is updated and the scenario definitions are built before the commit. This way
		// the work done on the study connection is committed before toRun starts.
		mySEEDS_tool.update();
		mySEEDS_tool.make2DBScSeqDef();
		dbtrab.commit();
		Object[] p = getOptParam();
		// la simulacion usa los cortes de la ultima optimizacion
		if (((Integer) p[0]).intValue() == 0) {
			myConver = new SEEDS_Result(this);
			myConver.bringConver();
			if (!myConver.isBendersCuts()) throw new SEEDS_Exception("Simulation needs the cuts of an optimization (sequence or tree) run first.");
		}
		StatusLabel.setText("Running SEEDS ...");
		// Worked example: Start = Backward with Start solution = "Last solution" sends true for
		// backward and false for flat. Text that does not parse throws NumberFormatException.
		mySEEDS_tool.toRun(((Integer) p[0]).intValue(), -1, solver.getSelectedIndex(),
				Double.parseDouble((String) p[1]), Integer.parseInt((String) p[2]), ((Integer) p[3]) == 1,
				((Integer) p[4]) == 0, Double.parseDouble((String) p[5]), Integer.parseInt((String) p[6]),
				((Boolean) p[7]).booleanValue(), ((Boolean) p[8]).booleanValue());
		// In GUI mode this run does not produce a result object; finishSol is called here only
		// when there is no GUI.
		if (!DeepEdit.isGUI) finishSol();
	}

	/** Fin de una corrida: deja los resultados listos para verlos. */
	public void finishSol() {
		// Replaces lastResult each time. The status depends on whether bringResults found any
		// results.
		lastResult = new SEEDS_Result(this);
		lastResult.bringResults();
		StatusLabel.setText(lastResult.isResults() ? "SEEDS solved." : "SEEDS finished without results.");
	}

	/** Tabla de resultados de la ultima corrida. */
	public SEEDS_Result showResults() {
		SEEDS_Result res = new SEEDS_Result(this);
		res.bringResults();
		// A new result object is loaded on each request, and the table is built only when results
		// exist.
		if (res.isResults()) res.makeTable(0, 0, 0, 0, 0, false);
		return res;
	}

	/** Tabla de convergencia (cotas) de la ultima corrida. */
	public SEEDS_Result showConvergence() {
		SEEDS_Result res = new SEEDS_Result(this);
		res.bringConver();
		// myConver is replaced only when the run left bounds, so a run without bounds keeps the
		// earlier convergence.
		if (res.isBounds()) {
			res.convBounds();
			myConver = res;
		}
		return res;
	}

	/** Asociaciones de texto del convenio desde Convenios (como PLPFrame.updatePLPagreement). */
	public void updateSEEDS_agreement(agreement myagreement) {
		// Clears all ten slots first, so an agreement with fewer text rows keeps no text from
		// before.
		for (int ix = 0; ix < 10; ix++) {
			myagreement.agreementcom[ix] = " ";
			myagreement.agreementcomT[ix] = 0;
		}
		try {
			PreparedStatement stmt = dbtrab.prepareStatement(
					"SELECT * FROM Convenios WHERE Nombre = ? and Tipo = 'texto' and (Tipo_Visual > 0)");
			stmt.setString(1, myagreement.getText());
			ResultSet rs = stmt.executeQuery();
			int ii = 0;
			// Reads at most ten rows. Tipo_Visual is shifted to base 0, so a stored 1 becomes 0;
			// the query admits only positive values.
			while (rs.next() && ii < 10) {
				myagreement.agreementcom[ii] = rs.getString("Valor");
				myagreement.agreementcomT[ii] = rs.getInt("Tipo_Visual") - 1;
				ii++;
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While a SEEDS study is open, reservoirs, series and run-of-river units, irrigations, inflows
	 * and agreements open the SEEDS editors (their tables of SEEDSDB added). False for the other
	 * classes.
	 */
	public static boolean openEditor(DeepEditFrame f, comp c, int period, int month) {
		// Editors are chosen by exact class-name strings, not by instanceof. Any other name
		// returns false, so the caller can fall back to its own editor.
		DeepEdit app = f.applet;
		String cls = c.getClassName();
		if ("hdb_res".equals(cls)) {
			// Each kind has a single editor slot on the frame. If the slot is already open, it is
			// brought to the front even when c is a different component.
			if (f.MyTexthdb_resChangeFrame == null) f.MyTexthdb_resChangeFrame = new SEEDS_hdb_resFrame(app, (hdb_res) c);
			else f.MyTexthdb_resChangeFrame.toFront();
		} else if ("hdb_ser".equals(cls)) {
			if (f.MyTexthdb_serChangeFrame == null) f.MyTexthdb_serChangeFrame = new SEEDS_hdb_serFrame(app, (hdb_ser) c);
			else f.MyTexthdb_serChangeFrame.toFront();
		} else if ("hdb_irr".equals(cls)) {
			if (f.MyTexthdb_irrChangeFrame == null) f.MyTexthdb_irrChangeFrame = new SEEDS_hdb_irrFrame(app, (hdb_irr) c);
			else f.MyTexthdb_irrChangeFrame.toFront();
		} else if ("hdb_paspur".equals(cls)) {
			if (f.MyTexthdb_paspurChangeFrame == null) f.MyTexthdb_paspurChangeFrame = new SEEDS_hdb_paspurFrame(app, (hdb_paspur) c);
			else f.MyTexthdb_paspurChangeFrame.toFront();
		} else if ("hdb_affl".equals(cls)) {
			if (f.MyTexthdb_afflChangeFrame == null) f.MyTexthdb_afflChangeFrame = new SEEDS_hdb_afflFrame(app, (hdb_affl) c);
			else f.MyTexthdb_afflChangeFrame.toFront();
		} else if ("agreement".equals(cls)) {
			if (f.MyTextagreementChangeFrame == null) f.MyTextagreementChangeFrame = new SEEDS_AgreementFrame(app, (agreement) c, period, month);
			else f.MyTextagreementChangeFrame.toFront();
		} else {
			return false;
		}
		return true;
	}

	public void actionPerformed(ActionEvent ev) {
		String c = ev.getActionCommand();
		try {
			if (c.equals("save")) saveData();
			else if (c.equals("run")) runStudy();
			else if (c.equals("results")) showResults();
			else if (c.equals("conv")) showConvergence();
			else if (c.equals("ratOpt")) rationing.getOptFile();
			else if (c.equals("ratSim")) rationing.getSimFile();
			else if (c.equals("ratRun")) rationing.orchestrateFirst();
			else if (c.length() == 5 && (c.startsWith("make") || c.startsWith("edit") || c.startsWith("load")))
				manager(c.substring(0, 4), c.charAt(4) - '0');
		} catch (Exception e) {
			e.printStackTrace();
			StatusLabel.setText(e.getMessage());
		}
	}

	private void manager(String what, int i) {
		// Any verb other than make or edit is treated as load.
		boolean mk = what.equals("make"), ed = what.equals("edit");
		switch (i) {
			// The stage and hydrology templates use the current static counts. These are the last
			// loaded or saved values, not unsaved text in the fields.
			case 0: if (mk) stageMan.makeStageManager(n_Stages, n_Blocks); else if (ed) stageMan.editStageManager(); else stageMan.loadStageManager(); break;
			case 1: if (mk) loadMan.makeLoadsManager(); else if (ed) loadMan.editLoadsManager(); else loadMan.loadLoadsManager(); break;
			case 2: if (mk) hydroMan.makeHydroManager(n_Hydros); else if (ed) hydroMan.editHydroManager(); else hydroMan.loadHydroManager(); break;
			case 3: if (mk) genMan.makeDynGenManager(); else if (ed) genMan.editDynGenManager(); else genMan.loadDynGenManager(); break;
			case 4: if (mk) spgMan.makeDynSpgManager(); else if (ed) spgMan.editDynSpgManager(); else spgMan.loadDynSpgManager(); break;
			case 5: if (mk) txMan.makeDynTxManager(); else if (ed) txMan.editDynTxManager(); else txMan.loadDynTxManager(); break;
			// The default branch handles index 6 (Grid) and also any other digit.
			default: if (mk) gridMan.makeGridsManager(); else if (ed) gridMan.editGridsManager(); else gridMan.loadGridsManager(); break;
		}
	}
}
