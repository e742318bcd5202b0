/*
 * Lets the user pick a busbar, generator or owner and repaint the schematic's branches by that
 * pick's share of each branch, or pick a branch for a detail file and pie. Every view goes through
 * read or rows, which take the values either from the TPSSTx arrays in memory or from the rows
 * cached from TPResDB when the frame is built. read leaves its result in the shared fields sensi
 * and sensi2, and paintBranches draws from them, so a pick must be read before it is painted.
 * Building the frame shows it first and then opens the pie of payments per owner.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Visualization of the SSTx cost allocation (the generators' part): for a chosen busbar,
 * generator or owner each branch is drawn 1 + share/10 wide in the colour of its share band;
 * Show Detail of a branch writes ./results/Line&lt;criteria&gt;.dat (shares and payments of the
 * branch's generators, owners and loads) and shows the generators' shares as a pie. Built on
 * the results in memory of a TPSSTx run, or (VisFromDB) on those stored in TPResDB SSTx_*.
 * A pie of the payments per owner opens with the window.
 */
class TPSSTxVisualFrame extends Frame implements KeyListener, ActionListener {

	/**
	 * The only criteria item, so a detail file is always written to ./results/LineSSTx
	 * (Generators).dat.
	 */
	static final String CRITERIA = "SSTx (Generators)";
	TPSSTx MySensi;
	boolean VisFromDB;
	Choice MyChoicename, MyChoicegen, MyChoiceline, MyChoicesup, MyChoicecriteria;
	/** share (per cent) and payment (US$) of each branch, NomBra order, of the last pick */
	double[] sensi, sensi2;
	/** rows (rama, name, prorrata, pago) of SSTx_Barra, SSTx_Generador, SSTx_Empresa, SSTx_Carga */
	List<Object[]> barraDB, genDB, empresaDB, cargaDB;

