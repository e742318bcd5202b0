/*
 * Shows a small form for a simulation number and a stage, then loads that scenario's results from
 * the PLPRes ODBC data source into the components of the schematic. The constructor first runs
 * SimulateSetUp, builds and shows the form, and reads the PLPser results through DoReadResults(4)
 * if none are held yet. The load action prepares the reservoir and elevation-volume data of the
 * database manager and then calls LoadDataBase. LoadDataBase queries three CSV tables filtered by
 * stage, writes values into hdb_unit and hdb_res components matched by name, and copies series
 * values from myPLPser. It then lets every hdb_link inform its end components and repaints the
 * schematic panel.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

class PLPLoadScenarioFrame extends Frame implements KeyListener, ActionListener {
	DeepEdit applet;

	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	TextField Hidro = null;
	TextField Etapa = null;
	String[] NameDBBar;
	double[] PDBBar;
	String[] NameDBCen;
	double[] PDBCen;
	int dimDBBar;
	int dimDBCen;

	// PLPLoadScenarioFrame Constructor
	PLPLoadScenarioFrame(DeepEdit app) {
		super("PLP Carga de Escenario Simulado");

		applet = app;

		// Load Simulation Data
		applet.SimulateSetUp();

		setBackground(SystemColor.control);

		TextDialogFont = DeepEdit.TextFont;

		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);

		setLayout(new FlowLayout());

		Panel P = new Panel();
		P.setLayout(new GridLayout(4, 2));

		Label titel = new Label("Opciones de Carga");
		titel.setForeground(Color.blue);

		P.add(titel);

		P.add(new Label(" "));

		P.add(new Label("Indique Simulación"));
		// Both fields default to 1; LoadDataBase parses their text with Integer.parseInt, so
		// non-numeric input raises an exception that LoadDataBase reports in a dialog.
		Hidro = new TextField("1", 11);
		P.add(Hidro);

		P.add(new Label("Indique Etapa"));
		Etapa = new TextField("1", 11);
		P.add(Etapa);

		Button button1 = new Button("Cargar");
		// actionPerformed tests for the command "OK"; the "Cancel" command is never compared and
		// simply falls through to dispose.
		button1.setActionCommand("OK");
		button1.addActionListener(this);

		Button button2 = new Button("Cancelar");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);

		P.add(button1);
		P.add(button2);

		add(P);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
				dispose();
			}
		});

		pack();
		setVisible(true);
		// The series step of LoadDataBase indexes myPLPser.Data, so the results are read here when
		// no myPLPser object exists yet; a failure only shows a dialog and leaves the form open.
		try {
			// Ahora leo BD Con resultados, para ver si tengo PLPser
			if (applet.frame.MyPLPFrame.myPLPser == null) {
				System.out.println(" Leyendo base de datos PLPser... ");
				applet.frame.MyPLPFrame.DoReadResults(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			String text = e.toString();
			String DlgButtons[] = { "Apply" };
			SimpleDialog dlg = new SimpleDialog(applet.frame, "Reading PLPser information", text, DlgButtons,
					1, 0, 0, 2);

		}

	}

	// ---------------------------------------- paint()
	// ---------------------------------------- //
	public void paint(Graphics g) {
	}

	// ---------------------------------------- KeyPressed()
	// ------------------------------------ //
	public void keyPressed(KeyEvent event) {
		// Escape hides and disposes the frame, the same as closing the window.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
		}
	}

	// ---------------------------------------- keyReleased()
	// ------------------------------------ //
	public void keyReleased(KeyEvent event) {
	}

	// ---------------------------------------- keyTyped()
	// ---------------------------------------- //
	public void keyTyped(KeyEvent event) {
	}

	// ---------------------------------------- actionPerformed()
	// ------------------------------ //
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		boolean todos = false;
		int ix = 0;

		// data input section
		if (obj instanceof TextField || obj instanceof Button) {
			// A TextField source is handled like the load button; any other button skips straight
			// to the dispose below.
			if (label.equals("OK") || obj instanceof TextField) {
				setVisible(false);
				try {
					// The reservoirs and elevation-volume curves are loaded before LoadDataBase
					// because its evalVol2Cota calls convert reservoir volumes using them.
					applet.frame.MyPLPFrame.myPLPtool.mydbm.getReservoirs();
					// Function of Cota v Volume
					applet.frame.MyPLPFrame.myPLPtool.mydbm.loadFuncCotaVol();
					// Me servirá para estimar vol2cota intermedias
					System.out.println(" Inicio de Lectura de Base de Datos ... ");
					LoadDataBase(Hidro.getText(), Etapa.getText());
					System.out.println(" Metodología Finalizada");

					dispose();
				} catch (Exception e) {
					e.printStackTrace();
					String text = e.toString();
					String DlgButtons[] = { "Apply" };
					SimpleDialog dlg = new SimpleDialog(applet.frame, "Reading PLP Load Scenario information", text,
							DlgButtons, 1, 0, 0, 2);

				}

			}

			// Runs on every path through this branch, including after a failed load.
			dispose();
			return;

		}
	}

	/**
	 * Takes the simulation and stage as text, and every failure is reported in a dialog instead of
	 * being thrown to the caller.
	 */
	public void LoadDataBase(String hid, String eta) {
		int i = -1;
		int j = -1;
		int h = -1;
		int e = -1;
		int hhid = 0;
		int ix = 0;
		String auxs = "";

		// auxiliar variables
		boolean found = false;
		double auxf = 0;
		try {
			System.out.println("Cargando Información de la Base de Datos PLPRes");

			// Uses the JDBC-ODBC bridge driver with empty credentials; each early return below
			// closes the statement and connection before leaving.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");

			String dsn = "jdbc:odbc:PLPRes"; // ODBC name of access database
			String user = "";
			String password = "";
			Connection conPLPRes = DriverManager.getConnection(dsn, user, password);
			conPLPRes.setAutoCommit(true);
			Statement s = conPLPRes.createStatement();

			System.out.println(" ");
			System.out.println("-------------------------------------");
			System.out.println("       Despacho Seleccionado");
			System.out.println("-------------------------------------");
			System.out.println("       Hidrología/   Etapa");
			System.out.println(" " + StringUtil.strformat(hid, 16) + "/" + StringUtil.strformat(eta, 8));
			System.out.println(" ");

			h = Integer.parseInt(hid);
			e = Integer.parseInt(eta);

			String mihidro;
			// The label is padded to a fixed width: h=7 gives "Sim  7", h=42 gives "Sim 42" and
			// h=123 gives "Sim123". Any h outside 1..999 selects "MEDIA", and h becomes
			// Num_Simulaciones+1, so h-1 indexes the slot after the last simulation in
			// myPLPser.Data.
			if (h >= 1 && h < 10) {
				mihidro = "Sim  " + h;
			} else if (h >= 10 && h < 100) {
				mihidro = "Sim " + h;
			} else if (h >= 100 && h < 1000) {
				mihidro = "Sim" + h;
			} else {
				System.out.println("");
				System.out.println("Se consideró la media como simulación");
				System.out.println("");
				mihidro = "MEDIA";
				h = applet.frame.MyPLPFrame.myPLPtool.mydbm.getParam_Sim("Num_Simulaciones") + 1; // media
			}
			System.out.println(" mihidro = ***" + mihidro + "***");
			System.out.println(" etapa   = ***" + e + "***");

			// Ahora leo PLPIDSim
			ResultSet r1 = s.executeQuery("SELECT *\tFROM PLPIDSIMRes.csv   WHERE Etapa=" + e);

			// loop que asocia Caudales
			i = 0;
			// Column "Sim"+h is read for each row of the stage, so h=3 reads Sim3. hhid keeps the
			// value from the last row and becomes the suffix of the "Hidro" column read in the
			// next table.
			while (r1.next()) {
				i++;
				hhid = r1.getInt("Sim" + h);

			}
			// When no row matches the stage, nothing has been written to the schematic yet.
			if (i == 0) {
				String DlgButtons[] = { "OK" };
				String text = "Error: No se encontraron datos I";
				SimpleDialog dlg = new SimpleDialog(applet.frame, "Caution:", text, DlgButtons, 1, 0, 0, 2);
				s.close();
				conPLPRes.commit();
				conPLPRes.close();
				return;
			}

			applet.SimulateSetUp();

			// leo PLPAFLCERes
			r1 = s.executeQuery("SELECT *\tFROM PLPAFLCERes.csv   WHERE Etapa=" + e);
			// Ahora asocio variables dando vuelta el ciclo
			// loop que asocia Caudales
			i = 0;
			// Each CenNom is compared by exact name with the hdb_unit components. The first match
			// gets caudaffl from column Hidro<hhid> and the search stops; a name with no match is
			// only logged.
			while (r1.next()) {
				i++;
				auxs = r1.getString("CenNom");
				System.out.println("Cargando para " + auxs);
				found = false;
				for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
					comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
					if (TempComponent instanceof hdb_unit) {
						hdb_unit Temphdb_unit = (hdb_unit) TempComponent;
						if (Temphdb_unit.getName().equals(auxs)) {
							Temphdb_unit.caudaffl = r1.getDouble("Hidro" + hhid);
							found = true;
							break;
						}
					}

				}
				if (!found)
					System.out.println("Cautio: Unit " + auxs + " not found in Schematic!");

			}

			// leo plpemb
			r1 = s.executeQuery("SELECT *\tFROM plpemb.csv   WHERE Etapa=" + e + "   AND Hidro='" + mihidro + "'");
			// Ahora asocio variables dando vuelta el ciclo
			// loop que asocia Caudales
			i = 0;
			// Rows are filtered by stage and by the padded label, so the label format above must
			// match the Hidro column text exactly.
			while (r1.next()) {
				i++;
				auxs = r1.getString("EmbNom");
				System.out.println("Cargando para " + auxs);
				found = false;
				for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
					comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
					if (TempComponent instanceof hdb_res) {
						hdb_res Temphdb_res = (hdb_res) TempComponent;
						if (Temphdb_res.getName().equals(auxs)) {
							// EmbFac is divided by one million before it scales the volumes:
							// EmbFac=1000000 with EmbVini=50 gives Vini=50. The scaled volumes are
							// then converted through evalVol2Cota into Vinim and Vfinm.
							auxf = r1.getDouble("EmbFac") / 1000000.0;
							Temphdb_res.Vini = r1.getDouble("EmbVini") * auxf;
							Temphdb_res.Vfin = r1.getDouble("EmbVfin") * auxf;
							Temphdb_res.Vinim = applet.frame.MyPLPFrame.myPLPtool.mydbm.evalVol2Cota(
									Temphdb_res.Vini, auxs);
							Temphdb_res.Vfinm = applet.frame.MyPLPFrame.myPLPtool.mydbm.evalVol2Cota(
									Temphdb_res.Vfin, auxs);
							Temphdb_res.caudgener = r1.getDouble("EmbQgen");
							Temphdb_res.cauddef = r1.getDouble("EmbQdef");
							found = true;
							break;
						}
					}

				}
				if (!found)
					System.out.println("Cautio: Unit " + auxs + " not found in Schematic!");

			}
			// i counts the plpemb rows; returning here leaves the caudaffl values from the
			// previous loop already written.
			if (i == 0) {
				String DlgButtons[] = { "OK" };
				String text = "Error: No se encontraron datos II";
				SimpleDialog dlg = new SimpleDialog(applet.frame, "Caution:", text, DlgButtons, 1, 0, 0, 2);
				s.close();
				conPLPRes.commit();
				conPLPRes.close();
				return;
			}

			// loop que asocia Series
			for (i = 0; i < applet.frame.MyPLPFrame.myPLPser.numser; i++) {
				auxs = applet.frame.MyPLPFrame.myPLPser.SerNom[i];
				System.out.println("Cargando para " + auxs);
				found = false;
				for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
					comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
					if (TempComponent instanceof hdb_unit) {
						hdb_unit Temphdb_unit = (hdb_unit) TempComponent;
						if (Temphdb_unit.getName().equals(auxs)) {
							Temphdb_unit.caudspill = applet.frame.MyPLPFrame.myPLPser.Data[h - 1][i][e
									- 1][1];
							Temphdb_unit.caudgener = applet.frame.MyPLPFrame.myPLPser.Data[h - 1][i][e
									- 1][0];
							found = true;
							break;
						}
					}
					if (TempComponent instanceof hdb_res) {
						hdb_res Temphdb_res = (hdb_res) TempComponent;
						if (("Filt_" + Temphdb_res.getName()).equals(auxs)) {
							Temphdb_res.caudfilt = applet.frame.MyPLPFrame.myPLPser.Data[h - 1][i][e
									- 1][0];
							Temphdb_res.caudspill = applet.frame.MyPLPFrame.myPLPser.Data[h - 1][i][e
									- 1][1];
							found = true;
							break;
						}
					}

				}
				if (!found)
					System.out.println("Caution: Unit " + auxs + " not found in Schematic!");

			}

			// After the loop i equals numser, so this is true only when there are no series results;
			// that is an error only for a network that has series units.
			if (i == 0 && !applet.MySchematic.getComponents("hdb_ser").isEmpty()) {
				String DlgButtons[] = { "OK" };
				String text = "Error: No se encontraron datos II";
				SimpleDialog dlg = new SimpleDialog(applet.frame, "Caution:", text, DlgButtons, 1, 0, 0, 2);
				s.close();
				conPLPRes.commit();
				conPLPRes.close();
				return;
			}

			// loop to update values
			for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
				comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
				if (TempComponent instanceof hdb_link) {
					hdb_link Temphdb_link = (hdb_link) TempComponent;
					Temphdb_link.InformEndComponents();
				}
			}

			s.close();
			conPLPRes.commit();
			conPLPRes.close();
			String DlgButtons[] = { "OK" };
			SimpleDialog dlg = new SimpleDialog(applet.frame, "Caution:",
					"Finalización de Carga de Escenario: Simulación =" + mihidro + ", Etapa=" + e, DlgButtons,
					1, 0, 0, 2);
			// The state text reads, for example, "Sim  3 | Etapa:5" and records which scenario is
			// shown.
			applet.MySchematic.state = mihidro + " | Etapa:" + e;
			applet.frame.MyPLPFrame.View = true;

		} catch (Exception ex) {
			System.out.println("Error: al leer base de datos en carga de escenario" + ex);
			ex.printStackTrace();

			String DlgButtons[] = { "OK" };
			String text = "Error: al leer base de datos en carga de escenario" + ex;
			SimpleDialog dlg = new SimpleDialog(applet.frame, "Caution:", text, DlgButtons, 1, 0, 0, 2);

		}

		applet.MySchematicPanel.repaint();
	}

}
