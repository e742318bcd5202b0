package de.braretro;

import de.braretro.vsi.VSI_report;
import de.beldelix.ExcelUtil;
import de.lorronia.DE_ClassEnums;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.lorronia.ParameterInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.xml.bind.JAXBContext;

/**
 * The start of DeepEdit, the power system editor. main checks the licence (Obj.expirable,
 * Obj.expDate) and then makes one call, startAfterLicenceCheck(), which builds the pin grid, the
 * main window (DeepEditFrame) with its drawing area and an empty schematic.
 * <p>
 * The class is shaped like the applet it once was (getCodeBase, getDocumentBase, getImage) and
 * holds the program's statics: the main window, the schematic, the drawing area, the pin grid,
 * the options and the parameter defaults, the data sources, and the handlers of the main window's
 * menu entries (UserWants...).
 */
public class DeepEdit {

	// ------------------------------------------------------------------ the program's statics
	/** the main window */
	public static DeepEditFrame frame;
	/** the schematic being edited */
	public static Schematic MySchematic;
	/** the drawing area of the main window */
	public static SchematicPanel MySchematicPanel;
	/** the status line of the main window */
	public static StatusPanel MyStatusPanel;
	/** the grid of connection points: every pin of a component registers here */
	public static Pin[][] PinGrid;
	/** the running program (the instance main makes) */
	static DeepEdit theApp;
	/** true while the program runs with its windows; false for batch runs (messages to the console) */
	public static boolean isGUI = true;
	/** set by main: Exit then ends the Java machine */
	static boolean startedFromMain = false;

	/**
	 * Size of the pin grid in grid points; components are placed inside these bounds.
	 */
	static final int MaxXPoints = 500;
	static final int MaxYPoints = 400;
	/** grid step in pixels (zoom level 1 to 16) */
	static int gridStep = 6;
	public static int GridStepPower = 6;
	public static int GridStepMarket = 6;

	public static Font TextFont = new Font("Dialog", Font.PLAIN, 12);
	/** the components draw for a dark background (ColorSelectorFrame's defaults) */
	public static Color BackGroundColor = new Color(0, 0, 60);
	public static Color GridColor = Color.lightGray;
	public static boolean ShowGrid = true;
	public static boolean ShowAlias = false;
	public static boolean ShowPins = true;
	public static boolean PrintConnecWarnings = false;
	/** view mode: nothing can be moved or edited */
	public static boolean ViewMode = false;
	/** caption language of the menus: 0 English, 1 Spanish (babel columns) */
	public static int language = DE_GeneralEnums.Language.English.getValue();

	/** prefixes of the outside programs' paths, Windows and Unix form */
	public static String PathDOS = ".\\";
	public static String PathUNIX = "./";

	/** GIS display settings (display bits, projection, map window size) */
	public static int GISDL = 0x7FFEFF;
	public static String GISprojection = "Equirectangle";
	public static int GISscreenw = 600;
	public static int GISscreenh = 700;
	/** the map view (View GIS), null while it is closed */
	public static GeoMap MyGIS;
	/** the GIS display options, open together with the map view */
	public GISFrame MyGISFrame;

	// single instances of the small windows
	public static ZoomFrame MyZoomFrame;
	public static TimeFrame MyTimeFrame;
	public static PrintOptionsFrame MyPrintOptionsFrame;
	public static SearchNameFrame MySearchNameFrame;
	public static OverviewFrame MyOverviewFrame;
	public static ViewDBFrame MyViewDBFrame;
	public static ColorSelectorFrame MyColorSelectorFrame;

	/**
	 * The genetic run's logs, opened by UserWantsOptimalFeeder; null before the first run.
	 */
	public static PrintStream myPrintStream;
	public static PrintStream myPrintStream1;

	/** files the program reads, relative to the working directory */
	static final String PARAMETER_FILE = "." + File.separator + "config" + File.separator + "ParameterInfo.xml";
	static final String OPTIONS_FILE = "." + File.separator + "config" + File.separator + "options.properties";
	static final String EXAMPLES_FOLDER = "." + File.separator + "examples";

	private static DE_GeneralEnums.editor eEditor = DE_GeneralEnums.editor.Power;
	/**
	 * Cleared on Close and when the component itself is removed.
	 */
	private static Simulation ActiveSimulation;
	private static ParameterInfo oParameterInfo;
	private static Properties options;
	private static String sVisualImportCase;
	private static Image FrameIconImage;

	// ------------------------------------------------------------------ start
	public static void main(String[] args) {
		// The licence is checked before anything is built, so an expired licence opens no window.
		if (!isLicenceValid()) {
			// Calendar.MONTH counts from 0, hence the +1: an expDate in March prints as 3.
			String notice = "This DeepEdit licence expired on "
					+ Obj.expDate.get(Calendar.YEAR) + "-" + (Obj.expDate.get(Calendar.MONTH) + 1) + "-"
					+ Obj.expDate.get(Calendar.DAY_OF_MONTH) + ". The program does not open.";
			System.err.println(notice);
			// In a headless run there is only the error stream: no dialog and no System.exit, and
			// main just returns.
			if (!GraphicsEnvironment.isHeadless()) {
				JOptionPane.showMessageDialog(null, notice, "DeepEdit", JOptionPane.WARNING_MESSAGE);
				// Ends the machine with status 1 once the dialog is closed.
				System.exit(1);
			}
			return;
		}
		// This is set only here, so Exit ends the machine just for a program started by main;
		// callers of startAfterLicenceCheck keep running.
		startedFromMain = true;
		startAfterLicenceCheck();
	}

	/**
	 * False once today is past Obj.expDate while Obj.expirable holds (the expiry day itself is
	 * still valid).
	 */
	public static boolean isLicenceValid() {
		// A build without expiry never checks the date.
		if (!Obj.expirable) return true;
		Calendar today = new GregorianCalendar();
		// This is today at 00:00, so the hour plays no part: the whole expiry day stays valid
		// whatever time of that day expDate holds.
		Calendar startOfToday = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		return !startOfToday.after(Obj.expDate);
	}

	/**
	 * The work after the licence check: the program with its main window, an empty schematic in
	 * the power editor. Returns the running program.
	 */
	public static DeepEdit startAfterLicenceCheck() {
		DeepEdit app = new DeepEdit();
		app.init();
		return app;
	}

	/** Builds the pin grid, the schematic, the main window and shows it. */
	public void init() {
		// Set first, because loadSchematicFromFile goes through theApp.setSchematic once it is
		// set.
		theApp = this;
		// The options are read before the language is taken from them and before the window is
		// built.
		getOptions();
		getParameterInfo();
		String sLanguage = getOptionValue("DE_Language");
		// Any other value, or none, keeps English; the case of the option does not matter.
		if ("Spanish".equalsIgnoreCase(sLanguage)) language = DE_GeneralEnums.Language.Spanish.getValue();
		PinGrid = newPinGrid();
		MySchematic = new Schematic();
		eEditor = DE_GeneralEnums.editor.Power;
		// Marked unmodified, so leaving or replacing the empty schematic asks nothing
		// (confirmDiscard).
		MySchematic.Modified = false;
		frame = new DeepEditFrame(this);
		// setTitle reads the schematic, so it comes after MySchematic is set.
		frame.setTitle(eEditor, MySchematic);
		frame.setVisible(true);
		StatusMessage("Ready");
	}

	static Pin[][] newPinGrid() {
		// 500 × 400 = 200,000 Pin objects per call: once at start, on New and Close, and for each
		// opened schematic.
		Pin[][] grid = new Pin[MaxXPoints][MaxYPoints];
		for (int x = 0; x < MaxXPoints; x++) {
			for (int y = 0; y < MaxYPoints; y++) {
				// Each cell gets its own Pin, so a new grid carries no connections of an earlier
				// schematic.
				grid[x][y] = new Pin();
			}
		}
		return grid;
	}

