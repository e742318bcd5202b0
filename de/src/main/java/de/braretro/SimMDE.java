package de.braretro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Vector;

/**
 * Power exchange (Mercado Diario de Electricidad): every hour the sale offers (PRODUCTORES,
 * OVHORA1..24) and the purchase offers (COMPRADORES, OAHORA1..24) of the data source MDE_DBwork
 * are matched where the aggregated supply curve meets the aggregated demand curve (SimMPE), and
 * each agent gets its matched energy (SimMDE_tabresultado). Results go to ./results/SimMDE.dat,
 * one file per agent with doSplitResInFiles, optional charts of price and energy per hour, and
 * the agents' files by e-mail (run) when a mail server is set.
 * With onePeriod (MTMarket, MTOS) the agents are given by addMarketAgent and only period 1 is
 * cleared: getClearPrice() clears it, assignDispatch() hands out the energies.
 */
public class SimMDE extends AnalysisTool implements Runnable {

	static final String DSN = "MDE_DBwork";
	static final String FileName = "./results/SimMDE.dat";
	static final String SplitFolder = "./results/MDE";

	/** the dialog that drives this market; messages go to its text area */
	SimMDEFrame MySimMDEFrame;

	/**
	 * With onePeriod the agents come only from addMarketAgent, and Calculate clears hour 1 alone.
	 */
	private final boolean onePeriod;
	private Connection dbtrab;
	/**
	 * offers, results and isSeller are parallel: index i is the same agent in all three and in
	 * lastTabs.
	 */
	private final Vector<SimMDE_taboferta> offers = new Vector<SimMDE_taboferta>();
	private final Vector<SimMDE_tabresultado> results = new Vector<SimMDE_tabresultado>();
	private final Vector<Boolean> isSeller = new Vector<Boolean>();

	/** clearing price [US$/MWh] and matched energy [MWh] per hour (1..24; index 0 unused) */
	double[] price = new double[25];
	double[] energy = new double[25];
	boolean[] cleared = new boolean[25];

	private boolean createCharts = false;
	private final Vector<StripChartFrame> chartFrames = new Vector<StripChartFrame>();

	private String smtpServer = "", emailFrom = "", emailPass = "";

	/** last clearing of the one-period market, handed out by assignDispatch */
	private SimMPE_taboferta[] lastTabs;

	public SimMDE(Schematic sch, boolean onePeriod) {
		super(sch);
		this.onePeriod = onePeriod;
	}

	/** Adds an agent with its offer and the table that receives its result. */
	public void addMarketAgent(SimMDE_taboferta offer, SimMDE_tabresultado result, boolean seller) {
		offers.addElement(offer);
		results.addElement(result);
		isSeller.addElement(seller);
	}

	/** Starts a new clearing: no price, no matched energy. */
	public void initMarket() {
		// Fresh arrays make hours that are not cleared again read 0 and false; a null lastTabs
		// makes assign give every agent 0.
		price = new double[25];
		energy = new double[25];
		cleared = new boolean[25];
		lastTabs = null;
	}

	/** Clears period 1 with the offers as they are now and returns its price. */
	public double getClearPrice() throws Exception {
		// Call this before assignDispatch, because assign reads the tables of the last
		// clearPeriod.
		if (!clearPeriod(1)) throw new Exception("The offers of the market don't cross");
		return price[1];
	}

	/** Gives each agent its energy of the last clearing of period 1. */
	public void assignDispatch() {
		assign(1);
	}

	public void setCreateCharts(boolean b) {
		createCharts = b;
	}

	public void setEmailParameters(String smtp, String from, String pass) {
		// null becomes empty. An empty server makes run only report, and an empty password skips
		// AUTH LOGIN. The password is not trimmed.
		smtpServer = smtp == null ? "" : smtp.trim();
		emailFrom = from == null ? "" : from.trim();
		emailPass = pass == null ? "" : pass;
	}

	/**
	 * Reads the offers of MDE_DBwork (unless given by addMarketAgent), clears hours 1 to 24 (one
	 * period with onePeriod), writes ./results/SimMDE.dat and draws the charts.
	 */
	public void Calculate() throws Exception {
		// offers are replaced from the data source only when not onePeriod; otherwise the agents
		// added by addMarketAgent are used.
		if (!onePeriod) loadAgents();
		if (offers.isEmpty()) throw new Exception("No offers in the market");
		initMarket();
		int hours = onePeriod ? 1 : 24;
		for (int h = 1; h <= hours; h++) {
			if (clearPeriod(h)) {
				assign(h);
				show("Hour " + h + ": price " + numformat(price[h], 9, 2) + " US$/MWh, energy "
						+ numformat(energy[h], 9, 2) + " MWh");
			} else {
				show("Hour " + h + ": the supply and demand offers don't cross, no energy matched");
			}
		}
		writeResults(hours);
		DoListResults(FileName);
		if (createCharts) drawCharts(hours);
	}