	TPSSTxVisualFrame(TPSSTx aaSensi, String ctrla, boolean VisFromDBo) {
		super("TP SSTx visualization parameters");
		MySensi = aaSensi;
		VisFromDB = VisFromDBo;
		setBackground(Color.lightGray);
		setFont(DeepEdit.TextFont);
		setLayout(new FlowLayout());
		// The four tables are read once, here; later picks use these cached rows, so rows written
		// to TPResDB after the frame opens are not seen.
		if (VisFromDB) {
			barraDB = readDB("SSTx_Barra", "barra");
			genDB = readDB("SSTx_Generador", "generador");
			empresaDB = readDB("SSTx_Empresa", "empresa");
			cargaDB = readDB("SSTx_Carga", "carga");
		}
		Panel P = new Panel(new GridLayout(8, 4));
		Label t = new Label("TRANSMISSION PRICING SSTx VISUALIZATION");
		t.setForeground(Color.blue);
		P.add(t);
		Label a = new Label("Subtransmission System: " + ctrla);
		a.setForeground(Color.red);
		P.add(a);
		P.add(new Label("Select Criteria"));
		P.add(MyChoicecriteria = new Choice());
		MyChoicecriteria.addItem(CRITERIA);
		MyChoicename = new Choice();
		for (String n : MySensi.NomNod) MyChoicename.addItem(n);
		MyChoicegen = new Choice();
		for (String n : MySensi.NomGen) MyChoicegen.addItem(n);
		MyChoicesup = new Choice();
		for (String n : MySensi.NomOwner) MyChoicesup.addItem(n);
		MyChoiceline = new Choice();
		for (String n : MySensi.NomBra) MyChoiceline.addItem(n);
		row(P, "Select Busbar: ", MyChoicename, "Show", "Show");
		row(P, "Select Generator: ", MyChoicegen, "Show", "Showgen");
		row(P, "Select Supplier: ", MyChoicesup, "Show", "Showsup");
		row(P, "Select Branch: ", MyChoiceline, "Show Detail", "MakeFileLine");
		for (int i = 0; i < 3; i++) P.add(new Label(" "));
		Button b = new Button("Exit");
		b.setActionCommand("Exit");
		b.addActionListener(this);
		P.add(b);
		add(P);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				exit();
			}
		});
		addKeyListener(this);
		pack();
		setVisible(true);

		// the payments per owner
		double[] slice = new double[MySensi.numallowner];
		for (int o = 0; o < MySensi.numallowner; o++) {
			read("empresa", MySensi.NomOwner[o]);
			for (double v : sensi2) slice[o] += v;
		}
		new TPPieFrame("Pago Total por Empresas [US$]", MySensi.numallowner, MySensi.NomOwner, slice).setVisible(true);
	}

	/**
	 * Adds exactly four cells, so each call fills one row of the four-column grid; the trailing
	 * blank label pads the row.
	 */
	private void row(Panel P, String label, Choice c, String button, String command) {
		P.add(new Label(label));
		P.add(c);
		Button b = new Button(button);
		b.setActionCommand(command);
		b.addActionListener(this);
		P.add(b);
		P.add(new Label(" "));
	}

	private static List<Object[]> readDB(String table, String col) {
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			Connection c = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
			// The column order fixes the Object[] layout that read and rows rely on: branch name
			// at 0, busbar, generator, owner or load name at 1, share at 2, payment at 3.
			ResultSet r = c.createStatement().executeQuery("SELECT rama," + col + ",prorrata,pago FROM " + table);
			while (r.next()) rows.add(new Object[]{r.getString(1), r.getString(2), r.getDouble(3), r.getDouble(4)});
			c.rollback();
			c.close();
		} catch (Exception e) {
			// On failure the rows read so far are returned, possibly none, so the views then show
			// zeros.
			System.out.println("Error al Leer TPResDB " + e);
		}
		return rows;
	}

	/** fills sensi and sensi2 with the shares and payments of a busbar, generator or owner */
	void read(String kind, String name) {
		int nb = MySensi.numallbran;
		sensi = new double[nb];
		sensi2 = new double[nb];
		if (VisFromDB) {
			List<Object[]> rows = kind.equals("barra") ? barraDB : kind.equals("generador") ? genDB : empresaDB;
			for (Object[] r : rows) {
				if (!name.equals(r[1])) continue;
				for (int i = 0; i < nb; i++)
					if (MySensi.NomBra[i].equals(r[0])) {
						sensi[i] = (Double) r[2];
						sensi2[i] = (Double) r[3];
					}
			}
			return;
		}
		String[] names = kind.equals("barra") ? MySensi.NomNod : kind.equals("generador") ? MySensi.NomGen : MySensi.NomOwner;
		double[][] s = kind.equals("barra") ? MySensi.Prorrateo : kind.equals("generador") ? MySensi.PUnits : MySensi.OProrrateo;
		double[][] p = kind.equals("barra") ? MySensi.PagoBarra : kind.equals("generador") ? MySensi.PagoUnits : MySensi.PagoOwner;
		int j = java.util.Arrays.asList(names).indexOf(name);
		if (j < 0) return;
		for (int i = 0; i < nb; i++) {
			sensi[i] = s[i][j];
			sensi2[i] = p[i][j];
		}
	}

	public void visualization(String nombre, String modelo) {
		read("barra", nombre);
		paintBranches();
	}

	public void visualizationgen(String nombre, String modelo) {
		read("generador", nombre);
		paintBranches();
	}

	public void visualizationowner(String owner, String modelo) {
		read("empresa", owner);
		paintBranches();
	}

	/** branches by their share of the last pick, the other components gray */
	private void paintBranches() {
		// b counts only the valid, in-service Lines and Trafos, in Components order, and indexes
		// sensi, which is in NomBra order, so both orders must list the branches the same way.
		int b = 0;
		for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
			comp c = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if (!c.getvalid() || !c.getinservice() || !(c instanceof ndb_comp)) continue;
			ndb_comp n = (ndb_comp) c;
			if (c instanceof Line || c instanceof Trafo) {
				// Share 35 gives width (int)(3.5 + 1) = 4; share 0 gives width 1.
				n.lw = (int) (sensi[b] / 10.0 + 1.0);
				n.setAlternatekv_Color(floatToColor(sensi[b]));
				b++;
			} else n.setAlternatekv_Color(Color.darkGray);
		}
		if (DeepEdit.MySchematicPanel != null) DeepEdit.MySchematicPanel.repaint();
	}

	/** share bands of 10 %, as the other pricing visualizations draw them */
	public Color floatToColor(double f) {
		Color[] band = {Color.white, Color.cyan, Color.green, Color.yellow, Color.pink, Color.blue, Color.magenta,
				Color.orange, new Color(204, 136, 0), Color.red, Color.red};
		// Share 35 gives elec 4 and yellow; share 100 gives elec 11 and red; above 110 it gives
		// black; shares up to 1, including all negatives, give dark gray.
		int elec = (int) (f / 10.0 + 1.0);
		if (f <= 1.0 || elec < 1) return Color.darkGray;
		return elec > 11 ? Color.black : band[elec - 1];
	}

	/** the branch's generators, owners and loads to ./results/Line&lt;metodo&gt;.dat and a pie */
	public void DoLineFile(String linea, String metodo) {
		// An unknown branch name writes no file and shows no pie.
		int i = java.util.Arrays.asList(MySensi.NomBra).indexOf(linea);
		if (i < 0) return;
		String file = "./results/Line" + metodo + ".dat";
		// Indexed by generator and filled only from generator rows, so the pie shows the
		// generators' shares of this branch.
		double[] pie = new double[MySensi.numallgen];
		try {
			PrintStream p = new PrintStream(new FileOutputStream(file));
			p.println(" Rama: " + linea + "    AVNR+COyM [US$/año]: " + AnalysisTool.numformat(MySensi.AVNR_COyM[i], 15, 2));
			String[][] kinds = {{"generador", "Generadores"}, {"empresa", "Empresas"}, {"carga", "Cargas"}};
			for (String[] k : kinds) {
				p.println(" ");
				p.println("        " + k[1] + "                 Prorrateo [%]          Pago [US$]");
				for (Object[] r : rows(k[0], i)) {
					p.println("        " + AnalysisTool.strformat((String) r[1], 20) + "  " + AnalysisTool.numformat((Double) r[2], 15, 5) + "  " + AnalysisTool.numformat((Double) r[3], 15, 2));
					int g = java.util.Arrays.asList(MySensi.NomGen).indexOf(r[1]);
					if (k[0].equals("generador") && g >= 0) pie[g] = (Double) r[2];
				}
			}
			p.close();
		} catch (Exception e) {
			System.out.println("Error: " + e);
		}
		// The listing and the pie are shown even if writing the file failed.
		MySensi.DoListResults(file);
		new TPPieFrame("Prorrateo de " + linea + " [%]", MySensi.numallgen, MySensi.NomGen, pie).setVisible(true);
	}

	/** (rama, name, prorrata, pago) of branch i by generator, owner or load */
	private List<Object[]> rows(String kind, int i) {
		List<Object[]> out = new ArrayList<Object[]>();
		// Cached rows come back as stored, without the 0.0001 cut applied to the in-memory arrays
		// below.
		if (VisFromDB) {
			for (Object[] r : kind.equals("generador") ? genDB : kind.equals("empresa") ? empresaDB : cargaDB)
				if (MySensi.NomBra[i].equals(r[0])) out.add(r);
			return out;
		}
		String[] names = kind.equals("generador") ? MySensi.NomGen : kind.equals("empresa") ? MySensi.NomOwner : MySensi.NomLas;
		double[][] s = kind.equals("generador") ? MySensi.PUnits : kind.equals("empresa") ? MySensi.OProrrateo : MySensi.PLas;
		double[][] p = kind.equals("generador") ? MySensi.PagoUnits : kind.equals("empresa") ? MySensi.PagoOwner : MySensi.PagoLas;
		for (int j = 0; j < names.length; j++)
			if (Math.abs(s[i][j]) > 0.0001) out.add(new Object[]{MySensi.NomBra[i], names[j], s[i][j], p[i][j]});
		return out;
	}

	private void exit() {
		// Puts back the component colours that paintBranches changed.
		DeepEdit.MySchematic.restoreColor();
		setVisible(false);
		dispose();
		// If MyColorSpec was never created, the exception is ignored and closing goes on.
		try {
			MySensi.MyColorSpec.setVisible(false);
			MySensi.MyColorSpec.dispose();
		} catch (Exception e) {
		}
		// Cleared so the next TPSSTx run with visualization builds a new frame rather than
		// reshowing this disposed one.
		MySensi.MyTPSSTxVisualFrame = null;
		if (DeepEdit.MySchematicPanel != null) DeepEdit.MySchematicPanel.repaint();
	}

	public void actionPerformed(ActionEvent ev) {
		String label = ev.getActionCommand();
		// The criteria is passed to each view, but only DoLineFile uses it, in the file name.
		String crit = MyChoicecriteria.getSelectedItem();
		if (label.equals("Exit")) exit();
		else if (label.equals("Show")) visualization(MyChoicename.getSelectedItem(), crit);
		else if (label.equals("Showgen")) visualizationgen(MyChoicegen.getSelectedItem(), crit);
		else if (label.equals("Showsup")) visualizationowner(MyChoicesup.getSelectedItem(), crit);
		else if (label.equals("MakeFileLine") && MyChoiceline.getSelectedItem() != null) DoLineFile(MyChoiceline.getSelectedItem(), crit);
	}

	public void keyPressed(KeyEvent event) {
		// Escape closes the window like the Exit button, but only while the frame has key focus.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) exit();
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}
}
