package de.braretro;

import de.beldelix.Utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Editor of the stages of a PLP study (table Def_Etapas: Num_Etapa, Duracion in weeks). Each row
 * shows the week, month and year the stage starts, counted from the study's start with 4-week
 * months and 48-week years as PLPFrame does. "Aceptar" rewrites the table and gives the parent
 * the new stage count and horizon length.
 */
final class PLPStageEditFrame extends Frame implements ActionListener {
	private PLPFrame parent;
	private Connection dBConn;
	private TextField tFNumStages;
	/**
	 * Holds one TextField per stage row, in stage order. buildRows refills it, and saveData reads
	 * only these fields.
	 */
	private Vector durFields = new Vector();
	private Panel rows;
	private ScrollPane sp;
	private Label msg;

	public PLPStageEditFrame(PLPFrame pf, Connection dBC) {
		super("Etapas");
		parent = pf;
		dBConn = dBC;
		setBackground(SystemColor.control);
		setFont(DeepEdit.TextFont);
		setLayout(new BorderLayout(1, 1));

		Panel top = new Panel(new FlowLayout());
		Label title = new Label("DEFINICI\u00d3N DE ETAPAS");
		title.setForeground(Color.blue);
		top.add(title);
		top.add(new Label("N\u00famero de Etapas"));
		tFNumStages = new TextField("0", 4);
		tFNumStages.addActionListener(this);
		top.add(tFNumStages);
		Button b = new Button("Actualizar");
		b.addActionListener(this);
		top.add(b);
		add("North", top);

		rows = new Panel();
		sp = new ScrollPane();
		sp.add(rows);
		add("Center", sp);

		Panel bottom = new Panel(new BorderLayout());
		msg = new Label(" ");
		msg.setForeground(Color.red);
		bottom.add("North", msg);
		Panel cp = new Panel(new FlowLayout());
		b = new Button("Aceptar");
		b.addActionListener(this);
		cp.add(b);
		b = new Button("Cancelar");
		b.addActionListener(this);
		cp.add(b);
		bottom.add("South", cp);
		add("South", bottom);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		// Durations are kept as Strings so they go straight into buildRows. If reading fails, the
		// list stays empty, which gives zero rows and a count of "0".
		Vector durs = new Vector();
		try {
			Statement s = dBConn.createStatement();
			ResultSet r = s.executeQuery("SELECT * FROM Def_Etapas ORDER BY Num_Etapa");
			while (r.next())
				durs.addElement(Integer.toString(r.getInt("Duracion")));
			r.close();
			s.close();
		} catch (Exception e) {
			System.out.println(e + " ,al leer PLPDB, tabla Def_Etapas");
		}
		tFNumStages.setText("" + durs.size());
		buildRows(durs);
		setSize(420, 500);
		setVisible(true);
	}

	/** Lays out one row per stage with the durations given (a String each). */
	private void buildRows(Vector durs) {
		rows.removeAll();
		durFields.removeAllElements();
		GridBagLayout gridbag = new GridBagLayout();
		rows.setLayout(gridbag);
		GridBagConstraints c = new GridBagConstraints();
		GridBagConstraints cend = new GridBagConstraints();
		c.gridwidth = 1;
		cend.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Etapa", gridbag, c, rows);
		Utils.makeLabel(this, "Duraci\u00f3n [semanas]", gridbag, c, rows);
		Utils.makeLabel(this, "Inicio (semana/mes/a\u00f1o)", gridbag, cend, rows);
		// Zero-based week of the study's start in a 48-week year.
		int week = (parent.iniWeek - 1) + (parent.iniMonth - 1) * 4 + parent.iniYear * 48;
		for (int i = 0; i < durs.size(); i++) {
			Utils.makeLabel(this, "" + (i + 1), gridbag, c, rows);
			String d = (String) durs.elementAt(i);
			durFields.addElement(Utils.makeTField(this, d, gridbag, c, 5, rows));
			// Start of stage i as week/month/year. With iniWeek=1, iniMonth=1 and iniYear=0, week
			// 0 shows "1 / 1 / 0". After a 50-week stage, week 50 shows "3 / 1 / 1".
			Utils.makeLabel(this, (week % 4 + 1) + " / " + ((week % 48) / 4 + 1) + " / " + (week / 48), gridbag, cend, rows);
			try {
				// A duration that is not a number does not advance the later start dates. saveData
				// rejects it later.
				week += Integer.parseInt(d.trim());
			} catch (NumberFormatException e) {
			}
		}
		// an empty last row takes the spare height, so the rows stay at the top
		cend.weighty = 1.0;
		Utils.makeLabel(this, " ", gridbag, cend, rows);
		rows.validate();
		sp.validate();
		validate();
	}