	/** One SimMDE_taboferta per participating agent of the data source, with its hourly offers. */
	private void loadAgents() throws Exception {
		openConnection();
		offers.clear();
		results.clear();
		isSeller.clear();
		for (int side = 0; side < 2; side++) {
			boolean seller = side == 0;
			Vector<String> codes = new Vector<String>();
			Statement s = dbtrab.createStatement();
			// Only rows with PARTICIPA true are taken. The codes are read and the statement closed
			// before the per-agent queries run on the same connection.
			ResultSet r = s.executeQuery(seller ? "SELECT COD_UP, PARTICIPA FROM PRODUCTORES ORDER BY COD_UP"
					: "SELECT COD_UA, PARTICIPA FROM COMPRADORES ORDER BY COD_UA");
			while (r.next())
				if (r.getBoolean(2)) codes.addElement(r.getString(1));
			s.close();
			for (String code : codes) {
				SimMDE_taboferta of = new SimMDE_taboferta();
				if (seller) {
					of.cod_UP = code;
					of.cargarOfVenta(dbtrab, code);
				} else {
					of.cod_UA = code;
					of.cargarOfAdquisicion(dbtrab, code);
				}
				String check = of.verifyCompletDatos();
				// Agents that fail verifyCompletDatos are reported and left out of all three
				// lists.
				if (!check.equals("OK")) {
					show(code + ": " + check + " - not in the market");
					continue;
				}
				of.setEmailAdresses(readEmails(code));
				addMarketAgent(of, new SimMDE_tabresultado(of), seller);
			}
		}
		show("Offers read from " + DSN + ": " + offers.size() + " agents");
	}

	private void openConnection() throws SQLException {
		if (dbtrab == null || dbtrab.isClosed()) dbtrab = DeepEdit.OpenODBC_JDBCConnection(DSN, false);
		if (dbtrab == null) throw new SQLException("Cannot open the data source " + DSN);
	}

	/** The agent's e-mail addresses (table CORREOS), none when the table has no row for it. */
	private String[] readEmails(String code) {
		Vector<String> v = new Vector<String>();
		try (PreparedStatement ps = dbtrab.prepareStatement("SELECT EMAIL FROM CORREOS WHERE COD_AGENTE = ?")) {
			ps.setString(1, code);
			ResultSet r = ps.executeQuery();
			while (r.next()) if (r.getString(1) != null) v.addElement(r.getString(1).trim());
		} catch (SQLException e) {
			System.out.println("No e-mail addresses for " + code + ": " + e.getMessage());
		}
		// Returns null, not an empty array, when there is no address; run skips such agents.
		return v.isEmpty() ? null : v.toArray(new String[0]);
	}

	/** Matches period h through SimMPE; false when the curves don't cross. */
	private boolean clearPeriod(int h) {
		Vector<SimMPE_taboferta> ventas = new Vector<SimMPE_taboferta>();
		Vector<SimMPE_taboferta> compras = new Vector<SimMPE_taboferta>();
		lastTabs = new SimMPE_taboferta[offers.size()];
		for (int i = 0; i < offers.size(); i++) {
			SimMDE_taboferta of = offers.elementAt(i);
			// At most 25 segments. The loop copies points 0 to n, so n+1 entries of both ofhora
			// arrays are used.
			int n = Math.min(of.numtramos[h], 25);
			if (!of.participa || n < 1) continue;
			boolean seller = isSeller.elementAt(i);
			// The second argument is 0 for a sale offer and 1 for a purchase.
			SimMPE_taboferta t = new SimMPE_taboferta(seller ? of.cod_UP : of.cod_UA, seller ? 0 : 1);
			for (int k = 0; k <= n; k++) {
				t.ofhora[k].precio = of.ofhora[h][k].precio;
				t.ofhora[k].energia = of.ofhora[h][k].energia;
			}
			t.numtramos = n;
			// QD starts at 0, because assign reads this table's QD as the agent's energy.
			t.QD = 0;
			// Agents skipped above keep a null entry here and get 0 energy in assign.
			lastTabs[i] = t;
			(seller ? ventas : compras).addElement(t);
		}
		// Price and energy are reset first, so a failed or non-crossing clearing leaves 0 and
		// cleared false.
		cleared[h] = false;
		price[h] = 0;
		energy[h] = 0;
		try {
			Vector sol = new SimMPE(ventas, compras).obtenerSolucion();
			// A first element other than 1 means the curves don't cross.
			if (((double[]) sol.elementAt(0))[0] != 1) return false;
			SimMDE_ptocva tr = (SimMDE_ptocva) sol.elementAt(1);
			price[h] = tr.precio;
			energy[h] = tr.energia;
			cleared[h] = true;
		} catch (RuntimeException e) {
			System.out.println("Clearing of period " + h + ": " + e);
			return false;
		}
		return true;
	}

