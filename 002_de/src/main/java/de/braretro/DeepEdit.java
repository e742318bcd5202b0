package de.braretro;

import de.braretro.vsi.VSI_report;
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

	static final int MaxXPoints = 500;
	static final int MaxYPoints = 400;
	/** grid step in pixels (zoom level 1 to 16) */
	static int gridStep = 6;
	public static int GridStepPower = 6;
	public static int GridStepMarket = 6;

	public static Font TextFont = new Font("Dialog", Font.PLAIN, 12);
	public static Color BackGroundColor = Color.white;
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

	// single instances of the small windows
	public static ZoomFrame MyZoomFrame;
	public static TimeFrame MyTimeFrame;
	public static PrintOptionsFrame MyPrintOptionsFrame;

	public static PrintStream myPrintStream;
	public static PrintStream myPrintStream1;

	/** files the program reads, relative to the working directory */
	static final String PARAMETER_FILE = "." + File.separator + "config" + File.separator + "ParameterInfo.xml";
	static final String OPTIONS_FILE = "." + File.separator + "config" + File.separator + "options.properties";
	static final String EXAMPLES_FOLDER = "." + File.separator + "examples";

	private static DE_GeneralEnums.editor eEditor = DE_GeneralEnums.editor.Power;
	private static Simulation ActiveSimulation;
	private static ParameterInfo oParameterInfo;
	private static Properties options;
	private static String sVisualImportCase;
	private static Image FrameIconImage;

	// ------------------------------------------------------------------ start
	public static void main(String[] args) {
		if (!isLicenceValid()) {
			String notice = "This DeepEdit licence expired on "
					+ Obj.expDate.get(Calendar.YEAR) + "-" + (Obj.expDate.get(Calendar.MONTH) + 1) + "-"
					+ Obj.expDate.get(Calendar.DAY_OF_MONTH) + ". The program does not open.";
			System.err.println(notice);
			if (!GraphicsEnvironment.isHeadless()) {
				JOptionPane.showMessageDialog(null, notice, "DeepEdit", JOptionPane.WARNING_MESSAGE);
				System.exit(1);
			}
			return;
		}
		startedFromMain = true;
		startAfterLicenceCheck();
	}

	/**
	 * False once today is past Obj.expDate while Obj.expirable holds (the expiry day itself is
	 * still valid).
	 */
	public static boolean isLicenceValid() {
		if (!Obj.expirable) return true;
		Calendar today = new GregorianCalendar();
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
		theApp = this;
		getOptions();
		getParameterInfo();
		String sLanguage = getOptionValue("DE_Language");
		if ("Spanish".equalsIgnoreCase(sLanguage)) language = DE_GeneralEnums.Language.Spanish.getValue();
		PinGrid = newPinGrid();
		MySchematic = new Schematic();
		eEditor = DE_GeneralEnums.editor.Power;
		MySchematic.Modified = false;
		frame = new DeepEditFrame(this);
		frame.setTitle(eEditor, MySchematic);
		frame.setVisible(true);
		StatusMessage("Ready");
	}

	static Pin[][] newPinGrid() {
		Pin[][] grid = new Pin[MaxXPoints][MaxYPoints];
		for (int x = 0; x < MaxXPoints; x++) {
			for (int y = 0; y < MaxYPoints; y++) {
				grid[x][y] = new Pin();
			}
		}
		return grid;
	}

	// ------------------------------------------------------------------ applet shape
	/** the working directory, where the program's folders are */
	public URL getCodeBase() {
		try {
			return new File(".").getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public Image getImage(URL url, String name) {
		try {
			return Toolkit.getDefaultToolkit().getImage(new URL(url, name));
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** icon of the program's windows */
	public static Image getFrameIconImage() {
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
		g.fillRoundRect(0, 0, size - 1, size - 1, size / 4, size / 4);
		if (text != null && text.length() > 0) {
			g.setColor(fore);
			g.setFont(new Font("SansSerif", Font.BOLD, Math.max(6, size * 2 / (text.length() + 2))));
			int w = g.getFontMetrics().stringWidth(text);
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
			MySchematicPanel.CheckDimensions();
			MySchematicPanel.AdjustScrollbars();
			MySchematicPanel.repaint();
		}
		if (MyZoomFrame != null) MyZoomFrame.updatevalue(gridStep);
	}

	/**
	 * The schematic's active period or month changed (Time Control): every component is set
	 * active or inactive for it and the drawing is redone.
	 */
	public static void updateTime() {
		MySchematic.CheckActive();
		StatusMessage("Period " + MySchematic.getactperiod() + ", month " + MySchematic.getactmonth());
		if (MySchematicPanel != null) MySchematicPanel.repaint();
	}

	/**
	 * Tells every component which components share each of its pins (Pin.SimulateSetUp); the
	 * tools then call InformAllComponents and read con1/con2.
	 */
	public static void SimulateSetUp() {
		for (int x = 0; x < PinGrid.length; x++) {
			for (int y = 0; y < PinGrid[x].length; y++) {
				Pin p = PinGrid[x][y];
				if (p != null && p.ComponentsSize() > 0) p.SimulateSetUp(x, y);
			}
		}
	}

	public static void SimulateSetUpOnePoint(int x, int y) {
		if (x < 0 || y < 0 || x >= PinGrid.length || y >= PinGrid[x].length) return;
		if (PinGrid[x][y] != null) PinGrid[x][y].SimulateSetUp(x, y);
	}

	/** Shows a message on the main window's status line (on the console without a window). */
	public static void StatusMessage(String msg) {
		if (MyStatusPanel != null) MyStatusPanel.StatusMessage(msg);
		else if (!isGUI) System.out.println(msg);
	}

	public static Color getDefaultCaptionColor() {
		return Color.black;
	}

	public static Color getDefaultLabelTextColor() {
		return Color.darkGray;
	}

	// ------------------------------------------------------------------ editor and components
	public static DE_GeneralEnums.editor getEditor() {
		return eEditor;
	}

	/** Switches between the power, market and hydro editors. */
	public static void setEditor(DE_GeneralEnums.editor e) {
		eEditor = e;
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
		if (MySchematicPanel != null) MySchematicPanel.repaint();
	}

	/** the control areas of the network components, each once */
	public static List<String> getCtrlaList() {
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
		if (oParameterInfo == null) {
			ParameterInfo pi = null;
			File f = new File(PARAMETER_FILE);
			if (f.isFile()) {
				try {
					pi = (ParameterInfo) JAXBContext.newInstance(ParameterInfo.class).createUnmarshaller().unmarshal(f);
				} catch (Exception e) {
					System.err.println("Reading " + PARAMETER_FILE + ": " + e);
				}
			} else {
				System.err.println("Parameter defaults not found: " + f.getAbsolutePath());
			}
			if (pi == null) pi = new ParameterInfo();
			if (pi.getParameterInfo() == null) pi.setParameterInfo(new ArrayList<>());
			oParameterInfo = pi;
		}
		return oParameterInfo;
	}

	public static boolean isSupportedParameter(String sClassName, String sParameterName) {
		if (sClassName == null || sParameterName == null) return false;
		return getParameterInfo().isParameterSupported(sClassName, sParameterName);
	}

	/** the default of a parameter of a class, or null when the class has no such parameter */
	public static ParameterData getDefaultParameterInfo(String sClassName, String sParameterName) {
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
		return s != null && Boolean.parseBoolean(s.trim());
	}

	/** Sets an option and writes the option store. */
	public static synchronized void setOptionValue(String sKey, String sValue) {
		if (sValue == null) getOptions().remove(sKey);
		else getOptions().setProperty(sKey, sValue);
		File f = new File(OPTIONS_FILE);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			getOptions().store(out, "DeepEdit options");
		} catch (IOException e) {
			System.err.println("Writing " + OPTIONS_FILE + ": " + e);
		}
	}

	public static void setOptionValue(String sKey, double dValue) {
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
		if (l.contains(".mdb") || l.contains(".accdb")) {
			return openConnection("sun.jdbc.odbc.JdbcOdbcDriver", accessUrl(sPath), bManualCommit);
		}
		return openConnection("org.sqlite.JDBC", "jdbc:sqlite:" + sPath, bManualCommit);
	}

	private static String accessUrl(String sPath) {
		if (sPath.toLowerCase().endsWith(".accdb")) {
			return "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=" + sPath;
		}
		return "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + sPath;
	}

	private static Connection openConnection(String sDriver, String sUrl, boolean bManualCommit) {
		try {
			Class.forName(sDriver);
			Connection c = DriverManager.getConnection(sUrl);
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
			if (!c.isClosed() && !c.getAutoCommit()) c.commit();
		} catch (SQLException e) {
			System.err.println("Commit before closing: " + e);
		}
		try {
			c.close();
		} catch (SQLException e) {
			System.err.println("Closing connection: " + e);
		}
	}

	/** The component database connection (DeepEditFrame.con), opened when first needed. */
	static Connection getDeepDBConnection() throws SQLException {
		try {
			if (DeepEditFrame.con != null && !DeepEditFrame.con.isClosed()) return DeepEditFrame.con;
		} catch (SQLException e) {
			DeepEditFrame.con = null;
		}
		DeepEditFrame.con = OpenODBC_JDBCConnection(getDeepDBName(), true);
		if (DeepEditFrame.con == null) throw new SQLException("Cannot open the component database " + getDeepDBName());
		return DeepEditFrame.con;
	}

	// ------------------------------------------------------------------ files
	public static File createTempFile(String prefix, String suffix) {
		try {
			File f = File.createTempFile(prefix, suffix);
			f.deleteOnExit();
			return f;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** a file chosen by the user, or null */
	public static String showOpenFileChooser() {
		JFileChooser fc = new JFileChooser(new File("."));
		if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

	// ------------------------------------------------------------------ message and report tabs
	/** Appends a line to the current message tab of the main window (the console without one). */
	public static void printlnToMessageTab(String s) {
		if (frame != null) frame.printlnToMessageTab(s);
		else System.out.println(s);
	}

	/** Opens a new message tab; the following lines go there. */
	public static void addMessageTab(String sTitle) {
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
		if (MySchematic == null || !MySchematic.Modified || !isGUI || frame == null || !frame.isShowing()) return true;
		int n = JOptionPane.showConfirmDialog(frame, "Save the changes of " + MySchematic.FileName + "?",
				"DeepEdit", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (n == JOptionPane.YES_OPTION) return UserWantsSaveSchematic(false);
		return n == JOptionPane.NO_OPTION;
	}

	/** Takes a schematic (read into grid) as the one being edited. */
	void setSchematic(Schematic sch, Pin[][] grid) {
		if (MySchematicPanel != null) MySchematicPanel.UnselectAll();
		MySchematic = sch;
		PinGrid = grid;
		MySchematic.setEditor(eEditor);
		MySchematic.CheckActive();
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
		if (!confirmDiscard()) return false;
		Schematic sch = new Schematic();
		sch.Modified = false;
		setSchematic(sch, newPinGrid());
		StatusMessage("New schematic");
		return true;
	}

	/** File > Close: the schematic is closed, an empty one takes its place. */
	public boolean UserWantsCloseSchematic() {
		if (!confirmDiscard()) return false;
		Schematic sch = new Schematic();
		sch.Modified = false;
		setSchematic(sch, newPinGrid());
		StatusMessage("Schematic closed");
		return true;
	}

	/** File > Open > Open File: asks for a .sim file and opens it. */
	public boolean UserWantsOpenFile() {
		String path = frame.askFileName("Open File", MySchematic.FileDir, "*.sim", false);
		if (path == null) return false;
		return UserWantsOpenSchematic(path);
	}

	/** Opens a .sim file as the schematic being edited. */
	public boolean UserWantsOpenSchematic(String path) {
		if (!confirmDiscard()) return false;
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
			sch.FileDir = f.getAbsoluteFile().getParent();
			sch.FileName = f.getName();
			sch.Modified = false;
			return sch;
		} catch (Exception e) {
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
		if (!path.toLowerCase().endsWith(".sim")) path = path + ".sim";
		File f = new File(path);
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
			if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
			sch.Save(new FileOutputStream(f));
			return true;
		} catch (Exception e) {
			showError(title, "Cannot write " + f.getPath() + ": " + e.getMessage());
			return false;
		}
	}

	/** File > Open > Open Database: the schematic stored in the component database. */
	public boolean UserWantsOpenDatabase() {
		if (!confirmDiscard()) return false;
		try {
			getDeepDBConnection();
			Pin[][] grid = newPinGrid();
			Schematic sch = new Schematic(grid);
			sch.FileName = getDeepDBName();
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
			if (!c.getAutoCommit()) c.commit();
			StatusMessage("Saved to database " + getDeepDBName());
			return true;
		} catch (Exception e) {
			try {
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
		if (MyPrintOptionsFrame == null) MyPrintOptionsFrame = new PrintOptionsFrame(this);
		else MyPrintOptionsFrame.toFront();
	}

	/** File > Exit: asks to save changes, closes the windows and the database and ends. */
	public boolean UserWantsExit() {
		if (!confirmDiscard()) return false;
		if (MyTimeFrame != null) MyTimeFrame.dispose();
		if (MyZoomFrame != null) MyZoomFrame.dispose();
		if (MyPrintOptionsFrame != null) MyPrintOptionsFrame.dispose();
		MyTimeFrame = null;
		MyZoomFrame = null;
		MyPrintOptionsFrame = null;
		CloseJDBCConnection(DeepEditFrame.con);
		DeepEditFrame.con = null;
		if (frame != null) frame.dispose();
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

	/** View > View GIS: the map view (false closes it). */
	/** PLPFrame calls this when it closes a study. */
	public void UserWantsSavePLPStudy() {
		// joined by issue 14
	}

	public void UserWantsGIS(boolean bShow) {
		// joined by issue 17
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
		int visW = Math.max(w + 8, MySchematicPanel.getSize().width / gridStep - 4);
		for (int y = y0; y + h < MaxYPoints - 1; y += h + 6) {
			for (int x = x0; x + w < MaxXPoints - 1 && x < x0 + visW; x += w + 6) {
				if (isFree(x - 2, y - 2, x + w + 2, y + h + 2)) return new java.awt.Point(x, y);
			}
		}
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
		if (!(c instanceof Caption)) c.setName(newComponentName(c.getClassName()));
		MySchematicPanel.addNewComponent(c);
	}

	/** Network > One Pole > Busbar > Two ... B40: a busbar with nPins pins. */
	public void UserWantsBusbarDrawing(int nPins) {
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

	// ------------------------------------------------------------------ errors
	/** An error: a message box with the windows up, the error stream otherwise. */
	static void showError(String title, String message) {
		if (isGUI && frame != null && frame.isShowing()) {
			String[] DlgButtons = {"OK"};
			new SimpleDialog(frame, title, message, DlgButtons, 1, 0, 0, 1);
		} else {
			System.err.println(title + ": " + message);
		}
	}
}
