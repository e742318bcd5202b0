package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;

import javax.swing.JOptionPane;

/**
 * The PIET editor: a window of its own that draws and edits
 * the PIET schematic, the transport network (tdb_node, tdb_centroid, tdb_arc) and the fuel network
 * (fdb_injection, fdb_cust, fdb_storage, fdb_link). The transport editor (1) shows and edits the
 * transport components, the fuel editor (2) the fuel components. The window holds the tool bar
 * (PietControlPanel), the drawing area (PietSchematicPanel) and the status line (PietStatusPanel);
 * the drawing area paints through the off-screen images kept here. The PIET schematic is read from
 * and written to .sim files ("# PietEdit file") and to the PIETDB data source.
 */
public class PietEditFrame extends Frame {

	/** editor numbers (getEditor) */
	static final int TRANSPORT_EDITOR = 1;
	/**
	 * The editor field only ever holds TRANSPORT_EDITOR or FUEL_EDITOR.
	 */
	static final int FUEL_EDITOR = 2;
	/** id of the text dialog that asks the text of a new caption */
	static final int NEW_CAPTION_DIALOG = 1;

	/** the data source of the PIET schematic's tables (PIETDB) */
	public static Connection con;
	/** the PIET data editors of the open study */
	public static PIETdata MyPIETdata;
	/** the pin grid of the PIET schematic */
	public static Pin[][] PinGrid;
	/** grid step in pixels (1..16) */
	public static int GridStep = 6;
	public static Font Font9 = new Font("Dialog", Font.PLAIN, 9);
	public static Font TextFont = new Font("Dialog", Font.PLAIN, 12);

	public DeepEdit applet;
	public PietSchematic MyPietSchematic;
	public int MaxXPoints = DeepEdit.getMaxXPoints();
	public int MaxYPoints = DeepEdit.getMaxYPoints();
	public int OffScreenWidth = 0, OffScreenHeight = 0;
	public int SimulationSpeed = 500;
	public Image GridImage, ImageBuffer, ImageBuffer1;
	public Graphics ibg, gg;
	public Color BackGroundColor = DeepEdit.BackGroundColor;
	public Color GridColor = DeepEdit.GridColor;
	public boolean EnableFileOperations = true;
	public boolean ShowGrid = true;
	public boolean ShowMap = false;
	public boolean HelpWanted = false;
	/** true once the editor is set up (the drawing area then says "Ready" instead of "Loading") */
	public boolean yainit = false;
	/** true while the schematic is the PIET.sim of a study */
	public boolean studyMode = false;
	public MenuItem CutMenuItem, CopyMenuItem, CopyDiskMenuItem, PasteMenuItem, UndoMenuItem;

	PietSchematicPanel MyPietSchematicPanel;
	PietControlPanel MyPietControlPanel;
	PietStatusPanel MyPietStatusPanel;
	PietOptionsFrame MyPietOptionsFrame;
	PietZoomFrame MyZoomFrame;
	PietTimeFrame MyTimeFrame;
	PietSpeedFrame MySpeedFrame;
	PietAnalyzerFrame MyAnalyzerFrame;
	PietTextDialog MyTextChangeDialog, MyTextProbeChangeDialog, MyTextInjectionChangeDialog,
			MyTextContractChangeDialog;
	tdb_nodeFrame MyTexttdb_nodeChangeFrame;
	tdb_centroidFrame MyTexttdb_centroidChangeFrame;
	tdb_arcFrame MyTexttdb_arcChangeFrame;
	fdb_injectionFrame MyTextfdb_injectionChangeFrame;
	fdb_custFrame MyTextfdb_custChangeFrame;
	fdb_linkFrame MyTextfdb_linkChangeFrame;
	fdb_storageFrame MyTextfdb_storageChangeFrame;

	/**
	 * Preparando maps every value other than 1 to FUEL_EDITOR, so this stays 1 or 2.
	 */
	private int editor = TRANSPORT_EDITOR;