	// ------------------------------------------------------------------ applet shape
	/** the working directory, where the program's folders are */
	public URL getCodeBase() {
		try {
			// The working directory as a file URL; getImage resolves relative names against it.
			return new File(".").getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			// With a null base, getImage fails on relative names and then returns null.
			return null;
		}
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public Image getImage(URL url, String name) {
		try {
			// The toolkit loads lazily: a missing file still gives an Image here, and the loading
			// fails later.
			return Toolkit.getDefaultToolkit().getImage(new URL(url, name));
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** icon of the program's windows */
	public static Image getFrameIconImage() {
		// Made once and shared by every window.
		if (FrameIconImage == null) {
			FrameIconImage = makeIcon(new Color(0, 64, 128), Color.white, "DE", 32);
		}
		return FrameIconImage;
	}

	/** a small square image with a short text, for icons and the marks the components draw */
	static Image makeIcon(Color back, Color fore, String text, int size) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(back);
		// size − 1 keeps the right and bottom edges inside the image; the corner arcs are size/4,
		// 8 pixels for 32.
		g.fillRoundRect(0, 0, size - 1, size - 1, size / 4, size / 4);
		if (text != null && text.length() > 0) {
			g.setColor(fore);
			// The font shrinks with the text: 32 pixels and "DE" give 32·2/4 = 16 points, and
			// never less than 6.
			g.setFont(new Font("SansSerif", Font.BOLD, Math.max(6, size * 2 / (text.length() + 2))));
			int w = g.getFontMetrics().stringWidth(text);
			// The text is centred across; a baseline at half height plus a third of the ascent
			// roughly centres the letters vertically.
			g.drawString(text, (size - w) / 2, size / 2 + g.getFontMetrics().getAscent() / 3);
		}
		g.dispose();
		return img;
	}

	// ------------------------------------------------------------------ grid, zoom, time
	public static int getMaxXPoints() {
		return MaxXPoints;
	}

	public static int getMaxYPoints() {
		return MaxYPoints;
	}

	public static int getGridStep() {
		return gridStep;
	}

	public static void setGridStep(int step) {
		// Clamped to 1..16: 0 becomes 1 and 20 becomes 16.
		if (step < 1) step = 1;
		if (step > 16) step = 16;
		gridStep = step;
	}

	public static void setGridColor(Color c) {
		GridColor = c;
		if (MySchematicPanel != null) MySchematicPanel.repaint();
	}

	/** Redraws the drawing area after the grid step changed. */
	public static void updateZoom() {
		if (MySchematicPanel != null) {
			// Sizes first, then the scrollbars, then the drawing, as setSchematic does.
			MySchematicPanel.CheckDimensions();
			MySchematicPanel.AdjustScrollbars();
			MySchematicPanel.repaint();
		}
		// The zoom slider follows changes made elsewhere.
		if (MyZoomFrame != null) MyZoomFrame.updatevalue(gridStep);
	}

	/**
	 * The schematic's active period or month changed (Time Control): every component is set
	 * active or inactive for it, the loads take their power for it and the drawing is redone.
	 */
	public static void updateTime() {
		// The active flags for the new period come first, then the loads for it.
		MySchematic.CheckActive();
		MySchematic.updateload();
		StatusMessage("Period " + MySchematic.getactperiod() + ", month " + MySchematic.getactmonth());
		if (MyTimeFrame != null) {
			MyTimeFrame.me.setText("Year:" + MySchematic.getactperiod());
			MyTimeFrame.Mme.setText("Month:" + MySchematic.getactmonth());
		}
		if (MySchematicPanel != null) MySchematicPanel.repaint();
	}

	/**
	 * Tells every component which components share each of its pins (Pin.SimulateSetUp); the
	 * tools then call InformAllComponents and read con1/con2.
	 */
	public static void SimulateSetUp() {
		// Walks all 200,000 cells, setting up only pins with components, each told its grid
		// position. PinGrid must not be null.
		for (int x = 0; x < PinGrid.length; x++) {
			for (int y = 0; y < PinGrid[x].length; y++) {
				Pin p = PinGrid[x][y];
				if (p != null && p.ComponentsSize() > 0) p.SimulateSetUp(x, y);
			}
		}
	}

	public static void SimulateSetUpOnePoint(int x, int y) {
		// Coordinates off the grid are ignored.
		if (x < 0 || y < 0 || x >= PinGrid.length || y >= PinGrid[x].length) return;
		if (PinGrid[x][y] != null) PinGrid[x][y].SimulateSetUp(x, y);
	}

	/** Shows a message on the main window's status line (on the console without a window). */
	public static void StatusMessage(String msg) {
		// With windows up but no status line yet, the message is lost.
		if (MyStatusPanel != null) MyStatusPanel.StatusMessage(msg);
		else if (!isGUI) System.out.println(msg);
	}

	public static Color getDefaultCaptionColor() {
		return Color.yellow;
	}

	public static Color getDefaultLabelTextColor() {
		return Color.yellow;
	}

	// ------------------------------------------------------------------ editor and components
	public static DE_GeneralEnums.editor getEditor() {
		return eEditor;
	}

	/** Switches between the power, market and hydro editors. */
	public static void setEditor(DE_GeneralEnums.editor e) {
		eEditor = e;
		// Each part is null-guarded, so the editor can be set before the window exists.
		if (MySchematic != null) MySchematic.setEditor(e);
		if (frame != null) {
			frame.setTitle(e, MySchematic);
			frame.updateEditorMenus(e);
		}
		if (MySchematicPanel != null) MySchematicPanel.repaint();
	}

	public static Schematic getActiveSchematic() {
		return MySchematic;
	}

	public static Simulation getActiveSimulation() {
		return ActiveSimulation;
	}

	public static void setActiveSimulation(Simulation sim) {
		ActiveSimulation = sim;
	}

	/** the components of the schematic whose class name is the given one */
	public static List<comp> getComponents(String sClassName) {
		return MySchematic.getComponents(sClassName);
	}

	public static comp getComponent(String sName, String sClassName) {
		return MySchematic.SearchComponentByName(sClassName, sName);
	}

	/** Adds a component to the schematic (and redraws). */
	public static void addComponent(comp c) {
		MySchematic.addComponent(c);
		if (MySchematicPanel != null) MySchematicPanel.repaint();
	}

	public static void removeComponent(comp c) {
		MySchematic.removeComponent(PinGrid, c);
		// Removing the active simulation clears it, so a removed component never stays active.
		if (c == ActiveSimulation) ActiveSimulation = null;
		if (MySchematicPanel != null) MySchematicPanel.repaint();
	}

	/** the control areas of the network components, each once */
	public static List<String> getCtrlaList() {
		// LinkedHashSet keeps the first-seen order and each name once. Blank names are left out
		// and the rest are kept untrimmed, so "A " and "A" both appear.
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
			Object o = MySchematic.Components.elementAt(ix);
			if (o instanceof ndb_comp) {
				String s = ((ndb_comp) o).getctrla();
				if (s != null && s.trim().length() > 0) set.add(s);
			}
		}
		return new ArrayList<String>(set);
	}

	/** names of the component classes (the classes of DE_ClassEnums) */
	public static List<String> getDeepEditClasses() {
		List<String> l = new ArrayList<String>();
		// getDeclaredClasses fixes no order, so the list has none either.
		for (Class<?> c : DE_ClassEnums.class.getDeclaredClasses()) {
			String s = c.getSimpleName();
			if (!s.equals("System") && !s.equals("ConstraintRecord")) l.add(s);
		}
		return l;
	}

	// ------------------------------------------------------------------ parameter defaults
	/**
	 * The parameter defaults (./config/ParameterInfo.xml, JAXB root data-set with one record per
	 * class and parameter), read once.
	 */
	static synchronized ParameterInfo getParameterInfo() {
		// The defaults are read once per run: a failed read is not retried, and the empty defaults
		// stay.
		if (oParameterInfo == null) {
			ParameterInfo pi = null;
			File f = new File(PARAMETER_FILE);
			if (f.isFile()) {
				try {
					// Any JAXB failure leaves pi null and falls through to the empty defaults
					// below.
					pi = (ParameterInfo) JAXBContext.newInstance(ParameterInfo.class).createUnmarshaller().unmarshal(f);
				} catch (Exception e) {
					System.err.println("Reading " + PARAMETER_FILE + ": " + e);
				}
			} else {
				System.err.println("Parameter defaults not found: " + f.getAbsolutePath());
			}
			if (pi == null) pi = new ParameterInfo();
			// The list is never null after this.
			if (pi.getParameterInfo() == null) pi.setParameterInfo(new ArrayList<>());
			oParameterInfo = pi;
		}
		return oParameterInfo;
	}

	public static boolean isSupportedParameter(String sClassName, String sParameterName) {
		// A null name is never supported.
		if (sClassName == null || sParameterName == null) return false;
		return getParameterInfo().isParameterSupported(sClassName, sParameterName);
	}

	/** the default of a parameter of a class, or null when the class has no such parameter */
	public static ParameterData getDefaultParameterInfo(String sClassName, String sParameterName) {
		// Unsupported pairs return null without asking for their defaults.
		if (!isSupportedParameter(sClassName, sParameterName)) return null;
		return getParameterInfo().getDefaultParameterInfo(sClassName, sParameterName);
	}

	public static boolean isParameterShowInGUI(String sClassName, String sParameterName) {
		return isSupportedParameter(sClassName, sParameterName)
				&& getParameterInfo().isShowInGUI(sClassName, sParameterName);
	}

	// ------------------------------------------------------------------ options
	/** the option store (./config/options.properties), read once */
	static synchronized Properties getOptions() {
		// Read once; a missing file gives an empty store, so every option reads as unset.
		if (options == null) {
			options = new Properties();
			File f = new File(OPTIONS_FILE);
			if (f.isFile()) {
				try (InputStream in = new FileInputStream(f)) {
					options.load(in);
				} catch (IOException e) {
					System.err.println("Reading " + OPTIONS_FILE + ": " + e);
				}
			}
		}
		return options;
	}

	/** the option's value, or null when it is not set */
	public static String getOptionValue(String sKey) {
		return getOptions().getProperty(sKey);
	}

	/** the option as a number; 0 when it is not set or not a number */
	public static double getDoubleOptionValue(String sKey) {
		String s = getOptionValue(sKey);
		// Unset or not a number gives 0: " 12.5 " reads as 12.5, "12,5" as 0.
		if (s == null) return 0.0;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/** the option as a flag; false when it is not set */
	public static boolean getBooleanOptionValue(String sKey) {
		String s = getOptionValue(sKey);
		// parseBoolean counts only "true", in any case; "yes" and "1" are false.
		return s != null && Boolean.parseBoolean(s.trim());
	}

	/** Sets an option and writes the option store. */
	public static synchronized void setOptionValue(String sKey, String sValue) {
		// A null value removes the option.
		if (sValue == null) getOptions().remove(sKey);
		else getOptions().setProperty(sKey, sValue);
		// Each change rewrites the whole store and makes the config folder when it is missing.
		File f = new File(OPTIONS_FILE);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			getOptions().store(out, "DeepEdit options");
		} catch (IOException e) {
			// A write error is only reported; the value stays set for this run.
			System.err.println("Writing " + OPTIONS_FILE + ": " + e);
		}
	}

	public static void setOptionValue(String sKey, double dValue) {
		// String.valueOf(8080.0) is "8080.0", which getDoubleOptionValue reads back as 8080.
		setOptionValue(sKey, String.valueOf(dValue));
	}

	public static void setOptionValue(String sKey, boolean bValue) {
		setOptionValue(sKey, String.valueOf(bValue));
	}

	// ------------------------------------------------------------------ data sources
	/** ODBC name of the component database (./database/DeepDB.mdb) */
	public static String getDeepDBName() {
		return "DeepDB";
	}

	/**
	 * Opens an ODBC data source by name (jdbc:odbc:NAME through the JDBC-ODBC bridge); a path of
	 * an Access file (.mdb, .accdb) opens that file. bManualCommit true turns auto-commit off: the
	 * caller commits. Returns null when the source cannot be opened.
	 */
	public static Connection OpenODBC_JDBCConnection(String sName, boolean bManualCommit) {
		String sUrl;
		String l = sName.toLowerCase();
		// Only a name ending in .mdb or .accdb is taken as a file; anything else is a data source
		// name. A null name throws here.
		if (l.endsWith(".mdb") || l.endsWith(".accdb")) {
			sUrl = accessUrl(sName);
		} else {
			sUrl = "jdbc:odbc:" + sName;
		}
		return openConnection("sun.jdbc.odbc.JdbcOdbcDriver", sUrl, bManualCommit);
	}

	/**
	 * Opens a database file: an Access file (a path holding .mdb or .accdb) through the Access
	 * driver, any other file as SQLite. bManualCommit as for OpenODBC_JDBCConnection.
	 */
	public static Connection OpenJDBCConnection(String sPath, boolean bManualCommit) {
		String l = sPath.toLowerCase();
		// This tests contains, not endsWith: any path holding .mdb or .accdb goes to the Access
		// driver, and the rest is opened as SQLite.
		if (l.contains(".mdb") || l.contains(".accdb")) {
			return openConnection("sun.jdbc.odbc.JdbcOdbcDriver", accessUrl(sPath), bManualCommit);
		}
		return openConnection("org.sqlite.JDBC", "jdbc:sqlite:" + sPath, bManualCommit);
	}

	private static String accessUrl(String sPath) {
		// Only a path ending in .accdb gets the .accdb driver; every other path gets the .mdb one.
		if (sPath.toLowerCase().endsWith(".accdb")) {
			return "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=" + sPath;
		}
		return "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + sPath;
	}

	private static Connection openConnection(String sDriver, String sUrl, boolean bManualCommit) {
		try {
			// Loads the driver class; a missing driver lands in the catch like a failed
			// connection.
			Class.forName(sDriver);
			Connection c = DriverManager.getConnection(sUrl);
			// bManualCommit true means auto-commit off: the work stays pending until the caller
			// commits.
			c.setAutoCommit(!bManualCommit);
			return c;
		} catch (Exception e) {
			System.err.println("Cannot open " + sUrl + ": " + e);
			return null;
		}
	}

	/** Commits what is pending (when auto-commit is off) and closes the connection. */
	public static void CloseJDBCConnection(Connection c) {
		if (c == null) return;
		try {
			// When a manual-commit connection closes, its pending work is committed, not rolled
			// back.
			if (!c.isClosed() && !c.getAutoCommit()) c.commit();
		} catch (SQLException e) {
			System.err.println("Commit before closing: " + e);
		}
		// The connection is closed even when the commit failed.
		try {
			c.close();
		} catch (SQLException e) {
			System.err.println("Closing connection: " + e);
		}
	}

	/** The component database connection (DeepEditFrame.con), opened when first needed. */
	static Connection getDeepDBConnection() throws SQLException {
		try {
			// The connection is kept open across calls; a failing isClosed drops it, and a new one
			// is opened.
			if (DeepEditFrame.con != null && !DeepEditFrame.con.isClosed()) return DeepEditFrame.con;
		} catch (SQLException e) {
			DeepEditFrame.con = null;
		}
		// Manual commit: whoever writes must commit, as UserWantsSaveDatabase does.
		DeepEditFrame.con = OpenODBC_JDBCConnection(getDeepDBName(), true);
		// Turns the null of a failed open into an exception for the callers' catch.
		if (DeepEditFrame.con == null) throw new SQLException("Cannot open the component database " + getDeepDBName());
		return DeepEditFrame.con;
	}

	// ------------------------------------------------------------------ files
	public static File createTempFile(String prefix, String suffix) {
		try {
			File f = File.createTempFile(prefix, suffix);
			// Removed when the machine ends, if not sooner.
			f.deleteOnExit();
			return f;
		} catch (IOException e) {
			// Unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	/** a file chosen by the user, or null */
	public static String showOpenFileChooser() {
		// When chooserPath is set, it is returned every time and no dialog opens.
		if (de.beldelix.Utils.chooserPath != null) return de.beldelix.Utils.chooserPath;
		JFileChooser fc = new JFileChooser(new File("."));
		if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

	// ------------------------------------------------------------------ message and report tabs
	/** Appends a line to the current message tab of the main window (the console without one). */
	public static void printlnToMessageTab(String s) {
		// Without a window the line goes to standard output, even in a GUI run.
		if (frame != null) frame.printlnToMessageTab(s);
		else System.out.println(s);
	}

	/** Opens a new message tab; the following lines go there. */
	public static void addMessageTab(String sTitle) {
		// With no window there is no tab, and the lines that follow go to standard output.
		if (frame != null) frame.addMessageTab(sTitle);
	}

	/** Shows a report of a dispatch solution in a tab of its own. */
	public static void addReportTab(String sTitle, VSI_report report) {
		if (frame != null) frame.addReportTab(sTitle, report);
	}

	/** Shows a table in the data tab (one data tab; a new table replaces the old one). */
	public static void setDataTabPane(JTable table) {
		if (frame != null) frame.setDataTabPane(table);
	}

	/** messages of the Visual Solution Import */
	public static void setVisualImportMessage(String msg) {
		// The message goes to both the status line and the message tab.
		StatusMessage(msg);
		printlnToMessageTab(msg);
	}

	public void SetVisualImportMessage(String msg) {
		setVisualImportMessage(msg);
	}

	/** the folder of the solution the Visual Solution Import read last */
	public static void setVisualImportCase(String sCase) {
		sVisualImportCase = sCase;
		StatusMessage("Visual import case: " + sCase);
	}

	// ------------------------------------------------------------------ File menu handlers
	/**
	 * When the schematic holds unsaved changes, asks whether to save them (only with the windows
	 * up). False when the user cancels.
	 */
	boolean confirmDiscard() {
		// Goes ahead without asking when nothing changed, in batch runs, or while the window is
		// not showing.
		if (MySchematic == null || !MySchematic.Modified || !isGUI || frame == null || !frame.isShowing()) return true;
		int n = JOptionPane.showConfirmDialog(frame, "Save the changes of " + MySchematic.FileName + "?",
				"DeepEdit", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Yes saves first; a cancelled or failed save returns false, so the caller stops.
		if (n == JOptionPane.YES_OPTION) return UserWantsSaveSchematic(false);
		// Cancel and closing the dialog both give false.
		return n == JOptionPane.NO_OPTION;
	}

	/** Takes a schematic (read into grid) as the one being edited. */
	void setSchematic(Schematic sch, Pin[][] grid) {
		// The old selection goes before the components it holds are replaced.
		if (MySchematicPanel != null) MySchematicPanel.UnselectAll();
		MySchematic = sch;
		// PinGrid must point to the new grid before the re-registration and SimulateSetUp below.
		PinGrid = grid;
		// the market actors place their pins in DeepEdit.PinGrid, whatever grid they were read into
		for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
			comp c = (comp) MySchematic.Components.elementAt(ix);
			if (c instanceof mdb_act) c.RegisterPins(grid, c.getxpos(), c.getypos());
		}
		// Editor, active flags and loads are set before the connections are worked out.
		MySchematic.setEditor(eEditor);
		MySchematic.CheckActive();
		MySchematic.updateload();
		// SimulateSetUp walks the static PinGrid, which was set to grid above; InformAllComponents
		// then reads what it set up.
		SimulateSetUp();
		for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
			((comp) MySchematic.Components.elementAt(ix)).InformAllComponents();
		}
		if (frame != null) frame.setTitle(eEditor, MySchematic);
		if (MySchematicPanel != null) {
			MySchematicPanel.CheckDimensions();
			MySchematicPanel.AdjustScrollbars();
			MySchematicPanel.repaint();
		}
	}

	/** File > New: an empty schematic. */
	public boolean UserWantsNewSchematic() {
		// Asked before anything changes; a cancel leaves the schematic as it is.
		if (!confirmDiscard()) return false;
		Schematic sch = new Schematic();
		// Marked unmodified, so an untouched new schematic is replaced without a question.
		sch.Modified = false;
		setSchematic(sch, newPinGrid());
		StatusMessage("New schematic");
		return true;
	}

	/** File > Close: the schematic is closed, an empty one takes its place (and its PET case is closed). */
	public boolean UserWantsCloseSchematic() {
		if (!confirmDiscard()) return false;
		// The PET case and the active simulation belong to the closed schematic.
		de.elvotec.pet.PETmanager.closePETCase();
		setActiveSimulation(null);
		Schematic sch = new Schematic();
		sch.Modified = false;
		setSchematic(sch, newPinGrid());
		StatusMessage("Schematic closed");
		return true;
	}

	/** File > Open > Open File: asks for a .sim file and opens it. */
	public boolean UserWantsOpenFile() {
		// The file is asked for first; the question about unsaved changes comes in
		// UserWantsOpenSchematic.
		String path = frame.askFileName("Open File", MySchematic.FileDir, "*.sim", false);
		if (path == null) return false;
		return UserWantsOpenSchematic(path);
	}

	/** Opens a .sim file as the schematic being edited. */
	public boolean UserWantsOpenSchematic(String path) {
		if (!confirmDiscard()) return false;
		// The file is read into a new grid, so one that fails to read leaves the current schematic
		// and grid as they were.
		Pin[][] grid = newPinGrid();
		Schematic sch = readSchematic(path, grid);
		if (sch == null) return false;
		setSchematic(sch, grid);
		StatusMessage("Opened " + path);
		return true;
	}

	/** File > Open > Open Example: asks for one of the examples (./examples) and opens it. */
	public boolean UserWantsOpenExample() {
		String path = frame.askFileName("Open Example", EXAMPLES_FOLDER, "*.sim", false);
		if (path == null) return false;
		return UserWantsOpenExample(path);
	}

	/** Opens an example or study network (a .sim file). */
	public boolean UserWantsOpenExample(String path) {
		return UserWantsOpenSchematic(path);
	}

	/** Reads a .sim file, its pins into grid; null (and a message) when it fails. */
	static Schematic readSchematic(String path, Pin[][] grid) {
		File f = new File(path);
		try (InputStream in = new FileInputStream(f)) {
			Schematic sch = new Schematic(grid, in);
			// FileDir is made absolute; Save joins it with FileName.
			sch.FileDir = f.getAbsoluteFile().getParent();
			sch.FileName = f.getName();
			sch.Modified = false;
			return sch;
		} catch (Exception e) {
			// Any failure, a malformed file included, gives a message and null.
			showError("Open File", "Cannot read " + path + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * File > Save (bSaveAs false: to the schematic's file, asking only for a new schematic) and
	 * File > Save As (bSaveAs true: asks for the file). False when nothing was saved.
	 */
	public boolean UserWantsSaveSchematic(boolean bSaveAs) {
		String path = null;
		// Save reuses the known file; without a FileDir, as after Open Database, it asks.
		if (!bSaveAs && MySchematic.FileDir != null && MySchematic.FileName != null) {
			path = MySchematic.FileDir + File.separator + MySchematic.FileName;
		} else if (frame != null) {
			path = frame.askFileName(bSaveAs ? "Save As" : "Save", MySchematic.FileDir, MySchematic.FileName, true);
		}
		if (path == null) return false;
		return SaveSchematic(path);
	}

	/** Writes the schematic to a .sim file, which becomes the schematic's file. */
	public boolean SaveSchematic(String path) {
		// "net" becomes "net.sim", and "NET.SIM" is kept, since the test ignores case.
		if (!path.toLowerCase().endsWith(".sim")) path = path + ".sim";
		File f = new File(path);
		// The schematic's file and Modified change only after a successful write.
		if (!writeSchematic(MySchematic, f, "Save")) return false;
		MySchematic.FileDir = f.getAbsoluteFile().getParent();
		MySchematic.FileName = f.getName();
		MySchematic.Modified = false;
		if (frame != null) frame.setTitle(eEditor, MySchematic);
		StatusMessage("Saved " + f.getPath());
		return true;
	}

	static boolean writeSchematic(Schematic sch, File f, String title) {
		try {
			// Missing parent folders are made.
			if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
			sch.Save(new FileOutputStream(f));
			return true;
		} catch (Exception e) {
			showError(title, "Cannot write " + f.getPath() + ": " + e.getMessage());
			return false;
		}
	}

	/** sheet of a PET workbook holding the schematic (one line of the .sim text per row, column A) */
	public static final String SCHEMATIC_SHEET = "DE_schematic";

	/**
	 * Saves a schematic to a file: into the sheet DE_schematic of an Excel 2007 workbook (.xlsx,
	 * .xlsm; the other sheets are kept), else as a .sim text file.
	 */
	public static void saveSchematicToFile(Schematic sch, String sFile) throws IOException {
		// Any file that is not .xlsx or .xlsm is written as plain .sim text.
		if (!ExcelUtil.isExcel2007FileType(sFile)) {
			// writeSchematic has already shown the message; the exception is for the caller.
			if (!writeSchematic(sch, new File(sFile), "Save")) throw new IOException("Cannot write " + sFile);
			return;
		}
		// The text goes through a temporary .sim file, so the workbook gets exactly what Save
		// writes.
		File tmp = createTempFile("de_sch", ".sim");
		if (!writeSchematic(sch, tmp, "Save")) throw new IOException("Cannot write the schematic of " + sFile);
		// Read as UTF-8; loadSchematicFromFile encodes the rows back as UTF-8.
		List<String> lines = java.nio.file.Files.readAllLines(tmp.toPath(), java.nio.charset.StandardCharsets.UTF_8);
		tmp.delete();
		org.apache.poi.ss.usermodel.Workbook wb;
		try {
			// An existing workbook is opened so its other sheets survive; otherwise a new one is
			// made.
			wb = new File(sFile).exists() ? ExcelUtil.openExcelConnection(sFile) : ExcelUtil.newExcelConnection(sFile);
		} catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
			throw new IOException("Not a workbook: " + sFile, e);
		}
		if (wb == null) throw new IOException("Cannot open workbook " + sFile);
		int i = wb.getSheetIndex(SCHEMATIC_SHEET);
		// The sheet is dropped and made again, so no rows of a longer earlier schematic stay
		// behind.
		if (i >= 0) wb.removeSheetAt(i);
		org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet(SCHEMATIC_SHEET);
		// Row r holds line r in column A.
		for (int r = 0; r < lines.size(); r++) sheet.createRow(r).createCell(0).setCellValue(lines.get(r));
		ExcelUtil.saveExcelWorkbook(wb, sFile);
	}

	/**
	 * Opens a schematic saved by saveSchematicToFile as the one being edited; the enabled Simulation
	 * in it (isenabled true, else the only one) becomes the active simulation.
	 */
	public static void loadSchematicFromFile(String sFile) throws IOException {
		Pin[][] grid = newPinGrid();
		Schematic sch;
		if (ExcelUtil.isExcel2007FileType(sFile)) {
			org.apache.poi.ss.usermodel.Workbook wb;
			try {
				wb = ExcelUtil.openExcelConnection(sFile);
			} catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
				throw new IOException("Not a workbook: " + sFile, e);
			}
			org.apache.poi.ss.usermodel.Sheet sheet = wb == null ? null : wb.getSheet(SCHEMATIC_SHEET);
			if (sheet == null) throw new IOException("No schematic (sheet " + SCHEMATIC_SHEET + ") in " + sFile);
			StringBuilder sb = new StringBuilder();
			// getLastRowNum is the last index, hence <=. A missing row or cell reads as an empty
			// line, so the line numbers keep.
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				org.apache.poi.ss.usermodel.Row row = sheet.getRow(r);
				org.apache.poi.ss.usermodel.Cell c = row == null ? null : row.getCell(0);
				sb.append(c == null ? "" : c.getStringCellValue()).append('\n');
			}
			try {
				// Rebuilt as UTF-8, the encoding saveSchematicToFile read the lines in.
				sch = new Schematic(grid, new java.io.ByteArrayInputStream(sb.toString().getBytes("UTF-8")));
			} catch (Exception e) {
				throw new IOException("Cannot read the schematic of " + sFile + ": " + e.getMessage(), e);
			}
			File f = new File(sFile);
			sch.FileDir = f.getAbsoluteFile().getParent();
			sch.FileName = f.getName();
			sch.Modified = false;
		} else {
			sch = readSchematic(sFile, grid);
			if (sch == null) throw new IOException("Cannot read " + sFile);
		}
		// Without a running program only the statics change; there is no set-up and no redraw.
		if (theApp != null) theApp.setSchematic(sch, grid);
		else {
			MySchematic = sch;
			PinGrid = grid;
		}
		Simulation sim = null;
		List<comp> sims = sch.getComponents("Simulation");
		for (comp c : sims) {
			// Every enabled Simulation is checked; when there are several, the last one wins.
			if ("true".equalsIgnoreCase(((Simulation) c).getParameterValue(DE_ClassEnums.Simulation.isenabled.name()))) sim = (Simulation) c;
		}
		// When none is enabled and exactly one is present, that one is taken; otherwise no
		// simulation is active.
		if (sim == null && sims.size() == 1) sim = (Simulation) sims.get(0);
		setActiveSimulation(sim);
	}

	/** File > Open > Open Database: the schematic stored in the component database. */
	public boolean UserWantsOpenDatabase() {
		if (!confirmDiscard()) return false;
		try {
			// The database is opened first, so without it nothing is replaced.
			getDeepDBConnection();
			Pin[][] grid = newPinGrid();
			Schematic sch = new Schematic(grid);
			sch.FileName = getDeepDBName();
			// With no FileDir, the next Save asks for a file.
			sch.FileDir = null;
			sch.Modified = false;
			setSchematic(sch, grid);
			StatusMessage("Opened database " + getDeepDBName());
			return true;
		} catch (Exception e) {
			showError("Open Database", "Cannot read the database " + getDeepDBName() + ": " + e.getMessage());
			return false;
		}
	}

	/** File > Save Database: the schematic replaces the contents of the component database. */
	public boolean UserWantsSaveDatabase() {
		Connection c = null;
		try {
			c = getDeepDBConnection();
			MySchematic.SaveDatabase();
			// The connection is manual-commit, so SaveDatabase's work is kept only by this commit.
			if (!c.getAutoCommit()) c.commit();
			StatusMessage("Saved to database " + getDeepDBName());
			return true;
		} catch (Exception e) {
			try {
				// Undoes the part already written; a failing rollback is ignored.
				if (c != null && !c.getAutoCommit()) c.rollback();
			} catch (SQLException e2) {
				// the error below is the one to report
			}
			showError("Save Database", "Cannot write the database " + getDeepDBName() + ": " + e.getMessage());
			return false;
		}
	}

	/** File > Print: the print options; their OK prints (DeepEditFrame.printAction). */
	public void UserWantsPrint() {
		// There is one print options window; later calls bring it forward.
		if (MyPrintOptionsFrame == null) MyPrintOptionsFrame = new PrintOptionsFrame(this);
		else MyPrintOptionsFrame.toFront();
	}

	/** File > Exit: asks to save changes, closes the windows and the database and ends. */
	public boolean UserWantsExit() {
		// Nothing is closed when the user cancels.
		if (!confirmDiscard()) return false;
		if (MyTimeFrame != null) MyTimeFrame.dispose();
		if (MyZoomFrame != null) MyZoomFrame.dispose();
		if (MyPrintOptionsFrame != null) MyPrintOptionsFrame.dispose();
		MyTimeFrame = null;
		MyZoomFrame = null;
		MyPrintOptionsFrame = null;
		// Pending database work is committed before closing.
		CloseJDBCConnection(DeepEditFrame.con);
		DeepEditFrame.con = null;
		if (frame != null) frame.dispose();
		// Only a program started by main ends the machine; an embedded one returns true and keeps
		// running.
		if (startedFromMain) System.exit(0);
		return true;
	}

	// ------------------------------------------------------------------ Analysis / View / Help handlers
	/** List Results: the text viewer on the results folder. */
	public void UserWantsListResults() {
		frame.DoListResults(" ");
	}

	/** Time Control: the period and month sliders. */
	public void UserWantsTimeControl() {
		if (MyTimeFrame == null) MyTimeFrame = new TimeFrame(this);
		else MyTimeFrame.toFront();
	}

	/** View > Zoom: the zoom slider. */
	public void UserWantsZoom() {
		if (MyZoomFrame == null) MyZoomFrame = new ZoomFrame(this);
		else MyZoomFrame.toFront();
	}

	public void UserWantsRepaint() {
		MySchematicPanel.repaint();
	}

	/** View > Top-Left: scrolls to the top left corner of the drawing. */
	public void UserWantsTopLeft() {
		MySchematicPanel.AdjustPosition(new java.awt.Point(0, 0));
	}

	/** View > View/Edit Mode: in view mode nothing can be moved or edited. */
	public void UserWantsViewEditMode(boolean bView) {
		ViewMode = bView;
		// Leaves nothing selected that could be moved.
		if (bView) MySchematicPanel.UnselectAll();
		StatusMessage(bView ? "View mode" : "Edit mode");
	}

	public void UserWantsPowerEditor() {
		setEditor(DE_GeneralEnums.editor.Power);
	}

	public void UserWantsMarketEditor() {
		setEditor(DE_GeneralEnums.editor.Market);
	}

	public void UserWantsHydroEditor() {
		setEditor(DE_GeneralEnums.editor.Hydro);
	}

	/**
	 * File > PLP Study Manager: opens a PLP study, the network of a .sim file (the studies live in
	 * ./PLPFiles, where PLPFiles/plprun.bat runs the model), then the PLP window on it.
	 */
	public void UserWantsPLPStudyManager() {
		if (frame == null) return;
		String path = frame.askFileName(babel.id(10, language), new File("PLPFiles").getAbsolutePath(), "*.sim", false);
		// The PLP window opens only when the study's network opened.
		if (path != null && UserWantsOpenSchematic(path)) UserWantsPLPInterface();
	}

	/**
	 * PLP Interface: the PLP window (PLPFrame) on the network being edited, over the study
	 * database PLPDB (DeepEditFrame.conPLPDB, autocommit, as PLPFrame writes without commit).
	 */
	public void UserWantsPLPInterface() {
		// There is one PLP window; a second call brings it forward.
		if (frame.MyPLPFrame != null) {
			frame.MyPLPFrame.toFront();
			return;
		}
		// PLPDB is opened once, with auto-commit, and kept for later PLP windows.
		if (DeepEditFrame.conPLPDB == null) DeepEditFrame.conPLPDB = OpenODBC_JDBCConnection("PLPDB", false);
		if (DeepEditFrame.conPLPDB == null) {
			showError(babel.id(155, language), "Cannot open the PLP database PLPDB");
			return;
		}
		frame.MyPLPFrame = new PLPFrame(MySchematic, this);
	}

	/**
	 * File > Save PLP Study, and PLPFrame when it closes: the simulation parameters of the open PLP
	 * window (Param_Sim) and the network. With the windows up it asks first.
	 */
	public void UserWantsSavePLPStudy() {
		// Cancelling the question saves nothing, neither the parameters nor the network.
		if (isGUI && frame != null && JOptionPane.showConfirmDialog(frame, babel.id(52, language) + "?", "PLP",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) return;
		if (frame != null && frame.MyPLPFrame != null) frame.MyPLPFrame.saveData();
		UserWantsSaveSchematic(false);
	}

	/** The SEEDS study manager window, while it is open. */
	public static de.braretro.seeds.SEEDS_StudiesFrame MySEEDS_StudiesFrame;

	/**
	 * File > SEEDS Study Manager: lists the studies of ./SeedsFiles (description.txt); opening one
	 * loads its Seeds.sim and database SeedsDB and shows the SEEDS window.
	 */
	public void UserWantsSEEDSStudyManager() {
		if (MySEEDS_StudiesFrame != null) {
			MySEEDS_StudiesFrame.toFront();
			return;
		}
		MySEEDS_StudiesFrame = new de.braretro.seeds.SEEDS_StudiesFrame(this);
	}

	/** SEEDS Interface: brings the window of the open SEEDS study to the front (else the manager). */
	public void UserWantsSEEDSInterface() {
		if (DeepEditFrame.MySEEDS_Frame != null) {
			DeepEditFrame.MySEEDS_Frame.setVisible(true);
			// Shown first, in case it was hidden.
			DeepEditFrame.MySEEDS_Frame.toFront();
		} else UserWantsSEEDSStudyManager();
	}

	/** File > Save SEEDS Study: the parameters of the open SEEDS window (Param_SEEDS) and the network. */
	public void UserWantsSaveSEEDSStudy() {
		// Nothing is saved without an open SEEDS window.
		if (DeepEditFrame.MySEEDS_Frame == null) return;
		if (isGUI && frame != null && JOptionPane.showConfirmDialog(frame, babel.id(171, language) + "?", "SEEDS",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) return;
		DeepEditFrame.MySEEDS_Frame.saveData();
		UserWantsSaveSchematic(false);
	}

	/** View > Search Name: asks for a component name. */
	public void UserWantsSearchName() {
		if (MySearchNameFrame == null) MySearchNameFrame = new SearchNameFrame(this);
		else MySearchNameFrame.toFront();
	}

	/**
	 * Selects the component called searchname (any case) and scrolls the drawing to it; false
	 * when there is none.
	 */
	public boolean UserWantsAdjustSearchName(String searchname) {
		java.awt.Point p = MySchematic.AdjustSearchName(searchname);
		// AdjustSearchName reports no match with x = 100000.
		if (p.x == 100000) return false;
		comp found = null;
		for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
			comp c = (comp) MySchematic.Components.elementAt(ix);
			// Takes the first selected component of that name, in any case.
			if (found == null && c.isSelected() && searchname.equalsIgnoreCase(c.getName())) found = c;
		}
		if (found != null) {
			MySchematicPanel.SelectSchematic.RemoveAllComponents();
			MySchematicPanel.SelectSchematic.addComponent(found);
			MySchematicPanel.PrevSelectedComponent = found;
		}
		// the component in the middle of the visible part
		int visX = MySchematicPanel.getSize().width / gridStep, visY = MySchematicPanel.getSize().height / gridStep;
		// Clamped at 0 for components near the top or left edge.
		MySchematicPanel.AdjustPosition(new java.awt.Point(Math.max(0, p.x - visX / 2), Math.max(0, p.y - visY / 2)));
		StatusMessage(searchname + " found");
		return true;
	}

	/** View > Color: the colours of the drawing (background and grid). */
	public void UserWantsColor() {
		// A disposed window is no longer displayable and is built anew.
		if (MyColorSelectorFrame == null || !MyColorSelectorFrame.isDisplayable()) MyColorSelectorFrame = new ColorSelectorFrame(this);
		else {
			MyColorSelectorFrame.setVisible(true);
			MyColorSelectorFrame.toFront();
		}
	}

	/** View > Overview Display: the whole network, small, with the visible part marked. */
	public void UserWantsOverview() {
		// Built once; later calls redraw its image before showing it.
		if (MyOverviewFrame == null) MyOverviewFrame = new OverviewFrame(this);
		else MyOverviewFrame.updateImage();
		MyOverviewFrame.setVisible(true);
	}

	/** View > View Database: the tables of the component database, read only. */
	public void UserWantsViewDatabase() {
		if (MyViewDBFrame == null) MyViewDBFrame = new ViewDBFrame(this);
		else MyViewDBFrame.toFront();
	}

	/** View > View GIS: the start options of the map view (projection, window size). */
	public void UserWantsViewGIS() {
		// A new start window opens each time.
		new GeoMapFrame(this);
	}

	/**
	 * Start GIS (true): a new map view of maps/maps.map with the current projection and size, and
	 * its display options; false closes both.
	 */
	public void UserWantsGIS(boolean bShow) {
		// The running map is always closed first, so Start GIS twice gives a fresh map.
		if (MyGIS != null) MyGIS.dispose();
		MyGIS = null;
		if (bShow) {
			MyGIS = new GeoMap(this, GISscreenw, GISscreenh, GISprojection, "maps/maps.map");
			// The options window is kept and shown again.
			if (MyGISFrame == null) MyGISFrame = new GISFrame(this);
			else MyGISFrame.setVisible(true);
		} else if (MyGISFrame != null) {
			MyGISFrame.dispose();
			MyGISFrame = null;
		}
	}

	// ------------------------------------------------------------------ PIET
	/** the PIET studies manager, null while it is not open */
	public PIETStudiesFrame MyPIETStudiesFrame;

	/**
	 * PIET Manager: without an open PIET study the studies manager (it opens a study: PIET
	 * network, power network, PIETDB); with one the PIET model manager (PIETFrame: the tables of
	 * PIETDB and the models).
	 */
	public void UserWantsPIETManager() {
		PietEditFrame pef = DeepEditFrame.MyPietEditFrame;
		// An open PIET editor in study mode with PIETDB open gets the model manager; otherwise the
		// studies manager opens, made once.
		if (pef != null && pef.studyMode && DeepEditFrame.conPIETDB != null) {
			new PIETFrame(this);
		} else if (MyPIETStudiesFrame == null) {
			MyPIETStudiesFrame = new PIETStudiesFrame(this);
		} else {
			MyPIETStudiesFrame.setVisible(true);
			MyPIETStudiesFrame.toFront();
		}
	}

	/** Display Piet: the PIET editor (a new one with an empty PIET network when none is open). */
	public PietEditFrame UserWantsDisplayPiet() {
		if (DeepEditFrame.MyPietEditFrame == null) {
			// Made once and kept in DeepEditFrame; later calls only show it.
			DeepEditFrame.MyPietEditFrame = new PietEditFrame(frame);
			DeepEditFrame.MyPietEditFrame.Iniciando(PietEditFrame.TRANSPORT_EDITOR);
		}
		DeepEditFrame.MyPietEditFrame.setVisible(true);
		DeepEditFrame.MyPietEditFrame.toFront();
		return DeepEditFrame.MyPietEditFrame;
	}

	/** Transport Editor (n 1) and Fuel Editor (n 2): the PIET editor showing that network. */
	public void UserWantsPietEditor(int n) {
		UserWantsDisplayPiet().Preparando(n);
	}

	/**
	 * Save PIET Study: the PIET network (PIET.sim), with a study also its power network
	 * (DEEP.sim), and what the models wrote into PIETDB. False when something was not saved.
	 */
	public boolean UserWantsSavePIETStudy() {
		PietEditFrame pef = DeepEditFrame.MyPietEditFrame;
		if (pef == null) return false;
		boolean ok = pef.UserWantsSaveSchematic();
		// The call stands left of &&, so the power network is saved even when the PIET save
		// failed.
		if (pef.studyMode) ok = UserWantsSaveSchematic(false) && ok;
		try {
			// Only a manual-commit PIETDB needs this commit.
			if (DeepEditFrame.conPIETDB != null && !DeepEditFrame.conPIETDB.getAutoCommit()) DeepEditFrame.conPIETDB.commit();
		} catch (SQLException e) {
			showError("Save PIET Study", "Cannot write PIETDB: " + e.getMessage());
			ok = false;
		}
		return ok;
	}

	/** Help > About DeepEdit */
	public void UserWantsAbout() {
		String[] DlgButtons = {"OK"};
		new SimpleDialog(frame, babel.id(134, language),
				"DeepEdit - power system editor\nLicensed until " + Obj.expDate.get(Calendar.YEAR) + "-"
						+ (Obj.expDate.get(Calendar.MONTH) + 1) + "-" + Obj.expDate.get(Calendar.DAY_OF_MONTH),
				DlgButtons, 1, 0, 0, 0);
	}

	// ------------------------------------------------------------------ Edit menu handlers
	public void UserWantsUndo() {
		MySchematicPanel.DoUndoSchematic();
		MySchematicPanel.repaint();
	}

	public void UserWantsCut() {
		MySchematicPanel.Cut();
	}

	public void UserWantsCopy() {
		MySchematicPanel.Copy();
	}

	public void UserWantsPaste() {
		MySchematicPanel.Paste();
	}

	public void UserWantsDelete() {
		MySchematicPanel.RemoveSelected();
	}

	public void UserWantsSelectAll() {
		MySchematicPanel.SelectAll();
	}

	public void UserWantsEditComponent() {
		MySchematicPanel.EditComponent();
	}

	public void UserWantsSendToBack() {
		MySchematicPanel.SendToBackComponent();
	}

	public void UserWantsBringToFront() {
		MySchematicPanel.BringToFrontComponent();
	}

	public void UserWantsCopyTo() {
		MySchematicPanel.CopyTo();
	}

	public void UserWantsPasteFrom() {
		MySchematicPanel.PasteFrom();
	}

	/** Edit > In Service <-> Out of Service: switches the selected components. */
	public void UserWantsInOutService() {
		Schematic sel = MySchematicPanel.SelectSchematic;
		for (int ix = 0; ix < sel.Components.size(); ix++) {
			comp c = (comp) sel.Components.elementAt(ix);
			// Each component is toggled, then its active flag is redone for the schematic's period
			// and month.
			c.setinservice(!c.getinservice());
			c.CheckActive(MySchematic.getactperiod(), MySchematic.getactmonth());
		}
		// With nothing selected, the components are not redrawn.
		if (sel.Components.size() > 0) frame.updatecomponent();
	}

	/**
	 * Edit > Load Scaling: asks for a percentage, a control area and an owner, then scales the
	 * loads that match.
	 */
	public void UserWantsLoadScaling() {
		if (!isGUI) return;
		java.awt.Choice areas = new java.awt.Choice();
		areas.add("ALL CONTROL AREAS");
		// Filled into a Choice, then copied into the combo box.
		MySchematic.LoadCtrla(areas);
		javax.swing.JComboBox<String> area = new javax.swing.JComboBox<String>();
		for (int i = 0; i < areas.getItemCount(); i++) area.addItem(areas.getItem(i));
		javax.swing.JComboBox<String> owner = new javax.swing.JComboBox<String>();
		owner.addItem("ALL LOADS");
		for (comp c : MySchematic.getComponents(Load.class)) {
			String o = c.getinv_owner();
			// Each owner appears once; null owners are left out.
			if (o != null && ((javax.swing.DefaultComboBoxModel<String>) owner.getModel()).getIndexOf(o) < 0) owner.addItem(o);
		}
		// 100 keeps the loads as they are.
		javax.swing.JTextField percent = new javax.swing.JTextField("100.0", 8);
		Object[] fields = {"Percent of the present load:", percent, "Control area:", area, "Owner:", owner};
		if (JOptionPane.showConfirmDialog(frame, fields, babel.id(26, language), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
		try {
			// Parsed as a float: "12,5" fails and gives the message.
			UserWantsLoadScaling(Float.parseFloat(percent.getText().trim()), (String) area.getSelectedItem(),
					(String) owner.getSelectedItem());
		} catch (NumberFormatException e) {
			showError(babel.id(26, language), percent.getText() + " is no number");
		}
	}

	/** Load Scaling of the loads of ctrla and owner ("ALL ..." for any) to percent %. */
	public void UserWantsLoadScaling(float percent, String ctrla, String owner) {
		MySchematic.LoadScaling(percent, ctrla, owner);
		frame.updatecomponent();
		StatusMessage("Loads scaled to " + percent + " %");
	}

	/**
	 * Edit > Current Value --> Specified: the injections (generators, SVC, injections) take the
	 * P and Q of the last calculation as their specified P0 and Q0.
	 */
	public void UserWantsCurrentToSpecified() {
		for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
			comp c = (comp) MySchematic.Components.elementAt(ix);
			// Takes every ndb_inj, whatever its active state.
			if (c instanceof ndb_inj) {
				ndb_inj inj = (ndb_inj) c;
				inj.setp0(inj.getp());
				inj.setq0(inj.getq());
			}
		}
		frame.updatecomponent();
	}

	/**
	 * View > Statistic: a list of the components by class with their main data, written to
	 * ./results/Statistic.txt and shown in the text viewer. Returns the file.
	 */
	public File UserWantsStatistic() {
		File f = new File("results", "Statistic.txt");
		f.getParentFile().mkdirs();
		// A TreeMap: the classes come in name order, and within a class the schematic's order
		// holds.
		java.util.Map<String, List<String>> byClass = new java.util.TreeMap<String, List<String>>();
		for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
			comp c = (comp) MySchematic.Components.elementAt(ix);
			List<String> l = byClass.get(c.getClassName());
			if (l == null) byClass.put(c.getClassName(), l = new ArrayList<String>());
			// ix is the index in the whole component list, not within the class.
			l.add(c.Statistic(ix, MySchematic.getsref()));
		}
		// The file is overwritten each time. PrintStream swallows write errors, so the catch only
		// covers opening it.
		try (PrintStream ps = new PrintStream(new FileOutputStream(f))) {
			ps.println("DeepEdit statistic   System: " + MySchematic.getsysname() + "   File: " + MySchematic.FileName
					+ "   Period: " + MySchematic.getactperiod() + "/" + MySchematic.getactmonth());
			ps.println("Components: " + MySchematic.Components.size());
			for (java.util.Map.Entry<String, List<String>> e : byClass.entrySet()) {
				ps.println();
				ps.println(e.getKey() + ": " + e.getValue().size());
				for (String line : e.getValue()) ps.println("   " + line);
			}
		} catch (IOException e) {
			showError(babel.id(83, language), e.getMessage());
			return null;
		}
		if (isGUI && frame != null) frame.DoListResults(f.getPath());
		return f;
	}

	/** the legend window of View Connections while it is on */
	static CColorSpec MyConnectionColors;

	/**
	 * View > View Connections: on, each network component is drawn in the colour of its
	 * connection (CNamedSystemColors: fully connected or busbar gray, one side only yellow, more
	 * than one busbar at a pin orange, not connected red) and the legend opens; off, the normal
	 * colours come back.
	 */
	public void UserWantsViewConnections(boolean bShow) {
		if (!bShow) {
			// The normal colours come back before the legend closes.
			MySchematic.restoreColor();
			if (MyConnectionColors != null) MyConnectionColors.dispose();
			MyConnectionColors = null;
			MySchematicPanel.repaint();
			return;
		}
		// Connections are worked out first, because connectionState reads them.
		SimulateSetUp();
		CNamedSystemColors legend = new CNamedSystemColors();
		for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
			comp c = (comp) MySchematic.Components.elementAt(ix);
			// Only network components get a colour; the others keep theirs.
			if (c instanceof ndb_comp) ((ndb_comp) c).setAlternatekv_Color(legend.getColor(connectionState(c)));
		}
		if (isGUI && MyConnectionColors == null) {
			MyConnectionColors = new CColorSpec("Connections");
			// the legend canvas is 150 by 96; the scroll pane alone would show 100 by 100 of it
			MyConnectionColors.setSize(190, 150);
		}
		MySchematicPanel.repaint();
	}

	/**
	 * Connection state of a network component as the index of CNamedSystemColors: 0 connected
	 * (or a busbar), 1 one side only, 2 more than one busbar at one connection, 3 not connected.
	 */
	static int connectionState(comp c) {
		if (c instanceof Busbar) return 0;
		// Comes before reading con1 and con2, which InformAllComponents fills.
		c.InformAllComponents();
		if (c instanceof ndb_branch) {
			int ends = (isConnected(c.getcon1()) ? 1 : 0) + (isConnected(c.getcon2()) ? 1 : 0);
			// Both ends connected gives 0, one end 1, none 3.
			return ends == 2 ? 0 : (ends == 1 ? 1 : 3);
		}
		int bars = 0;
		for (comp o : c.getConnectedComponentList()) if (o instanceof Busbar) bars++;
		// One busbar gives 0, none 3, two or more 2.
		return bars == 1 ? 0 : (bars == 0 ? 3 : 2);
	}

	private static boolean isConnected(String con) {
		// Null or blank means not connected.
		return con != null && con.trim().length() > 0;
	}

	/** View > Deep-Editor Options: grid, pins, alias names, reactive flows, connection warnings. */
	public void UserWantsDeepEditorOptions() {
		if (!isGUI) return;
		javax.swing.JCheckBox grid = new javax.swing.JCheckBox("Show Grid in the Schematic", ShowGrid);
		javax.swing.JCheckBox pins = new javax.swing.JCheckBox("Show Pins", ShowPins);
		javax.swing.JCheckBox alias = new javax.swing.JCheckBox("Show Alias instead of Name", ShowAlias);
		javax.swing.JCheckBox reactive = new javax.swing.JCheckBox("Show Reactive Power Flows in the Schematic",
				MySchematic.ShowReactive);
		javax.swing.JCheckBox warnings = new javax.swing.JCheckBox("Print Connection Warnings", PrintConnecWarnings);
		Object[] fields = {grid, pins, alias, reactive, warnings};
		if (JOptionPane.showConfirmDialog(frame, fields, babel.id(85, language), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
		// Taken only on OK; these settings are not written to the option store here.
		ShowGrid = grid.isSelected();
		ShowPins = pins.isSelected();
		ShowAlias = alias.isSelected();
		MySchematic.ShowReactive = reactive.isSelected();
		PrintConnecWarnings = warnings.isSelected();
		MySchematicPanel.repaint();
	}

	/** View > Schematic Options: the system data of the schematic (DE_ClassEnums.System) in a table. */
	public void UserWantsSchematicOptions() {
		if (!isGUI) return;
		JTable table = schematicOptionsTable();
		javax.swing.JScrollPane sp = new javax.swing.JScrollPane(table);
		sp.setPreferredSize(new java.awt.Dimension(360, 420));
		if (JOptionPane.showConfirmDialog(frame, sp, babel.id(128, language), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
		List<String> failed = applySchematicOptions(table);
		// The names the schematic refused are listed together.
		if (!failed.isEmpty()) showError(babel.id(128, language), "Not taken: " + failed);
	}

	/** the system parameters the schematic knows, name and value, the values editable */
	JTable schematicOptionsTable() {
		javax.swing.table.DefaultTableModel m = new javax.swing.table.DefaultTableModel(new Object[] {"Name", "Value"}, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the value column can be edited.
				return column == 1;
			}
		};
		for (DE_ClassEnums.System p : DE_ClassEnums.System.values()) {
			String v = MySchematic.getSystemParameterValue(p.name());
			// Parameters the schematic has no value for are not listed.
			if (v != null) m.addRow(new Object[] {p.name(), v});
		}
		return new JTable(m);
	}

	/** Writes the table's values into the schematic; returns the names it did not take. */
	List<String> applySchematicOptions(JTable table) {
		// Ends an edit still open in the table, so its value is taken too.
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
		List<String> failed = new ArrayList<String>();
		for (int r = 0; r < table.getRowCount(); r++) {
			String name = String.valueOf(table.getValueAt(r, 0));
			String value = String.valueOf(table.getValueAt(r, 1));
			// Unchanged values are skipped, so Modified marks real changes only.
			if (value.equals(MySchematic.getSystemParameterValue(name))) continue;
			if (MySchematic.setSystemParameter(name, value)) MySchematic.Modified = true;
			else failed.add(name);
		}
		// The active flags are redone after the changes.
		MySchematic.CheckActive();
		MySchematicPanel.repaint();
		return failed;
	}

	// ------------------------------------------------------------------ Network menu handlers
	private int period0() { return MySchematic.getiniperiod(); }
	private int period1() { return MySchematic.getendperiod(); }
	private int month0() { return MySchematic.getinimonth(); }
	private int month1() { return MySchematic.getendmonth(); }

	/**
	 * A free place in the visible part of the drawing for a new component of about w by h grid
	 * points: the first point of a raster, from the top left, where it overlaps no component.
	 */
	java.awt.Point getFreePlace(int w, int h) {
		int x0 = MySchematicPanel.GridXOffset + 6;
		int y0 = MySchematicPanel.GridYOffset + 6;
		// At least w + 8 wide, even when the window is narrower than the component.
		int visW = Math.max(w + 8, MySchematicPanel.getSize().width / gridStep - 4);
		// Rows are h + 6 apart and places w + 6 apart, each checked with a margin of 2 points.
		// With w 5, h 9 and 600 pixels at step 6, visW is 96 and places are 11 apart.
		for (int y = y0; y + h < MaxYPoints - 1; y += h + 6) {
			for (int x = x0; x + w < MaxXPoints - 1 && x < x0 + visW; x += w + 6) {
				if (isFree(x - 2, y - 2, x + w + 2, y + h + 2)) return new java.awt.Point(x, y);
			}
		}
		// With no free place, the first raster point is used even if it is occupied.
		return new java.awt.Point(x0, y0);
	}

	private boolean isFree(int x1, int y1, int x2, int y2) {
		for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
			comp c = (comp) MySchematic.Components.elementAt(ix);
			if (c.CheckIfComponentInDrawArea(x1, y1, x2, y2)) return false;
		}
		return true;
	}

	/** a name of the class not used yet: ClassName1, ClassName2, ... */
	String newComponentName(String sClassName) {
		int n = 1;
		while (MySchematic.SearchComponentByName(sClassName, sClassName + n) != null) n++;
		return sClassName + n;
	}

	/** Adds a component built from the Network menu and selects it for moving. */
	void placeNewComponent(comp c) {
		// A caption keeps its own text as its name.
		if (!(c instanceof Caption)) c.setName(newComponentName(c.getClassName()));
		MySchematicPanel.addNewComponent(c);
	}

	/** Network > One Pole > Busbar > Two ... B40: a busbar with nPins pins. */
	public void UserWantsBusbarDrawing(int nPins) {
		// Integer division: 2 or 3 pins give width 6, and 40 pins give 101.
		java.awt.Point p = getFreePlace(5 * (nPins / 2) + 1, 12);
		placeNewComponent(new Busbar(PinGrid, nPins, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsInjectionDrawing() {
		java.awt.Point p = getFreePlace(5, 9);
		placeNewComponent(new Injection(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsGeneratorDrawing() {
		java.awt.Point p = getFreePlace(5, 9);
		placeNewComponent(new Generator(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsGeneratorDGDrawing() {
		java.awt.Point p = getFreePlace(5, 9);
		placeNewComponent(new GeneratorDG(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsGeneratorPVDrawing() {
		java.awt.Point p = getFreePlace(5, 9);
		placeNewComponent(new GeneratorPV(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsGeneratorEODrawing() {
		java.awt.Point p = getFreePlace(5, 9);
		placeNewComponent(new GeneratorEO(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsGeneratorCHPDrawing() {
		java.awt.Point p = getFreePlace(5, 9);
		placeNewComponent(new GeneratorCHP(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsSVCDrawing() {
		java.awt.Point p = getFreePlace(5, 9);
		placeNewComponent(new SVC(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsLoadDrawing() {
		java.awt.Point p = getFreePlace(5, 5);
		placeNewComponent(new Load(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	/** Network > Two Pole > Line: the next press, drag and release draws a line pin to pin. */
	public void UserWantsLineDrawing() {
		MySchematicPanel.LineDrawing = true;
		StatusMessage("Press the mouse on the first pin of the line, drag to the second and release.");
	}

	public void UserWantsTrafoDrawing() {
		java.awt.Point p = getFreePlace(16, 16);
		placeNewComponent(new Trafo(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsUpfcDrawing() {
		java.awt.Point p = getFreePlace(16, 16);
		placeNewComponent(new Upfc(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsLineDCDrawing() {
		java.awt.Point p = getFreePlace(16, 16);
		placeNewComponent(new LineDC(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsThreeWindingTrafoDrawing() {
		java.awt.Point p = getFreePlace(16, 16);
		placeNewComponent(new ThreeWindingTrafo(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	/** Network > Special > Text: a caption. */
	public void UserWantsTextDrawing() {
		java.awt.Point p = getFreePlace(12, 3);
		placeNewComponent(new Caption(p.x, p.y, "Text", period0(), period1(), month0(), month1(), "None"));
	}

	/** Network > Special > Measurement: a probe (measured V, P, Q) to place on a busbar. */
	public void UserWantsProbeDrawing() {
		java.awt.Point p = getFreePlace(4, 4);
		placeNewComponent(new Probe(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	/** Network > Special > Constraint: a new (empty) constraint of the study, opened for editing. */
	public void UserWantsConstraintDrawing() {
		// A constraint has no pins and no place; it goes straight into the schematic, not onto the
		// drawing, and is marked modified here.
		Constraint c = new Constraint(newComponentName("Constraint"), period0(), period1());
		MySchematic.addComponent(c);
		MySchematic.Modified = true;
		if (isGUI) JXParameterTreeTable.showEditor(c);
	}

	/** Network > Planning > Planning Proyect: a transmission expansion project. */
	public void UserWantsplanproDrawing() {
		java.awt.Point p = getFreePlace(12, 3);
		// Named through its constructor; placeNewComponent is not used.
		planpro c = new planpro(p.x, p.y, newComponentName("planpro"), period0(), period1(), month0(), month1(), "None");
		MySchematicPanel.addNewComponent(c);
	}

	// ------------------------------------------------------------------ Market menu
	public void UserWantsmdb_supDrawing() {
		java.awt.Point p = getFreePlace(10, 10);
		placeNewComponent(new mdb_sup(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsmdb_custDrawing() {
		java.awt.Point p = getFreePlace(10, 10);
		placeNewComponent(new mdb_cust(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantsmdb_invDrawing() {
		java.awt.Point p = getFreePlace(10, 10);
		placeNewComponent(new mdb_inv(PinGrid, 0, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	/** Market > ISO: the network operator of a control area. */
	public void UserWantsmdb_isoDrawing() {
		java.awt.Point p = getFreePlace(10, 10);
		placeNewComponent(new mdb_iso(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	/** Market > Wheeling: a wheeling contract, a wire from a supplier to a customer. */
	public void UserWantsmdb_wheelDrawing() {
		java.awt.Point p = getFreePlace(12, 2);
		// The two ends lie 12 grid points apart, left to right.
		placeNewComponent(new mdb_wheel(PinGrid, p.x, p.y, p.x + 12, p.y, period0(), period1(), month0(), month1()));
	}

	/** Market > Owner: an ownership share, a wire from an investor to what it owns. */
	public void UserWantsmdb_ownerDrawing() {
		java.awt.Point p = getFreePlace(12, 2);
		placeNewComponent(new mdb_owner(PinGrid, p.x, p.y, p.x + 12, p.y, period0(), period1(), month0(), month1()));
	}

	// ------------------------------------------------------------------ Hydro menu
	public void UserWantshdb_afflDrawing() {
		java.awt.Point p = getFreePlace(5, 8);
		placeNewComponent(new hdb_affl(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	/** Hydro > Link: a water way between two hydro components. */
	public void UserWantshdb_linkDrawing() {
		java.awt.Point p = getFreePlace(2, 12);
		// The two ends lie 12 grid points apart, top to bottom.
		placeNewComponent(new hdb_link(PinGrid, p.x, p.y, p.x, p.y + 12, period0(), period1(), month0(), month1()));
	}

	public void UserWantshdb_paspurDrawing() {
		java.awt.Point p = getFreePlace(5, 8);
		placeNewComponent(new hdb_paspur(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantshdb_serDrawing() {
		java.awt.Point p = getFreePlace(5, 8);
		placeNewComponent(new hdb_ser(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantshdb_resDrawing() {
		java.awt.Point p = getFreePlace(8, 10);
		placeNewComponent(new hdb_res(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	public void UserWantshdb_irrDrawing() {
		java.awt.Point p = getFreePlace(5, 8);
		placeNewComponent(new hdb_irr(PinGrid, p.x, p.y, period0(), period1(), month0(), month1()));
	}

	/** Hydro > Agreement: an agreement over hydro components; its text lives in ./Agreements. */
	public void UserWantsagreementDrawing() {
		java.awt.Point p = getFreePlace(8, 8);
		// Like planpro, named through its constructor.
		agreement c = new agreement(p.x, p.y, newComponentName("agreement"), period0(), period1(), month0(), month1(), "None");
		MySchematicPanel.addNewComponent(c);
	}

	// ------------------------------------------------------------------ Transmission pricing
	/** Via GGDF: the options window of TPGGDF on the TPDB_v3.3 data source. */
	public TPGGDF UserWantsTPGGDF() {
		return noTPDB(new TPGGDF(MySchematic));
	}

	/** Via GGDF and Counterflow. */
	public TPGGDFC UserWantsTPGGDFC() {
		return noTPDB(new TPGGDFC(MySchematic));
	}

	/** With GGDF Ley Corta. */
	public TPGGDFLC UserWantsTPGGDFLC() {
		return noTPDB(new TPGGDFLC(MySchematic));
	}

	/** With GLDF Ley Corta. */
	public TPGLDFLC UserWantsTPGLDFLC() {
		return noTPDB(new TPGLDFLC(MySchematic));
	}

	/** A TP tool opens its window only when TPDB_v3.3 holds a simulation; else says so. */
	static <T extends TP> T noTPDB(T tp) {
		// After the message, the tool is still returned, even without its window.
		if (tp.MyTPFrame == null)
			showError("Transmission Pricing", "The data source TPDB_v3.3 holds no simulation (SimInfo, blockTime).");
		return tp;
	}

	/** Via Bialek's Method for Generation (TPDB data source). */
	public TPBialekG UserWantsTPBialekG() {
		return new TPBialekG(MySchematic);
	}

	/** Via Bialek's Method for Loads. */
	public TPBialekL UserWantsTPBialekL() {
		return new TPBialekL(MySchematic);
	}

	/** Via MW/M with GSDF. */
	public TPMWM UserWantsTPMWM() {
		return new TPMWM(MySchematic);
	}

	/** Current Panama Model: the tool does not open its frame itself. */
	public TPPanama UserWantsTPPanama() {
		TPPanama tp = new TPPanama(MySchematic);
		tp.MyTPPanamaFrame = new TPPanamaFrame(tp);
		return tp;
	}

	/** Via SSTx 2011: on the TPDB data source (its window can change to another Access file). */
	public TPGGD2011 UserWantsTPGGD2011() {
		// The connection may be null; the tool gets it as it is.
		frame.MyTPGGD2011 = new TPGGD2011(this, OpenODBC_JDBCConnection("TPDB", true));
		return frame.MyTPGGD2011;
	}

	// ------------------------------------------------------------------ Transmission pricing II
	/** Via GLDF: the options window of TPGLDF on the TPDB_v3.3 data source. */
	public TPGLDF UserWantsTPGLDF() {
		return noTPDB(new TPGLDF(MySchematic));
	}

	/** Via GLDF and Counterflow. */
	public TPGLDFC UserWantsTPGLDFC() {
		return noTPDB(new TPGLDFC(MySchematic));
	}

	/** Via Kirschen's Method. */
	public TPKirschen UserWantsTPKirschen() {
		return noTPDB(new TPKirschen(MySchematic));
	}

	/** Via Chilean Methodology: its options window on the TPDB data source. */
	public TPChilean UserWantsTPChilean() {
		return new TPChilean(MySchematic);
	}

	/** Via Postage Stamp's Method (TPDB data source). */
	public TPEstampilla UserWantsTPEstampilla() {
		return new TPEstampilla(MySchematic);
	}

	/** CNE Model: on the stored GGDF and GLDF results of TPResDB. */
	public TPCNE UserWantsTPCNE() {
		return new TPCNE(MySchematic);
	}

	/** Via SSTx (TPDB data source). */
	public TPSSTx UserWantsTPSSTx() {
		return new TPSSTx(MySchematic);
	}

	// ------------------------------------------------------------------ congestion, TPDB, visual import
	/**
	 * Transmission Congestion Analysis: the ranking of the congested branches of the dispatches
	 * stored in a TPDB file (TAMainFrame; Options builds that TPDB from PLP, PCP or PLEXOS results).
	 * Not modal, so the schematic stays at hand while a congestion's details show its dispatch.
	 */
	public TAMainFrame UserWantsTransmissionAnalysis() {
		AnalysisTool.CreateDirectory(AnalysisTool.RESULT_FOLDER);
		SimulateSetUp();
		TAMainFrame f = new TAMainFrame(frame, false);
		f.setLocationRelativeTo(frame);
		// In a batch run the window is made but not shown, for the caller to use.
		if (isGUI) f.setVisible(true);
		return f;
	}

	/** Load TPDB from OPLP: the blocks, demands and generation of a PLP output folder into TPDB. */
	public void UserWantsLoadTPDBFromOPLP() {
		TPDBProcessor.load(OpenODBC_JDBCConnection("TPDB", true));
	}

	/**
	 * Visual Solution Import: a dispatch solution (PLP, PET, OSE2000, PCP or PLEXOS result files, or
	 * a case of the case server) into the open schematic (VisualImportFrame, modal).
	 */
	public VisualImportFrame UserWantsVisualImport() {
		VisualImportFrame f = new VisualImportFrame(frame);
		f.setLocationRelativeTo(frame);
		if (isGUI) f.setVisible(true);
		return f;
	}

	// ------------------------------------------------------------------ network analysis
	/** Load Flow: the options of the AC load flow (JavaLFFrame), whose OK runs it. */
	public JavaLF UserWantsLoadFlow() {
		return new JavaLF(this, MySchematic);
	}

	/** Yearly Load Flow Statistics: DC and AC flows of every month of the study at three load levels. */
	public YearlyDCLFStatistics UserWantsYearlyLFStatistics() {
		YearlyDCLFStatistics y = new YearlyDCLFStatistics(MySchematic, this);
		y.Calculate("ALL CONTROL AREAS", true);
		return y;
	}

	/** Monte Carlo Reliability Evaluation: its options (a modal MCSFrame) on the MCS data source. */
	public MCS UserWantsMonteCarlo() {
		// MCS is opened once, with auto-commit, and kept; a failed open stays null and is tried
		// again next time.
		if (DeepEditFrame.conMCS == null) DeepEditFrame.conMCS = OpenODBC_JDBCConnection("MCS", false);
		MCS mcs = new MCS(this, MySchematic);
		new MCSFrame(mcs);
		return mcs;
	}

	/** DC Load Flow: the control area choice of the DC load flow. */
	public DCLF UserWantsDCLoadFlow() {
		DCLF dclf = new DCLF(MySchematic);
		dclf.openFrame();
		return dclf;
	}

	/** State Estimation: its options (JavaSEFrame) on the probes of the schematic. */
	public JavaSE UserWantsStateEstimation() {
		JavaSE se = new JavaSE(this, MySchematic);
		new JavaSEFrame(se);
		return se;
	}

	/** Short Circuit Study: a three-phase fault at the selected busbar. */
	public JavaShC UserWantsShortCircuit() {
		JavaShC shc = new JavaShC(this, MySchematic);
		shc.Calculate("ALL CONTROL AREAS");
		return shc;
	}

	/** Admittance Matrix: its options (AdmittanceFrame). */
	public Admittance UserWantsAdmittanceMatrix() {
		return new Admittance(MySchematic);
	}

	/** External System Equivalents: its options (EquivalentsFrame). */
	public Equivalents UserWantsEquivalents() {
		return new Equivalents(MySchematic);
	}

	/** Voltage Level Visualization: colours by voltage level and their legend. */
	public VoltageVisual UserWantsVoltageVisualization() {
		return new VoltageVisual(MySchematic);
	}

	/** Sensitivies Based Transmission Pricing: GSDF and owner shares of every branch. */
	public Sensitivities UserWantsSensitivities() {
		return new Sensitivities(MySchematic, "ALL CONTROL AREAS", true, 3);
	}

	/** Fuzzy Load Flow: DC flows of the fuzzy injections of the FuzzyLF data source. */
	public DCFuzzyLF UserWantsFuzzyLoadFlow() {
		// FuzzyLF is opened once, with auto-commit, and shared by both fuzzy flows.
		if (DeepEditFrame.conFuzzy == null) DeepEditFrame.conFuzzy = OpenODBC_JDBCConnection("FuzzyLF", false);
		DCFuzzyLF lf = new DCFuzzyLF(MySchematic, frame);
		lf.Calculate("ALL CONTROL AREAS");
		return lf;
	}

	/** DC-Fuzzy-Load Flow: the trapezoidal fuzzy DC flows of the FuzzyLF data source. */
	public DCFuzzyLFPorto UserWantsDCFuzzyLoadFlow() {
		if (DeepEditFrame.conFuzzy == null) DeepEditFrame.conFuzzy = OpenODBC_JDBCConnection("FuzzyLF", false);
		DCFuzzyLFPorto lf = new DCFuzzyLFPorto(this, MySchematic);
		lf.Calculate("ALL CONTROL AREAS");
		return lf;
	}

	// ------------------------------------------------------------------ economic dispatch I
	/** the running Optimise and AGC servers (XML-RPC), null while stopped */
	public SCEDServer MySCEDServer;
	public AGCServer MyAGCServer;

	/** Security Constrained Economic Dispatch: the SCED options window. */
	public SCED UserWantsSCED() {
		return new SCED(MySchematic);
	}

	/** Generalized Economic Dispatch: the SQPGL options window. */
	public SQPGL UserWantsSQPGL() {
		return new SQPGL(MySchematic);
	}

	/** SQPGL Area of Influence: the options window of SQPGLAI. */
	public SQPGLAI UserWantsSQPGLAI() {
		return new SQPGLAI(MySchematic);
	}

	/** Hydro Thermal: the options window of the hydro-thermal dispatch HTGLED. */
	public HTGLED UserWantsHydroThermal() {
		return new HTGLED(MySchematic);
	}

	/** Simplified Economic Dispatch - Without Losses: ECD (ECDOptionsFrame asks first). */
	public ECD UserWantsECD() {
		return new ECD(MySchematic);
	}

	/** Simplified Economic Dispatch - With Losses: SQPBLosses at least cost (its options frame). */
	public SQPBLosses UserWantsSQPBLosses() {
		return new SQPBLosses(MySchematic, ECD.COST);
	}

	/** Simplified Economic Dispatch - With Losses Minimization. */
	public SQPBLosses UserWantsLossesMinimization() {
		return new SQPBLosses(MySchematic, ECD.LOSSES);
	}

	/** Simplified Economic Dispatch - With Unserved Energy Minimization. */
	public SQPBLosses UserWantsUnservedMinimization() {
		return new SQPBLosses(MySchematic, ECD.UNSERVED);
	}

	/** Optimal Power Flow: the OPF options window. */
	public OPF UserWantsOPF() {
		return new OPF(this, MySchematic);
	}

	/** Distributed Generation Optimal Dispatch: the OPFGD options window. */
	public OPFGD UserWantsDGOPF() {
		return new OPFGD(MySchematic);
	}

	/**
	 * Multinodal Power Exchange: the offers of the schematic's hour in MDE_DBwork cleared on the
	 * network by OPFBEMD, with its results window.
	 */
	public OPFBEMD UserWantsMultinodalPowerExchange() {
		OPFBEMD m = new OPFBEMD(MySchematic);
		m.Calculate(true, 1);
		return m;
	}

	/** port of a server from the options (key), else the default */
	private static int serverPort(String key, int def) {
		// Truncated: "8080.9" gives 8080, and unset, 0, negative or non-numeric values give the
		// default.
		int port = (int) getDoubleOptionValue(key);
		return port > 0 ? port : def;
	}

	/**
	 * Start Optimise Server: an XML-RPC server on this machine (port: option Optimise_ServerPort,
	 * default 8080) with the handlers myHandler (SCEDServer: SCEDDispatch, ecDispatch, set*, get*)
	 * and SCEDED (ecDispatch on the shared SQPGL dispatch).
	 */
	public void UserWantsStartOptimiseServer() {
		// One server at a time; a second start does nothing.
		if (MySCEDServer != null) return;
		MySCEDServer = new SCEDServer(serverPort("Optimise_ServerPort", 8080), MySchematic);
		// The handler is added only when the XML-RPC server exists.
		if (MySCEDServer.server != null) MySCEDServer.server.addHandler("SCEDED", new SCEDED(MySchematic, frame));
	}

	public void UserWantsStopOptimiseServer() {
		if (MySCEDServer == null) return;
		if (MySCEDServer.server != null) MySCEDServer.server.shutdown();
		// Cleared so Start can make a new one.
		MySCEDServer = null;
		System.out.println("SCEDServer: stopped");
	}

	/** Start AGC Server: an XML-RPC server on this machine (option AGC_ServerPort, default 8081). */
	public void UserWantsStartAGCServer() {
		if (MyAGCServer != null) return;
		MyAGCServer = new AGCServer(serverPort("AGC_ServerPort", 8081), MySchematic, frame);
	}

	public void UserWantsStopAGCServer() {
		if (MyAGCServer == null) return;
		// kill runs only with a running XML-RPC server.
		if (MyAGCServer.server != null) MyAGCServer.kill();
		MyAGCServer = null;
		System.out.println("AGCServer: stopped");
	}

	// ------------------------------------------------------------------ daily and yearly tools, VV, wheeling
	/** the open option windows of the daily and yearly tools and the running wheeling server */
	public static SFTFrame MySFTFrame;
	public static YearlySimulationFrame MyYearlySimulationFrame;
	public static LoadDispatchFrame MyLoadDispatchFrame;
	public static Server MyServer;

	/** a data source of these tools (commit by the tools that close it), opened when closed */
	private static Connection dataSource(Connection c, String name) {
		try {
			// Reused while open; a failing isClosed falls through to a new connection.
			if (c != null && !c.isClosed()) return c;
		} catch (SQLException e) {
			// opened again below
		}
		// Manual commit, so these tools' work is kept only when they commit.
		return OpenODBC_JDBCConnection(name, true);
	}

	/** Unit Commitment: the dynamic programming unit commitment of the generators (Test). */
	public Test UserWantsUnitCommitment() {
		AnalysisTool.CreateDirectory(AnalysisTool.RESULT_FOLDER);
		return new Test(MySchematic);
	}

	/** Test: the same unit commitment, ./results/Test.dat. */
	public Test UserWantsTest() {
		return UserWantsUnitCommitment();
	}

	/** Schedule Feasibility Tools: the transaction, month and day (SFTFrame). */
	public void UserWantsSFTOptions() {
		if (MySFTFrame == null) MySFTFrame = new SFTFrame(this);
		else MySFTFrame.toFront();
	}

	/**
	 * The schedule feasibility check of transaction TN (data source FP) for the day Tag of the
	 * month Monat (0..11): the load and generator profiles (TLC, TGD) and the transaction's
	 * load and generator, then the ISO's dispatch and branch check (./results/SFT.dat).
	 */
	public SFT UserWantsSFT(int Monat, int Tag, String TN, String LLoad, String GGenerator) {
		AnalysisTool.CreateDirectory(AnalysisTool.RESULT_FOLDER);
		// All three are opened or reused before the tool starts.
		DeepEditFrame.conFP = dataSource(DeepEditFrame.conFP, "FP");
		DeepEditFrame.conTLC = dataSource(DeepEditFrame.conTLC, "TLC");
		DeepEditFrame.conTGD = dataSource(DeepEditFrame.conTGD, "TGD");
		return new SFT(MySchematic, frame, Monat, Tag, TN, LLoad, GGenerator);
	}

	/** Daily Simulation: the daily simulation of every day type (YearlySimulationFrame). */
	public void UserWantsDailySimulation() {
		UserWantsYearlySimulationOptions();
	}

	/** Yearly Simulation: control area and type of the simulation (YearlySimulationFrame). */
	public void UserWantsYearlySimulationOptions() {
		if (MyYearlySimulationFrame == null) MyYearlySimulationFrame = new YearlySimulationFrame(this);
		else MyYearlySimulationFrame.toFront();
	}

	/**
	 * The 96 quarter hours of each of the twelve day types: TLC and TGD profiles, the ISO's
	 * dispatch; statistics to ./results/<daytype>YearlySimulation.dat/.csv.
	 */
	public YearlySimulation UserWantsYearlySimulation(String ctrla, String LFType) {
		AnalysisTool.CreateDirectory(AnalysisTool.RESULT_FOLDER);
		DeepEditFrame.conTLC = dataSource(DeepEditFrame.conTLC, "TLC");
		DeepEditFrame.conTGD = dataSource(DeepEditFrame.conTGD, "TGD");
		return new YearlySimulation(MySchematic, frame, ctrla, LFType);
	}

	/** Cross Border Transaction: the transformers between the control areas (./results/CBT.dat). */
	public CBT UserWantsCBT() {
		AnalysisTool.CreateDirectory(AnalysisTool.RESULT_FOLDER);
		SimulateSetUp();
		for (int ix = 0; ix < MySchematic.Components.size(); ix++)
			((comp) MySchematic.Components.elementAt(ix)).InformAllComponents();
		return new CBT(MySchematic, frame);
	}

	/** Energy Balance: its options window (EBDGFrame); data source EBDG_DB. */
	public EBDG UserWantsEnergyBalance() {
		AnalysisTool.CreateDirectory(AnalysisTool.RESULT_FOLDER);
		return new EBDG(this, MySchematic);
	}

	/** Control Area Tool: generation, load and balance of each control area. */
	public ControlAreaFrame UserWantsControlArea() {
		return new ControlAreaFrame(this, MySchematic);
	}

	/** Verbändevereinbarung: the prices of the wheeling contracts (VVFrame; data source VV). */
	public VV UserWantsVV() {
		AnalysisTool.CreateDirectory(AnalysisTool.RESULT_FOLDER);
		DeepEditFrame.conVV = dataSource(DeepEditFrame.conVV, "VV");
		SimulateSetUp();
		VV vv = new VV(MySchematic);
		vv.openVVFrame();
		return vv;
	}

	/** Verbändevereinbarung-Markt: the contract market of the loads (VVMFrame; data source TLC). */
	public VVM UserWantsVVM() {
		AnalysisTool.CreateDirectory(AnalysisTool.RESULT_FOLDER);
		DeepEditFrame.conTLC = dataSource(DeepEditFrame.conTLC, "TLC");
		SimulateSetUp();
		frame.MyVVM = new VVM(MySchematic, this);
		return frame.MyVVM;
	}

	/** Verbändevereinbarung Visualization: each branch's share of the contracts (data source VV). */
	public VVVisual UserWantsVVVisual() {
		DeepEditFrame.conVV = dataSource(DeepEditFrame.conVV, "VV");
		return new VVVisual(MySchematic);
	}

	/**
	 * Load TGD: the generation profiles (TGD) of the schematic's day type and hour (actdaytype,
	 * acthour, e.g. Wnt_Wk and 18:30) into the generators.
	 */
	public boolean UserWantsLoadTGD() {
		try {
			MySchematic.LoadTGD(MySchematic.getactdaytype(), MySchematic.getacthour(), "ALL GENERATORS",
					"ALL CONTROL AREAS");
		} catch (SQLException e) {
			showError("Load TGD", e.getMessage());
			return false;
		}
		// Marked modified only when the profiles were loaded.
		MySchematic.Modified = true;
		if (MySchematicPanel != null) MySchematicPanel.repaint();
		return true;
	}

	/** Load Dispatch from DB: a dispatch of the TPDB data source into generators and loads. */
	public void UserWantsLoadDispatch() {
		// A new window and a new TPDB connection each time; the old window is disposed.
		if (MyLoadDispatchFrame != null) MyLoadDispatchFrame.dispose();
		MyLoadDispatchFrame = new LoadDispatchFrame(this, OpenODBC_JDBCConnection("TPDB", true));
	}

	/** Start Wheeling System: the wheeling server on TCP port 1234 of this machine. */
	public void UserWantsStartWheeling() {
		if (MyServer != null) return;
		MyServer = new Server(this);
		// A server without a socket is dropped, and the next start tries again.
		if (MyServer.serverSocket != null) MyServer.start();
		else MyServer = null;
	}

	/** Stop Wheeling System: closes the server's socket; its thread ends. */
	public void UserWantsStopWheeling() {
		if (MyServer == null) return;
		java.net.ServerSocket s = MyServer.serverSocket;
		// The field is cleared before the socket closes; closing it makes a waiting accept throw,
		// which ends the server thread.
		MyServer.serverSocket = null;
		try {
			if (s != null) s.close();
		} catch (IOException e) {
			System.out.println("Wheeling server: " + e);
		}
		MyServer = null;
		System.out.println("Wheeling server: stopped");
	}

	// ------------------------------------------------------------------ genetic planning
	public GaRunFrame MyrunGaFrame;
	public OptimalFeeder MyOptimalFeeder;

	/** Genetic Algorithms: the same genetic planning run as Optimal Feeder Planning. */
	public void UserWantsGA() {
		UserWantsOptimalFeeder();
	}

	/**
	 * Optimal Feeder Planning: opens the run log ./results/GA/GaRun.txt (myPrintStream) and the
	 * study log ./results/GA/Estudio.csv (myPrintStream1), then the OptimalFeeder thread opens
	 * GaRunFrame with its menu. The evaluations write ./results/Geneticos.txt themselves.
	 */
	public void UserWantsOptimalFeeder() {
		// While a run is alive, a second start only brings its window forward.
		if (MyOptimalFeeder != null && MyOptimalFeeder.isAlive()) {
			if (MyrunGaFrame != null) MyrunGaFrame.toFront();
			return;
		}
		try {
			new File("./results/GA").mkdirs();
			// Both logs are overwritten each run and flush on each println.
			myPrintStream = new PrintStream(new FileOutputStream("./results/GA/GaRun.txt"), true);
			myPrintStream1 = new PrintStream(new FileOutputStream("./results/GA/Estudio.csv"), true);
		} catch (IOException e) {
			System.out.println("Genetic planning: " + e);
			// Without the logs, no run starts.
			return;
		}
		MyOptimalFeeder = new OptimalFeeder(this);
		MyOptimalFeeder.start();
	}

	/** Stop Simulation: ends the genetic run, its thread and its window. */
	public void UserWantsstopGa() {
		OptimalFeeder t = MyOptimalFeeder;
		// The fields are cleared first, so a second Stop finds nothing to do.
		MyOptimalFeeder = null;
		if (t != null) t.stopRun();
		GaRunFrame f = MyrunGaFrame;
		MyrunGaFrame = null;
		if (f != null) {
			f.running = false;
			f.dispose();
		}
		// Flushed, not closed: the logs stay open.
		if (myPrintStream != null) myPrintStream.flush();
		if (myPrintStream1 != null) myPrintStream1.flush();
	}

	// ------------------------------------------------------------------ market tools
	/** Power Exchange: the hourly market of the offers of the data source MDE_DBwork (SimMDEFrame). */
	public SimMDE UserWantsPowerExchange() {
		SimMDE m = new SimMDE(MySchematic, false);
		m.MySimMDEFrame = new SimMDEFrame(frame, m);
		m.MySimMDEFrame.setVisible(true);
		return m;
	}

	/** the market monitoring data source (MMS), opened once */
	static void openMMS() {
		// MMS is opened once, with manual commit; a failed open is tried again on the next call.
		if (DeepEditFrame.conMMS == null) DeepEditFrame.conMMS = OpenODBC_JDBCConnection("MMS", true);
	}

	/** Market Monitoring System > Define Controller: the controlling owner of each actor. */
	public MMMarketController UserWantsMarketController() {
		return new MMMarketController(MySchematic, this);
	}

	/** Market Monitoring System > Reservoir Level: daily levels of the month (MMReservoirLevelFrame). */
	public MMReservoirLevel UserWantsReservoirLevel() {
		openMMS();
		return new MMReservoirLevel(MySchematic, this);
	}

	/** Market Monitoring System > Spot Price, and Spot Prices Visualization: hourly prices of the month. */
	public MMSpotPrice UserWantsSpotPrice() {
		openMMS();
		return new MMSpotPrice(MySchematic, this);
	}

	/** Market Monitoring System > Credibility Index: installed capacity by investment state. */
	public MMCredibility UserWantsCredibilityIndex() {
		return new MMCredibility(MySchematic, this);
	}

	/** Market Monitoring System: every indicator over a range of months, compared and correlated (MMS2Frame). */
	public MMS2 UserWantsMarketMonitoring() {
		openMMS();
		return new MMS2(MySchematic, this);
	}

	/**
	 * Market Monitoring System > MMS Indicators: the yearly statistics of the flows, generation,
	 * loads and voltages of the TPDB dispatches (MMSFrame).
	 */
	public MMS UserWantsMMSIndicators() {
		return new MMS(MySchematic, this);
	}

	/** Market Monitoring System > Market Share: capacity or energy of the actors (MMMarketShareFrame). */
	public MMMarketShare UserWantsMarketShare() {
		openMMS();
		return new MMMarketShare(MySchematic, this);
	}

	/**
	 * the data source of the midterm models (MTOSDB), in auto-commit (the models' commits are then
	 * no-ops, and Delete Statistics takes effect); MTOS closes it after a run
	 */
	static void openMTOSDB() {
		try {
			// A closed or broken connection is opened again.
			if (DeepEditFrame.conMTOS == null || DeepEditFrame.conMTOS.isClosed())
				DeepEditFrame.conMTOS = OpenODBC_JDBCConnection("MTOSDB", false);
		} catch (SQLException e) {
			DeepEditFrame.conMTOS = OpenODBC_JDBCConnection("MTOSDB", false);
		}
	}

	/** Midterm Model One Supplier: expected future benefit curves of a supplier's water (MTOSFrame). */
	public MTOS UserWantsMTOS() {
		openMTOSDB();
		frame.MyMTOS = new MTOS(MySchematic, this);
		return frame.MyMTOS;
	}

	/** Midterm Market: monthly market prices of the suppliers' offers (MTMarketFrame). */
	public MTMarket UserWantsMTMarket() {
		openMTOSDB();
		return new MTMarket(MySchematic, this);
	}

	// ------------------------------------------------------------------ PET study manager
	/** a PET manager job; false (and a message) when it fails */
	interface PETJob {
		void run() throws Exception;
	}

	static boolean runPETJob(String title, PETJob job) {
		try {
			job.run();
			return true;
		} catch (Exception e) {
			// The dialog shows the exception's message, which may be null.
			showError(title, e.getMessage());
			return false;
		}
	}

	/** PET Study Manager > New: the new case wizard */
	public void UserWantsNewPETCase() {
		de.elvotec.pet.PETmanager.showNewPETCaseWizard(frame);
	}

	/** PET Study Manager > Open: a case workbook (schematic, simulation, sets and parameters) */
	public boolean UserWantsOpenPETCase() {
		return runPETJob("Open PET case", de.elvotec.pet.PETmanager::openPETCase);
	}

	/** PET Study Manager > Save (false) / Save As (true) */
	public boolean UserWantsSavePETCase(boolean bSaveAs) {
		return runPETJob(bSaveAs ? "Save PET case as" : "Save PET case",
				bSaveAs ? de.elvotec.pet.PETmanager::saveAsPETCase : de.elvotec.pet.PETmanager::savePETCase);
	}

	/** PET Study Manager > Sync sch->Excel: the schematic's sets and parameters into the workbook */
	public boolean UserWantsSyncExcelFromSchematic() {
		// The same job as Save.
		return runPETJob("Sync sch->Excel", de.elvotec.pet.PETmanager::savePETCase);
	}

	/** PET Study Manager > Sync Excel->sch: the workbook's values into the schematic */
	public boolean UserWantsSyncSchematicFromExcel() {
		return runPETJob("Sync Excel->sch", de.elvotec.pet.PETmanager::syncSchematicFromExcel);
	}

	/** PET Study Manager > Execute: writes the solver's data file */
	public boolean UserWantsExecutePETCase() {
		return runPETJob("Execute PET case", de.elvotec.pet.PETmanager::executePETCase);
	}

	/** PET Solution Viewer: the report wizard (PET or PLP output folder) */
	public void UserWantsPETSolutionViewer() {
		de.braretro.vsi.PET_reportWizard w = new de.braretro.vsi.PET_reportWizard(frame, DeepEditFrame.caption(242));
		w.setLocationRelativeTo(frame);
		w.setVisible(true);
	}

	// ------------------------------------------------------------------ errors
	/** An error: a message box with the windows up, the error stream otherwise. */
	static void showError(String title, String message) {
		// A message box appears only while the window shows; before it opens or after it closes,
		// the error goes to the error stream.
		if (isGUI && frame != null && frame.isShowing()) {
			String[] DlgButtons = {"OK"};
			new SimpleDialog(frame, title, message, DlgButtons, 1, 0, 0, 1);
		} else {
			System.err.println(title + ": " + message);
		}
	}
}