	/** Current durations; rows added by "Actualizar" start with 4 weeks. */
	private Vector currentDurations(int n) {
		Vector durs = new Vector();
		// Shrinking keeps the first n texts. Growing keeps them all and appends "4" for each new
		// row.
		for (int i = 0; i < n; i++) {
			if (i < durFields.size())
				durs.addElement(((TextField) durFields.elementAt(i)).getText());
			else
				durs.addElement("4");
		}
		return durs;
	}

	public void actionPerformed(ActionEvent ev) {
		String arg = ev.getActionCommand();
		if ("Cancelar".equals(arg)) {
			dispose();
			return;
		}
		if ("Aceptar".equals(arg)) {
			if (saveData())
				dispose();
			return;
		}
		// "Actualizar" or Enter in the stage count: resize the table, recompute the start dates.
		int n;
		try {
			n = Integer.parseInt(tFNumStages.getText().trim());
		} catch (NumberFormatException e) {
			msg.setText("N\u00famero de etapas no v\u00e1lido");
			return;
		}
		if (n < 1) {
			msg.setText("Se requiere al menos una etapa");
			return;
		}
		msg.setText(" ");
		// Rows are rebuilt from the text now in the fields, so unsaved edits survive a resize.
		buildRows(currentDurations(n));
	}

	/**
	 * Checks every duration (a whole number of weeks, at least 1, as PLPUtils.getStageDef requires),
	 * then replaces the rows of Def_Etapas. Returns false, leaving the table as it was, when a
	 * value is wrong or the database refuses.
	 */
	private boolean saveData() {
		// The count comes from the rows built, not from tFNumStages. A number typed but not
		// applied with Actualizar is ignored.
		int n = durFields.size();
		if (n < 1) {
			msg.setText("Se requiere al menos una etapa");
			return false;
		}
		int[] d = new int[n];
		int sum = 0;
		for (int i = 0; i < n; i++) {
			try {
				d[i] = Integer.parseInt(((TextField) durFields.elementAt(i)).getText().trim());
			} catch (NumberFormatException e) {
				d[i] = 0;
			}
			if (d[i] < 1) {
				msg.setText("Duraci\u00f3n no v\u00e1lida en etapa " + (i + 1));
				return false;
			}
			sum += d[i];
		}
		// Defaults to true so that finally has a value to restore even if getAutoCommit throws.
		boolean auto = true;
		try {
			auto = dBConn.getAutoCommit();
			dBConn.setAutoCommit(false);
			Statement s = dBConn.createStatement();
			// The delete and all inserts run in one transaction, and the stages are renumbered
			// 1..n in row order.
			s.executeUpdate("DELETE FROM Def_Etapas");
			s.close();
			PreparedStatement ps = dBConn.prepareStatement("INSERT INTO Def_Etapas (Num_Etapa,Duracion) VALUES (?,?)");
			for (int i = 0; i < n; i++) {
				ps.setInt(1, i + 1);
				ps.setInt(2, d[i]);
				ps.executeUpdate();
			}
			ps.close();
			dBConn.commit();
		} catch (Exception e) {
			try {
				// Rolling back restores the deleted rows, so a failed save leaves Def_Etapas
				// unchanged.
				dBConn.rollback();
			} catch (Exception re) {
			}
			e.printStackTrace();
			msg.setText("Error: al escribir PLPDB, tabla Def_Etapas");
			return false;
		} finally {
			try {
				dBConn.setAutoCommit(auto);
			} catch (Exception ae) {
			}
		}
		// The parent is told only after the commit succeeds.
		parent.setNumStages(n);
		parent.setStagesLength(sum);
		// PLPUtils caches the stage table; a fresh one sees the new stages.
		if (parent.myPLPtool != null)
			parent.myPLPtool.update();
		System.out.println("Etapas guardadas: " + n + ", " + sum + " semanas");
		return true;
	}
}