	/** The editor of the program whose main window is f; Iniciando sets it up. */
	public PietEditFrame(DeepEditFrame f) {
		super();
		applet = f.applet;
		setBackground(Color.lightGray);
		setIconImage(DeepEdit.getFrameIconImage());
		setLayout(new BorderLayout());
		// PinGrid is static, so a new editor replaces the grid every other user of
		// PietEditFrame.PinGrid sees.
		PinGrid = DeepEdit.newPinGrid();
		MyPietSchematic = new PietSchematic();
		MyPietStatusPanel = new PietStatusPanel(this);
		// The control panel reads this.applet and DeepEdit.frame while it is built, so applet must
		// already be set.
		MyPietControlPanel = new PietControlPanel(this);
		MyPietSchematicPanel = new PietSchematicPanel(this);
		add("North", MyPietControlPanel);
		add("Center", MyPietSchematicPanel);
		add("South", MyPietStatusPanel);
		// The menu handlers read MyPietSchematicPanel only when they run, so building the menus
		// after the panels is what lets them work.
		setMenuBar(buildMenus());
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window only hides it; the schematic and its windows stay alive.
				UserWantsHidePiet();
			}
		});
		setSize(620, 750);
	}

	// ------------------------------------------------------------------ set up
	/** First set up of the editor n (1 transport, 2 fuel): tool bar, empty schematic, title. */
	public void Iniciando(int n) {
		// EnableAllButtons also selects "Pointer", so the editor starts in pointer mode.
		MyPietControlPanel.EnableAllButtons();
		yainit = true;
		Preparando(n);
		StatusMessage("Ready");
	}

	/** Shows the editor n (1 transport, 2 fuel) with the components of its network. */
	public void Preparando(int n) {
		// Any n other than 1 picks the fuel editor; for example 0 and 3 both give 2.
		editor = (n == TRANSPORT_EDITOR) ? TRANSPORT_EDITOR : FUEL_EDITOR;
		MyPietSchematic.setEditor(editor);
		// captions belong to both networks
		for (int ix = 0; ix < MyPietSchematic.Components.size(); ix++) {
			comp c = (comp) MyPietSchematic.Components.elementAt(ix);
			if (c instanceof Caption) c.setvalid(true);
		}
		// Switching editor drops the selection and the previously selected component.
		MyPietSchematicPanel.SelectSchematic.RemoveAllComponents();
		MyPietSchematicPanel.PrevSelectedComponent = null;
		updateTitle();
		MyPietSchematicPanel.repaint();
	}

	/** 1 transport editor, 2 fuel editor */
	public int getEditor() {
		return editor;
	}

	void updateTitle() {
		// A modified "net.sim" gives a title ending in "net.sim *]".
		String s = babel.id(editor == TRANSPORT_EDITOR ? 203 : 204, DeepEdit.language);
		setTitle(s + MyPietSchematic.FileName + (MyPietSchematic.Modified ? " *" : "") + "]");
	}

	MenuItem addItem(Menu menu, int captionId, final Runnable handler) {
		return addItem(menu, babel.id(captionId, DeepEdit.language), handler);
	}

	MenuItem addItem(Menu menu, String caption, final Runnable handler) {
		MenuItem item = new MenuItem(caption);
		// The action event itself is ignored; only the handler runs.
		item.addActionListener(e -> handler.run());
		menu.add(item);
		return item;
	}

	MenuBar buildMenus() {
		MenuBar mb = new MenuBar();
		Menu file = new Menu(babel.id(0, DeepEdit.language));
		addItem(file, 220, this::UserWantsNewSchematic);
		addItem(file, 5, this::UserWantsOpenSchematic);
		addItem(file, 2, this::UserWantsOpenDatabase);
		addItem(file, 6, this::UserWantsSaveSchematic);
		addItem(file, 7, this::UserWantsSaveAsSchematic);
		addItem(file, 3, this::UserWantsSaveDatabase);
		file.addSeparator();
		addItem(file, 221, this::UserWantsHidePiet);
		addItem(file, 218, this::UserWantsClosePiet);
		addItem(file, 222, this::UserWantsExitPiet);
		mb.add(file);

		Menu edit = new Menu(babel.id(15, DeepEdit.language));
		UndoMenuItem = addItem(edit, 16, this::UserWantsUndo);
		edit.addSeparator();
		CutMenuItem = addItem(edit, 17, this::UserWantsCutSchematic);
		CopyMenuItem = addItem(edit, 18, this::UserWantsCopySchematic);
		PasteMenuItem = addItem(edit, 20, this::UserWantsPasteSchematic);
		addItem(edit, 21, () -> MyPietSchematicPanel.SelectAll());
		edit.addSeparator();
		addItem(edit, 19, () -> MyPietSchematicPanel.EditComponent());
		edit.addSeparator();
		CopyDiskMenuItem = addItem(edit, 28, () -> MyPietSchematicPanel.CopyTo());
		addItem(edit, 29, () -> MyPietSchematicPanel.PasteFrom());
		mb.add(edit);

		Menu transport = new Menu(babel.id(205, DeepEdit.language));
		addItem(transport, 208, this::UserWantstdb_nodeDrawing);
		addItem(transport, 209, this::UserWantstdb_centroidDrawing);
		addItem(transport, 207, this::UserWantsArcDrawing);
		mb.add(transport);

		Menu fuel = new Menu(babel.id(206, DeepEdit.language));
		addItem(fuel, 212, this::UserWantsfdb_injectionDrawing);
		addItem(fuel, 211, this::UserWantsfdb_custDrawing);
		addItem(fuel, 213, this::UserWantsfdb_storageDrawing);
		addItem(fuel, 210, this::UserWantsLinkDrawing);
		mb.add(fuel);

		Menu view = new Menu(babel.id(72, DeepEdit.language));
		addItem(view, 215, () -> Preparando(TRANSPORT_EDITOR));
		addItem(view, 216, () -> Preparando(FUEL_EDITOR));
		view.addSeparator();
		addItem(view, 78, () -> MyPietSchematicPanel.repaint());
		addItem(view, 82, this::UserWantsZoom);
		addItem(view, 129, this::UserWantsTimeControl);
		addItem(view, 217, this::UserWantsOptions);
		mb.add(view);

		// the electric model (emissions and fuels of the power system) of the study
		Menu analysis = new Menu(babel.id(87, DeepEdit.language));
		addItem(analysis, "MECSE", this::UserWantsMECSE);
		mb.add(analysis);

		// Edit items start disabled; Cut and Copy enable Paste.
		CutMenuItem.setEnabled(false);
		CopyMenuItem.setEnabled(false);
		CopyDiskMenuItem.setEnabled(false);
		PasteMenuItem.setEnabled(false);
		UndoMenuItem.setEnabled(false);
		return mb;
	}

	// ------------------------------------------------------------------ grid, images, state
	public static int getGridStep() {
		return GridStep;
	}

	public static void setGridStep(int step) {
		// Out-of-range steps are clamped, so 0 becomes 1 and 20 becomes 16.
		if (step < 1) step = 1;
		if (step > 16) step = 16;
		GridStep = step;
	}

	/**
	 * The off-screen images of the drawing area at its present size: ImageBuffer (ibg draws on
	 * it), the background ImageBuffer1 and the grid GridImage (points every gs pixels).
	 */
	public void SetUpImages(int gs) {
		// BufferedImage rejects a zero or negative size, so each side is kept at least 1 pixel.
		int w = Math.max(1, OffScreenWidth);
		int h = Math.max(1, OffScreenHeight);
		BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		BufferedImage background = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics bg = background.getGraphics();
		bg.setColor(BackGroundColor);
		bg.fillRect(0, 0, w, h);
		bg.dispose();
		BufferedImage grid = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = grid.getGraphics();
		g.setColor(GridColor);
		int step = Math.max(1, gs);
		// Steps 1 and 2 draw no points, leaving the ARGB grid fully transparent.
		if (step >= 3) {
			// A 20-pixel width with step 6 puts points at x 0, 6, 12 and 18.
			for (int x = 0; x < w; x += step) {
				for (int y = 0; y < h; y += step) {
					g.drawLine(x, y, x, y);
				}
			}
		}
		g.dispose();
		ImageBuffer1 = background;
		GridImage = grid;
		ImageBuffer = buffer;
		ibg = buffer.getGraphics();
		gg = MyPietSchematicPanel.getGraphics();
		// The panel's Graphics is null while the panel is not displayable; the buffer's Graphics
		// then stands in, so gg is never null.
		if (gg == null) gg = buffer.getGraphics();
	}

	public boolean ImagesReady() {
		return ImageBuffer != null && ImageBuffer1 != null && GridImage != null && ibg != null;
	}

	/** Redraws the drawing area after the grid step or the grid changed. */
	public void updateZoom() {
		// Images are rebuilt only once the drawing area has a size.
		if (OffScreenWidth > 0 && OffScreenHeight > 0) SetUpImages(GridStep);
		MyPietSchematicPanel.CheckDimensions();
		MyPietSchematicPanel.AdjustScrollbars();
		MyPietSchematicPanel.repaint();
		if (MyZoomFrame != null) MyZoomFrame.updatevalue(GridStep);
	}

	/** The shown period changed: the components of that period are drawn. */
	public void updateTime() {
		MyPietSchematic.CheckActive();
		StatusMessage("Period " + MyPietSchematic.getactperiod());
		MyPietSchematicPanel.repaint();
		if (MyAnalyzerFrame != null) MyAnalyzerFrame.repaint();
	}

	/** An editor frame changed a component: the schematic is modified and drawn again. */
	public void updatecomponent() {
		// Modified drives the " *" in the title and the save question in confirmDiscard.
		MyPietSchematic.Modified = true;
		MyPietSchematic.Modifiedstate = true;
		MyPietSchematic.changeGIS = true;
		MyPietSchematic.CheckActive();
		Preparando(editor);
	}

	public void StatusMessage(String msg) {
		if (MyPietStatusPanel != null) MyPietStatusPanel.StatusMessage(msg);
		// Without the windows, status messages also go to standard output.
		if (!DeepEdit.isGUI) System.out.println(msg);
	}

	/** An error of a PIET job: a message box, or the error stream without the windows. */
	public void showError(Exception e) {
		String[] DlgButtons = {"OK"};
		// The exception's toString is shown when it has no message.
		new PietSimpleDialog(this, "PIET", String.valueOf(e.getMessage() != null ? e.getMessage() : e), DlgButtons, 1, 0, 0, 1);
	}

	/** Adds a component to the PIET schematic. */
	public void addComponent(comp c) {
		MyPietSchematic.addComponent(c);
		// The new component's active state is set for the current period and month.
		c.CheckActive(MyPietSchematic.getactperiod(), MyPietSchematic.getactmonth());
		MyPietSchematic.changeGIS = true;
	}

	/** Tells each component which components share its pins (arc and link ends). */
	public void SimulateSetUp() {
		for (int x = 0; x < PinGrid.length; x++) {
			for (int y = 0; y < PinGrid[x].length; y++) {
				Pin p = PinGrid[x][y];
				// Empty cells and pins without components are skipped.
				if (p != null && p.ComponentsSize() > 0) p.SimulateSetUp(x, y);
			}
		}
	}

	// ------------------------------------------------------------------ files
	/** Asks whether to save the changes of the schematic (with the windows up); false: cancel. */
	boolean confirmDiscard() {
		// With no changes, no windows or a hidden editor it returns true without asking.
		if (!MyPietSchematic.Modified || !DeepEdit.isGUI || !isShowing()) return true;
		int n = JOptionPane.showConfirmDialog(this, "Save the changes of " + MyPietSchematic.FileName + "?",
				"PIET", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// YES continues only when the save succeeded; Cancel or closing the box returns false.
		if (n == JOptionPane.YES_OPTION) return UserWantsSaveSchematic();
		return n == JOptionPane.NO_OPTION;
	}

	/** Takes sch (its pins in grid) as the schematic being edited. */
	void setSchematic(PietSchematic sch, Pin[][] grid) {
		MyPietSchematicPanel.SelectSchematic.RemoveAllComponents();
		MyPietSchematicPanel.PrevSelectedComponent = null;
		// Undo does not carry over to the new schematic.
		MyPietSchematicPanel.UndoSchematic = null;
		MyPietSchematic = sch;
		PinGrid = grid;
		MyPietSchematic.CheckActive();
		// SimulateSetUp walks the static PinGrid, so it must follow the assignment above.
		SimulateSetUp();
		MyPietSchematic.Modified = false;
		studyMode = false;
		Preparando(editor);
	}

	String askFileName(String title, String dir, String file, boolean save) {
		FileDialog fd = new FileDialog(this, title, save ? FileDialog.SAVE : FileDialog.LOAD);
		fd.setDirectory(dir != null ? dir : new File(".").getAbsolutePath());
		if (file != null) fd.setFile(file);
		fd.setVisible(true);
		// A cancelled dialog gives null.
		if (fd.getFile() == null) return null;
		return fd.getDirectory() + fd.getFile();
	}

	/** Reads a PIET .sim file, its pins into grid; null (and a message) when it fails. */
	PietSchematic readSchematic(String path, Pin[][] grid) {
		File f = new File(path);
		// The stream is closed even when parsing fails.
		try (InputStream in = new FileInputStream(f)) {
			PietSchematic sch = new PietSchematic(grid, in);
			sch.FileDir = f.getAbsoluteFile().getParent();
			sch.FileName = f.getName();
			sch.Modified = false;
			return sch;
		} catch (Exception e) {
			showError(new Exception("Cannot read " + path + ": " + e.getMessage()));
			return null;
		}
	}

	boolean writeSchematic(PietSchematic sch, File f) {
		try {
			if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
			sch.Save(new FileOutputStream(f));
			return true;
		} catch (Exception e) {
			showError(new Exception("Cannot write " + f.getPath() + ": " + e.getMessage()));
			return false;
		}
	}

	/** Reads a .sim file the user names (Paste From); pins into grid, or a grid of its own. */
	public PietSchematic DoFileOpenDialog(Pin[][] grid, String title) {
		String path = askFileName(title, MyPietSchematic.FileDir, "*.sim", false);
		if (path == null) return null;
		// With no grid given, a fresh grid is used, so the file's pins do not land in PinGrid.
		return readSchematic(path, grid != null ? grid : DeepEdit.newPinGrid());
	}

	/** Writes sch (the selection for Copy To) to a file; bAsk false: to sch's own file. */
	public boolean DoFileSaveDialog(PietSchematic sch, boolean bAsk, String title) {
		// When bAsk is false but the schematic has no directory, the user is asked anyway.
		String path = (!bAsk && sch.FileDir != null) ? new File(sch.FileDir, sch.FileName).getPath()
				: askFileName(title, MyPietSchematic.FileDir, sch.FileName, true);
		if (path == null) return false;
		// The suffix test ignores case: "net" becomes "net.sim", while "NET.SIM" stays as it is.
		if (!path.toLowerCase().endsWith(".sim")) path = path + ".sim";
		return writeSchematic(sch, new File(path));
	}

	/** NewNet: an empty PIET schematic. */
	public boolean UserWantsNewSchematic() {
		MyPietControlPanel.UnselectButton("New");
		// The button is unselected even when the user cancels.
		if (!confirmDiscard()) return false;
		PietSchematic sch = new PietSchematic();
		setSchematic(sch, DeepEdit.newPinGrid());
		StatusMessage("New PIET network");
		return true;
	}

	/** Open: asks for a PIET .sim file and opens it. */
	public boolean UserWantsOpenSchematic() {
		MyPietControlPanel.UnselectButton("Open");
		String path = askFileName("Open File", MyPietSchematic.FileDir, "*.sim", false);
		if (path == null) return false;
		return UserWantsOpenSchematic(path);
	}

	/** Opens a PIET .sim file as the schematic being edited. */
	public boolean UserWantsOpenSchematic(String path) {
		if (!confirmDiscard()) return false;
		// A fresh grid means a failed read leaves the current schematic and PinGrid untouched.
		Pin[][] grid = DeepEdit.newPinGrid();
		PietSchematic sch = readSchematic(path, grid);
		if (sch == null) return false;
		setSchematic(sch, grid);
		StatusMessage("Opened " + path);
		return true;
	}

	/** Opens the PIET network of an example or study (a .sim file). */
	public boolean UserWantsOpenExample(String path) {
		return UserWantsOpenSchematic(path);
	}

	/** Save: to the schematic's file (asks for a name when it has none). */
	public boolean UserWantsSaveSchematic() {
		MyPietControlPanel.UnselectButton("Save");
		// Both directory and name are needed; otherwise Save As asks for them.
		if (MyPietSchematic.FileDir != null && MyPietSchematic.FileName != null) {
			return SaveSchematic(new File(MyPietSchematic.FileDir, MyPietSchematic.FileName).getPath());
		}
		return UserWantsSaveAsSchematic();
	}

	public boolean UserWantsSaveAsSchematic() {
		String path = askFileName("Save As", MyPietSchematic.FileDir, MyPietSchematic.FileName, true);
		if (path == null) return false;
		return SaveSchematic(path);
	}

	/** Writes the PIET schematic to a .sim file, which becomes its file. */
	public boolean SaveSchematic(String path) {
		if (!path.toLowerCase().endsWith(".sim")) path = path + ".sim";
		File f = new File(path);
		if (!writeSchematic(MyPietSchematic, f)) return false;
		// The file becomes the schematic's own only after the write succeeded.
		MyPietSchematic.FileDir = f.getAbsoluteFile().getParent();
		MyPietSchematic.FileName = f.getName();
		MyPietSchematic.Modified = false;
		updateTitle();
		StatusMessage("Saved " + f.getPath());
		return true;
	}

	/** the PIETDB connection the schematic's tables are read from and written to */
	static Connection getPIETDBConnection() {
		// The connection is opened once, kept in DeepEditFrame and mirrored in the static con.
		if (DeepEditFrame.conPIETDB == null) DeepEditFrame.conPIETDB = DeepEdit.OpenODBC_JDBCConnection("PIETDB", true);
		con = DeepEditFrame.conPIETDB;
		return con;
	}

	/** Open Database: the PIET schematic stored in PIETDB. */
	public boolean UserWantsOpenDatabase() {
		if (!confirmDiscard()) return false;
		try {
			if (getPIETDBConnection() == null) throw new Exception("PIETDB cannot be opened");
			Pin[][] grid = DeepEdit.newPinGrid();
			PietSchematic sch = new PietSchematic(grid);
			sch.FileName = "PIETDB";
			setSchematic(sch, grid);
			StatusMessage("Opened database PIETDB");
			return true;
		} catch (Exception e) {
			showError(e);
			return false;
		}
	}

	/** Save Database: the PIET schematic replaces the schematic tables of PIETDB. */
	public boolean UserWantsSaveDatabase() {
		try {
			Connection c = getPIETDBConnection();
			if (c == null) throw new Exception("PIETDB cannot be opened");
			MyPietSchematic.SaveDatabase();
			// An explicit commit is made only when auto-commit is off.
			if (!c.getAutoCommit()) c.commit();
			StatusMessage("Saved to database PIETDB");
			return true;
		} catch (Exception e) {
			showError(e);
			return false;
		}
	}

	// ------------------------------------------------------------------ window
	/** hide Piet: the editor goes out of sight (Display Piet shows it again). */
	public void UserWantsHidePiet() {
		setVisible(false);
	}

	/** Close Piet: the PIET network is closed, an empty one takes its place. */
	public boolean UserWantsClosePiet() {
		if (!confirmDiscard()) return false;
		setSchematic(new PietSchematic(), DeepEdit.newPinGrid());
		StatusMessage("PIET network closed");
		return true;
	}

	/** Exit Piet: the editor and its windows close. */
	public boolean UserWantsExitPiet() {
		if (!confirmDiscard()) return false;
		// Windows never opened are null and skipped; the fields are cleared so later requests
		// build new windows.
		Frame[] windows = {MyPietOptionsFrame, MyZoomFrame, MyTimeFrame, MySpeedFrame, MyAnalyzerFrame};
		for (Frame w : windows) {
			if (w != null) w.dispose();
		}
		MyPietOptionsFrame = null;
		MyZoomFrame = null;
		MyTimeFrame = null;
		MySpeedFrame = null;
		MyAnalyzerFrame = null;
		dispose();
		// The main frame's reference is cleared only when it points at this editor.
		if (DeepEditFrame.MyPietEditFrame == this) DeepEditFrame.MyPietEditFrame = null;
		if (DeepEdit.frame != null) DeepEdit.frame.togglePIETMenu();
		return true;
	}

	public void UserWantsZoom() {
		// One zoom window per editor; a second request brings it to the front.
		if (MyZoomFrame == null) MyZoomFrame = new PietZoomFrame(this);
		else MyZoomFrame.toFront();
	}

	public void UserWantsTimeControl() {
		if (MyTimeFrame == null) MyTimeFrame = new PietTimeFrame(this);
		else MyTimeFrame.toFront();
	}

	/** Piet-Editor Options */
	public void UserWantsOptions() {
		if (MyPietOptionsFrame == null) MyPietOptionsFrame = new PietOptionsFrame(this);
		else MyPietOptionsFrame.toFront();
	}

	/** MECSE: the emissions and fuels of the study's power system (the main schematic). */
	public void UserWantsMECSE() {
		if (getPIETDBConnection() == null) {
			showError(new Exception("PIETDB cannot be opened"));
			return;
		}
		new PietMECSE(DeepEdit.MySchematic, applet);
	}

	// ------------------------------------------------------------------ edit
	public void UserWantsUndo() {
		MyPietSchematicPanel.DoUndoSchematic();
		MyPietSchematicPanel.repaint();
	}

	public void UserWantsCutSchematic() {
		MyPietControlPanel.UnselectButton("Cut");
		MyPietSchematicPanel.Cut();
		PasteMenuItem.setEnabled(true);
		MyPietControlPanel.EnableButton("Paste");
	}

	public void UserWantsCopySchematic() {
		MyPietControlPanel.UnselectButton("Copy");
		MyPietSchematicPanel.Copy();
		PasteMenuItem.setEnabled(true);
		MyPietControlPanel.EnableButton("Paste");
	}

	public void UserWantsPasteSchematic() {
		MyPietControlPanel.UnselectButton("Paste");
		MyPietSchematicPanel.Paste();
	}

	// ------------------------------------------------------------------ drawing modes
	static final String[] MODE_BUTTONS = {"Pointer", "Junction", "Text", "Node", "Centroid", "Arc",
			"FInjection", "Customer", "Link", "Storage", "Simulate", "Help"};

	/** Leaves the drawing modes; the named tool button alone shows selected. */
	void setMode(String button) {
		// Every drawing flag and pending arc or link is reset, so at most one mode is active
		// afterwards.
		MyPietSchematicPanel.ArcDrawing = false;
		MyPietSchematicPanel.LinkDrawing = false;
		MyPietSchematicPanel.JunctionDrawing = false;
		MyPietSchematicPanel.NewArc = null;
		MyPietSchematicPanel.NewLink = null;
		HelpWanted = false;
		for (String b : MODE_BUTTONS) {
			// Only mode buttons are unselected; file and edit buttons keep their state.
			if (!b.equals(button)) MyPietControlPanel.UnselectButton(b);
		}
		MyPietControlPanel.SelectButton(button);
	}

	public void UserWantsPointer() {
		setMode("Pointer");
		StatusMessage(babel.id(219, DeepEdit.language));
	}

	/** Simulate: the components learn their connections (arc and link ends). */
	public void UserWantsSimulate() {
		setMode("Pointer");
		SimulateSetUp();
		MyPietSchematic.SimulateSetUpFlows();
		StatusMessage("Connections of " + MyPietSchematic.size() + " components set up");
		MyPietSchematicPanel.repaint();
	}

	public void UserWantsHelp() {
		setMode("Help");
		HelpWanted = true;
		StatusMessage(babel.id(219, DeepEdit.language));
	}

	public void UserWantsJunctionDrawing() {
		setMode("Junction");
		MyPietSchematicPanel.JunctionDrawing = true;
		StatusMessage("Click on a point of an arc or link to add a junction.");
	}

	/** Text: asks the text of a new caption (TextDialogHandler places it). */
	public void UserWantsTextDrawing() {
		setMode("Text");
		if (MyTextChangeDialog == null) {
			MyTextChangeDialog = new PietTextDialog(this, "Text", NEW_CAPTION_DIALOG, MyPietSchematic.Modifiedstate,
					MyPietSchematic.getactperiod(), MyPietSchematic.getactmonth());
		}
	}

	public void UserWantsArcDrawing() {
		// Arcs belong to the transport network, so that editor is shown first; Preparando also
		// clears the selection.
		Preparando(TRANSPORT_EDITOR);
		setMode("Arc");
		MyPietSchematicPanel.ArcDrawing = true;
		StatusMessage("Press the mouse on the start of the arc, drag to its end and release.");
	}

	public void UserWantsLinkDrawing() {
		Preparando(FUEL_EDITOR);
		setMode("Link");
		MyPietSchematicPanel.LinkDrawing = true;
		StatusMessage("Press the mouse on the start of the link, drag to its end and release.");
	}

	public void UserWantstdb_nodeDrawing() {
		Preparando(TRANSPORT_EDITOR);
		setMode("Node");
		// Sizes are in grid points: 3 by 3 for a node, 5 by 5 for a centroid, 53 by 8 for
		// injections and customers, 9 by 9 for storage.
		Point p = getFreePlace(3, 3);
		placeNewComponent(new tdb_node(PinGrid, p.x, p.y, MyPietSchematic.getactperiod(), MyPietSchematic.getendperiod()), "Node");
	}

	public void UserWantstdb_centroidDrawing() {
		Preparando(TRANSPORT_EDITOR);
		setMode("Centroid");
		Point p = getFreePlace(5, 5);
		placeNewComponent(new tdb_centroid(PinGrid, p.x, p.y, MyPietSchematic.getactperiod(), MyPietSchematic.getendperiod()), "Centroid");
	}

	public void UserWantsfdb_injectionDrawing() {
		Preparando(FUEL_EDITOR);
		setMode("FInjection");
		Point p = getFreePlace(53, 8);
		placeNewComponent(new fdb_injection(PinGrid, p.x, p.y, MyPietSchematic.getactperiod(), MyPietSchematic.getendperiod()), "FInjection");
	}

	public void UserWantsfdb_custDrawing() {
		Preparando(FUEL_EDITOR);
		setMode("Customer");
		Point p = getFreePlace(53, 8);
		placeNewComponent(new fdb_cust(PinGrid, p.x, p.y, MyPietSchematic.getactperiod(), MyPietSchematic.getendperiod()), "Customer");
	}

	public void UserWantsfdb_storageDrawing() {
		Preparando(FUEL_EDITOR);
		setMode("Storage");
		Point p = getFreePlace(9, 9);
		placeNewComponent(new fdb_storage(PinGrid, p.x, p.y, MyPietSchematic.getactperiod(), MyPietSchematic.getendperiod()), "Storage");
	}

	/**
	 * A free place in the visible part of the drawing for a component of about w by h grid
	 * points: the first point of a raster, from the top left, where it overlaps no component.
	 */
	Point getFreePlace(int w, int h) {
		int x0 = MyPietSchematicPanel.GridXOffset + 4;
		int y0 = MyPietSchematicPanel.GridYOffset + 4;
		// With a 600-pixel panel and step 6 this is 96 grid points, but never less than w + 8.
		int visW = Math.max(w + 8, MyPietSchematicPanel.getSize().width / GridStep - 4);
		// Candidates are spaced the size plus 4 points apart; a 3-point node at offset 0 tries x =
		// 4, 11, 18 and so on.
		for (int y = y0; y + h < MaxYPoints - 1; y += h + 4) {
			for (int x = x0; x + w < MaxXPoints - 1 && x < x0 + visW; x += w + 4) {
				// The tested box reaches one grid point past each side, so placed components keep
				// a gap.
				if (isFree(x - 1, y - 1, x + w + 1, y + h + 1)) return new Point(x, y);
			}
		}
		// When no place is free, the top-left candidate is used even if it overlaps.
		return new Point(x0, y0);
	}

	private boolean isFree(int x1, int y1, int x2, int y2) {
		for (int ix = 0; ix < MyPietSchematic.Components.size(); ix++) {
			comp c = (comp) MyPietSchematic.Components.elementAt(ix);
			if (c.CheckIfComponentInDrawArea(x1, y1, x2, y2)) return false;
		}
		return true;
	}

	/** Adds a component placed from the tool bar, named base1, base2, ..., and selects it. */
	void placeNewComponent(comp c, String base) {
		int n = 1;
		while (hasName(base + n)) n++;
		c.setName(base + n);
		addComponent(c);
		c.setvalid(true);
		c.CheckPosition(this);
		MyPietSchematicPanel.SelectSchematic.RemoveAllComponents();
		c.setSelected(true);
		MyPietSchematicPanel.SelectSchematic.addComponent(c);
		MyPietSchematicPanel.PrevSelectedComponent = c;
		StatusMessage("Move this " + c.getName() + " to the desired position.");
		updateTitle();
		MyPietSchematicPanel.repaint();
	}

	private boolean hasName(String name) {
		for (int ix = 0; ix < MyPietSchematic.Components.size(); ix++) {
			if (name.equals(((comp) MyPietSchematic.Components.elementAt(ix)).getName())) return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ text dialogs
	/**
	 * The answer of a PietTextDialog: "TEXTDIALOG_OK_&lt;text&gt;_&lt;id&gt;" or
	 * "TEXTDIALOG_Cancel__&lt;id&gt;". OK of the new-caption dialog places a caption with the text.
	 */
	public boolean TextDialogHandler(String answer) {
		// The id follows the last underscore, so the text may contain underscores:
		// "TEXTDIALOG_OK_a_b_1" gives text "a_b" and id 1.
		int last = answer.lastIndexOf('_');
		int id = -1;
		try {
			id = Integer.parseInt(answer.substring(last + 1));
		} catch (NumberFormatException e) {
			// A non-numeric id leaves the dialog field and the mode unchanged.
			return false;
		}
		// Cleared on both OK and Cancel, so the next Text request opens a new dialog.
		if (id == NEW_CAPTION_DIALOG) MyTextChangeDialog = null;
		if (answer.startsWith("TEXTDIALOG_OK_") && id == NEW_CAPTION_DIALOG) {
			String text = answer.substring("TEXTDIALOG_OK_".length(), last);
			// The caption is given at least 4 by 2 grid points.
			Point p = getFreePlace(Math.max(4, text.length()), 2);
			// A caption spans from the first period to the last, unlike tool-bar components, which
			// start at the current period.
			Caption c = new Caption(p.x, p.y, text, MyPietSchematic.getiniperiod(), MyPietSchematic.getendperiod(), 1, 12, "None");
			addComponent(c);
			c.setvalid(true);
			MyPietSchematicPanel.repaint();
		}
		// Pointer mode returns whatever the answer was.
		setMode("Pointer");
		return true;
	}

	public boolean action(Event ev, Object arg) {
		// Other actions go to Frame's own handling.
		if (arg instanceof String && ((String) arg).startsWith("TEXTDIALOG_")) return TextDialogHandler((String) arg);
		return super.action(ev, arg);
	}
}