	private void assign(int h) {
		for (int i = 0; i < offers.size(); i++) {
			SimMDE_tabresultado res = results.elementAt(i);
			SimMPE_taboferta t = lastTabs == null ? null : lastTabs[i];
			boolean in = t != null && cleared[h];
			res.participa[h] = offers.elementAt(i).participa;
			res.energiacas[h] = in ? t.QD : 0.0;
			res.tramocas[h] = in ? t.tramocas : 0;
			// potencia, when present, mirrors the matched energy.
			if (res.potencia != null) res.potencia[h] = res.energiacas[h];
		}
	}

	private String code(int i) {
		return isSeller.elementAt(i) ? offers.elementAt(i).cod_UP : offers.elementAt(i).cod_UA;
	}

	private void writeResults(int hours) throws IOException {
		CreateDirectory(RESULT_FOLDER);
		try (PrintWriter out = new PrintWriter(new FileOutputStream(FileName))) {
			out.println("--------------------------------------------------------------");
			out.println("Deep-Edit Power Exchange Simulation");
			out.println("--------------------------------------------------------------");
			out.println("System Name : " + (ActSchematic == null ? "" : ActSchematic.getsysname()));
			out.println();
			out.print(strformat("Hour", 6) + strformat("Price[US$/MWh]", 16) + strformat("Energy[MWh]", 14));
			for (int i = 0; i < offers.size(); i++) out.print(strformat((isSeller.elementAt(i) ? "S:" : "B:") + code(i), 14));
			out.println();
			for (int h = 1; h <= hours; h++) {
				// "no matching" takes width 30, the 16 of the price plus the 14 of the energy, so
				// the agent columns stay aligned.
				out.print(numformat(h, 6) + (cleared[h] ? numformat(price[h], 16, 2) + numformat(energy[h], 14, 2)
						: strformat("no matching", 30)));
				for (int i = 0; i < offers.size(); i++) out.print(numformat(results.elementAt(i).energiacas[h], 14, 2));
				out.println();
			}
		}
	}

	private void drawCharts(int hours) {
		String[] labels = new String[hours];
		double[][] p = new double[hours][1];
		// Row h-1 is hour h; column 0 is the total matched energy and column i+1 is agent i.
		double[][] e = new double[hours][1 + offers.size()];
		String[] names = new String[1 + offers.size()];
		names[0] = "Matched energy";
		for (int i = 0; i < offers.size(); i++) names[i + 1] = code(i);
		for (int h = 1; h <= hours; h++) {
			labels[h - 1] = "" + h;
			p[h - 1][0] = price[h];
			e[h - 1][0] = energy[h];
			for (int i = 0; i < offers.size(); i++) e[h - 1][i + 1] = results.elementAt(i).energiacas[h];
		}
		StripChartFrame pf = new StripChartFrame("Market Clearing Price", p, new String[] {"Price"}, "Power exchange",
				labels, "Hour", "US$/MWh");
		StripChartFrame ef = new StripChartFrame("Matched Energy", e, names, "Power exchange", labels, "Hour", "MWh");
		ef.setLocation(450, 320);
		for (StripChartFrame f : new StripChartFrame[] {pf, ef}) {
			chartFrames.addElement(f);
			f.setVisible(true);
		}
	}

	public void disposeChartFrames() {
		for (StripChartFrame f : chartFrames) f.dispose();
		chartFrames.clear();
	}

	public void finalizeMDEConnection() throws SQLException {
		if (dbtrab != null && !dbtrab.isClosed()) dbtrab.close();
		dbtrab = null;
	}

	/** Each agent's offer and its matched energy per hour in ./results/MDE/<code>.dat. */
	public void doSplitResInFiles() throws FileNotFoundException, IOException {
		if (!CreateDirectory(SplitFolder)) throw new IOException("Cannot create " + SplitFolder);
		for (int i = 0; i < offers.size(); i++) {
			try (PrintWriter out = new PrintWriter(new FileOutputStream(splitFile(i)))) {
				offers.elementAt(i).write2Stream(out);
				out.println("Result:");
				out.println(strformat("Hour", 6) + strformat("Price[US$/MWh]", 16) + strformat("Energy[MWh]", 14));
				SimMDE_tabresultado res = results.elementAt(i);
				// Hours that did not clear are written with a price of 0.
				for (int h = 1; h < offers.elementAt(i).ofhora.length && h < 25; h++)
					out.println(numformat(h, 6) + numformat(price[h], 16, 2) + numformat(res.energiacas[h], 14, 2));
			}
		}
		show("Results split in " + SplitFolder);
	}

	private File splitFile(int i) {
		return new File(SplitFolder, code(i) + ".dat");
	}

	/** Deletes every offer of the data source. */
	public void erase() throws Exception {
		openConnection();
		try (Statement s = dbtrab.createStatement()) {
			s.executeUpdate("DELETE FROM PRODUCTORES");
			s.executeUpdate("DELETE FROM COMPRADORES");
			for (int h = 1; h < 25; h++) {
				s.executeUpdate("DELETE FROM OVHORA" + h);
				s.executeUpdate("DELETE FROM OAHORA" + h);
			}
		}
		show("All offers deleted from " + DSN);
	}

	/** Sends each agent its result file through the mail server set, when one is set. */
	public void run() {
		// run needs the files written by doSplitResInFiles; agents without addresses or without a
		// file are skipped.
		if (smtpServer.length() == 0) {
			show("No mail server set: the results stay in " + SplitFolder);
			return;
		}
		for (int i = 0; i < offers.size(); i++) {
			String[] to = offers.elementAt(i).getEmailAdresses();
			File f = splitFile(i);
			if (to == null || !f.isFile()) continue;
			try {
				String body = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				for (String a : to) {
					sendMail(a, "Power exchange results of " + code(i), body);
					show("Results of " + code(i) + " sent to " + a);
				}
			} catch (IOException e) {
				show("E-mail of " + code(i) + " not sent: " + e.getMessage());
			}
		}
	}

	/** Plain SMTP (host or host:port, port 25 by default), AUTH LOGIN when a password is given. */
	private void sendMail(String to, String subject, String body) throws IOException {
		String host = smtpServer;
		int port = 25;
		// "host:port" splits at the last colon, e.g. host:587 gives port 587. c > 0 keeps a
		// leading colon from being read as a port.
		int c = host.lastIndexOf(':');
		if (c > 0) {
			port = Integer.parseInt(host.substring(c + 1));
			host = host.substring(0, c);
		}
		try (Socket so = new Socket(host, port)) {
			so.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(so.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(so.getOutputStream(), StandardCharsets.UTF_8));
			// Each step must get its expected code, or an IOException ends this agent's mails; the
			// socket closes either way.
			reply(in, 220);
			command(out, in, "HELO localhost", 250);
			if (emailPass.length() > 0) {
				command(out, in, "AUTH LOGIN", 334);
				// AUTH LOGIN sends the user name and the password, each Base64-encoded, each after
				// a 334 prompt.
				command(out, in, b64(emailFrom), 334);
				command(out, in, b64(emailPass), 235);
			}
			command(out, in, "MAIL FROM:<" + emailFrom + ">", 250);
			command(out, in, "RCPT TO:<" + to + ">", 250);
			command(out, in, "DATA", 354);
			out.print("From: " + emailFrom + "\r\nTo: " + to + "\r\nSubject: " + subject + "\r\n\r\n");
			// Lines starting with "." get a second "." so none reads as the lone "." that ends
			// DATA; every line ends in CRLF.
			for (String line : body.split("\r?\n")) out.print((line.startsWith(".") ? "." : "") + line + "\r\n");
			command(out, in, ".", 250);
			command(out, in, "QUIT", 221);
		}
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static void command(PrintWriter out, BufferedReader in, String cmd, int expected) throws IOException {
		out.print(cmd + "\r\n");
		out.flush();
		reply(in, expected);
	}

	private static void reply(BufferedReader in, int expected) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) throw new IOException("Mail server closed the connection");
		} while (line.length() > 3 && line.charAt(3) == '-');
		// Only the last line's code is checked.
		if (!line.startsWith(String.valueOf(expected))) throw new IOException("Mail server: " + line);
	}

	private void show(String s) {
		if (MySimMDEFrame != null) MySimMDEFrame.appendText(s);
		else System.out.println(s);
	}
}
