package de.braretro;

import de.braretro.vsi.VSI_report;
import de.lorronia.DE_GeneralEnums;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * The main window of DeepEdit: the menus (captions from babel.java, one handler of DeepEdit per
 * entry, a feature's entry only where its Obj.priv* switch is on), the drawing area
 * (DeepEdit.MySchematicPanel), the message, report and data tabs and the status line. It keeps
 * the program's data source connections and the images the components draw.
 */
public class DeepEditFrame extends Frame {

	/** the program this window belongs to */
	public DeepEdit applet;
	public PLPFrame MyPLPFrame;
	public static de.braretro.seeds.SEEDS_Frame MySEEDS_Frame;
	/** the PIET editor (transport and fuel networks), null while none is open */
	public static PietEditFrame MyPietEditFrame;
	/** Save PIET Study, enabled while a PIET study is open (togglePIETMenu) */
	MenuItem SavePIETStudyMenuItem;
	/** the dispatch the AGC and Optimise servers (AGCED, SCEDED) share; null until their first call */
	public SQPGL MySQPGL;
	/** the SSTx 2011 pricing tool of the last menu call (TPGGD2011Frame's "Select new DB" replaces it) */
	public TPGGD2011 MyTPGGD2011;
	/** the last ISO dispatch (mdb_iso: schedule feasibility, daily simulation) */
	public SQPB MySQPB;
	/** the midterm model of one supplier while its window is open */
	public MTOS MyMTOS;
	/** the open Verbändevereinbarung-Markt tool (null when none) */
	public VVM MyVVM;

	// data sources of the program (java.sql connections, opened by the jobs that use them)
	/** the component database (DeepEdit.getDeepDBName()) */
	public static Connection con;
	/**
	 * These stay null until a job that needs one opens it.
	 */
	public static Connection conMMS, conMTOS, conSEEDSDB, conTLC, conTGD, conFuzzy, conVV, conFP, conPIETDB, conPLPDB, conMCS;

	/** the desktop of result charts (chartSetUp opens it; closing it sets this back to null) */
	public static DEMainChartFrame myMChartFrame = null;

	// marks the components draw: busbar voltage above (red) or below (blue) its limits, market symbols
	public static Image file_red = DeepEdit.makeIcon(Color.red, Color.white, "", 8);
	public static Image file_blue = DeepEdit.makeIcon(Color.blue, Color.white, "", 8);
	public static Image img_agreement = DeepEdit.makeIcon(new Color(0, 128, 128), Color.white, "A", 32);
	public static Image img_mdb_cust = DeepEdit.makeIcon(new Color(0, 128, 0), Color.white, "C", 32);
	public static Image img_mdb_inv = DeepEdit.makeIcon(new Color(128, 0, 128), Color.white, "I", 32);
	public static Image img_mdb_iso = DeepEdit.makeIcon(new Color(0, 0, 160), Color.white, "ISO", 32);
	public static Image img_mdb_sup = DeepEdit.makeIcon(new Color(160, 80, 0), Color.white, "S", 32);

	/** the text viewer of result files */
	public ZFileViewer MyZFileViewer;

	/**
	 * the open property frame of each editable class (one at a time per class; the frame sets its
	 * field back to null when it closes). SchematicPanel.OpenPropertyFrame opens them.
	 */
	public java.awt.Window MyTextGeneratorChangeFrame, MyTextGeneratorPVChangeFrame, MyTextLoadChangeFrame,
			MyTextTrafoChangeFrame, MyTextUpfcChangeFrame, MyTextLineChangeFrame, MyProbeChangeFrame,
			MyTextagreementChangeFrame, MyTextplanproChangeFrame, MyTexthdb_afflChangeFrame,
			MyTexthdb_irrChangeFrame, MyTexthdb_linkChangeFrame, MyTexthdb_paspurChangeFrame,
			MyTexthdb_resChangeFrame, MyTexthdb_serChangeFrame, MyTextmdb_custChangeFrame,
			MyTextmdb_invChangeFrame, MyTextmdb_isoChangeFrame, MyTextmdb_supChangeFrame;

	// menus
	public MenuBar mainMenuBar;
	public Menu FileMenu, OpenMenu, EditMenu, NetworkMenu, OnePoleMenu, BusbarMenu, TwoPoleMenu,
			ThreePoleMenu, SpecialMenu, PlanningMenu, MarketMenu, HydroMenu, ViewMenu, SelectEditorMenu,
			AnalysisMenu, StaticToolsMenu, TechnicalToolsMenu, MarketToolsMenu, DailyToolsMenu,
			YearlyToolsMenu, PlanningToolsMenu, TransmissionPricingMenu, ServerMenu, HelpMenu;
	public MenuItem PowerEditorMenuItem, MarketEditorMenuItem, HydroEditorMenuItem;
	public CheckboxMenuItem ViewEditModeMenuItem, ViewConnectionsMenuItem;

	// message, report and data tabs below the drawing
	JTabbedPane TabPane;
	JTextArea MessageArea;
	Component DataTab;

	/**
	 * The schematic and status panels are stored in DeepEdit's static fields before the menus are
	 * built, so handlers reached from the menus can find them.
	 */
	public DeepEditFrame(DeepEdit app) {
		super();
		applet = app;
		setBackground(Color.lightGray);
		setIconImage(DeepEdit.getFrameIconImage());
		setLayout(new BorderLayout());

		DeepEdit.MyStatusPanel = new StatusPanel();
		DeepEdit.MySchematicPanel = new SchematicPanel(app);
		add("Center", DeepEdit.MySchematicPanel);

		TabPane = new JTabbedPane();
		TabPane.setPreferredSize(new Dimension(800, 160));
		// The tabs stay hidden until addTab shows the first one.
		TabPane.setVisible(false);
		Panel south = new Panel(new BorderLayout());
		south.add("Center", TabPane);
		south.add("South", DeepEdit.MyStatusPanel);
		add("South", south);

		buildMenus();
		setMenuBar(mainMenuBar);

		// An AWT Frame does not close by itself, so closing the window only asks the program to
		// exit; UserWantsExit decides what happens.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.UserWantsExit();
			}
		});
		setSize(1024, 768);
		setLocation(20, 20);
	}

	/** the caption with this id (a row of babel.java) in the chosen language */
	static String caption(int id) {
		return babel.id(id, DeepEdit.language);
	}

	/** Adds an entry whose action is the handler. */
	MenuItem addItem(Menu menu, int captionId, final Runnable handler) {
		MenuItem item = new MenuItem(caption(captionId));
		// The handler runs on the AWT event thread, so a long job started here holds up the window
		// until it returns.
		item.addActionListener(e -> handler.run());
		menu.add(item);
		// The item is returned so callers can keep it and enable or disable it later.
		return item;
	}

	Menu addMenu(Menu parent, int captionId) {
		Menu m = new Menu(caption(captionId));
		// With a null parent the menu is top level, and the caller adds it to the bar.
		if (parent != null) parent.add(m);
		return m;
	}

	/**
	 * The menus from the babel captions; most tools' entries stand behind their Obj.priv* switch.
	 * Menus left empty are not shown.
	 */
	void buildMenus() {
		mainMenuBar = new MenuBar();

		// File
		FileMenu = addMenu(null, 0);
		addItem(FileMenu, 1, applet::UserWantsNewSchematic);
		OpenMenu = addMenu(FileMenu, 11);
		addItem(OpenMenu, 5, applet::UserWantsOpenFile);
		addItem(OpenMenu, 4, applet::UserWantsOpenExample);
		addItem(OpenMenu, 2, applet::UserWantsOpenDatabase);
		addItem(FileMenu, 6, () -> applet.UserWantsSaveSchematic(false));
		addItem(FileMenu, 7, () -> applet.UserWantsSaveSchematic(true));
		addItem(FileMenu, 3, applet::UserWantsSaveDatabase);
		FileMenu.addSeparator();
		addItem(FileMenu, 12, applet::UserWantsPrint);
		FileMenu.addSeparator();
		addItem(FileMenu, 13, applet::UserWantsCloseSchematic);
		addItem(FileMenu, 14, applet::UserWantsExit);
		mainMenuBar.add(FileMenu);

		// Edit
		EditMenu = addMenu(null, 15);
		addItem(EditMenu, 16, applet::UserWantsUndo);
		EditMenu.addSeparator();
		addItem(EditMenu, 17, applet::UserWantsCut);
		addItem(EditMenu, 18, applet::UserWantsCopy);
		addItem(EditMenu, 20, applet::UserWantsPaste);
		addItem(EditMenu, 231, applet::UserWantsDelete);
		addItem(EditMenu, 21, applet::UserWantsSelectAll);
		EditMenu.addSeparator();
		addItem(EditMenu, 19, applet::UserWantsEditComponent);
		addItem(EditMenu, 22, applet::UserWantsSendToBack);
		addItem(EditMenu, 23, applet::UserWantsBringToFront);
		EditMenu.addSeparator();
		addItem(EditMenu, 28, applet::UserWantsCopyTo);
		addItem(EditMenu, 29, applet::UserWantsPasteFrom);
		EditMenu.addSeparator();
		addItem(EditMenu, 177, applet::UserWantsInOutService);
		addItem(EditMenu, 26, applet::UserWantsLoadScaling);
		addItem(EditMenu, 27, applet::UserWantsCurrentToSpecified);
		mainMenuBar.add(EditMenu);

		// Network: the power components
		NetworkMenu = addMenu(null, 30);
		OnePoleMenu = addMenu(NetworkMenu, 31);
		BusbarMenu = addMenu(OnePoleMenu, 32);
		addItem(BusbarMenu, 33, () -> applet.UserWantsBusbarDrawing(2));
		addItem(BusbarMenu, 34, () -> applet.UserWantsBusbarDrawing(4));
		addItem(BusbarMenu, 35, () -> applet.UserWantsBusbarDrawing(6));
		addItem(BusbarMenu, 36, () -> applet.UserWantsBusbarDrawing(8));
		addItem(BusbarMenu, 37, () -> applet.UserWantsBusbarDrawing(10));
		addItem(BusbarMenu, 38, () -> applet.UserWantsBusbarDrawing(20));
		addItem(BusbarMenu, 39, () -> applet.UserWantsBusbarDrawing(40));
		addItem(OnePoleMenu, 41, applet::UserWantsGeneratorDrawing);
		addItem(OnePoleMenu, 42, applet::UserWantsGeneratorDGDrawing);
		addItem(OnePoleMenu, 43, applet::UserWantsGeneratorPVDrawing);
		addItem(OnePoleMenu, 44, applet::UserWantsGeneratorEODrawing);
		addItem(OnePoleMenu, 174, applet::UserWantsGeneratorCHPDrawing);
		addItem(OnePoleMenu, 40, applet::UserWantsInjectionDrawing);
		addItem(OnePoleMenu, 45, applet::UserWantsSVCDrawing);
		addItem(OnePoleMenu, 48, applet::UserWantsLoadDrawing);
		TwoPoleMenu = addMenu(NetworkMenu, 49);
		addItem(TwoPoleMenu, 50, applet::UserWantsLineDrawing);
		addItem(TwoPoleMenu, 51, applet::UserWantsTrafoDrawing);
		addItem(TwoPoleMenu, 143, applet::UserWantsUpfcDrawing);
		addItem(TwoPoleMenu, 228, applet::UserWantsLineDCDrawing);
		ThreePoleMenu = addMenu(NetworkMenu, 191);
		addItem(ThreePoleMenu, 184, applet::UserWantsThreeWindingTrafoDrawing);
		PlanningMenu = addMenu(NetworkMenu, 54);
		addItem(PlanningMenu, 55, applet::UserWantsplanproDrawing);
		SpecialMenu = addMenu(NetworkMenu, 69);
		addItem(SpecialMenu, 70, applet::UserWantsTextDrawing);
		addItem(SpecialMenu, 214, applet::UserWantsProbeDrawing);
		addItem(SpecialMenu, 234, applet::UserWantsConstraintDrawing);
		mainMenuBar.add(NetworkMenu);

		// Market and hydro components
		MarketMenu = addMenu(null, 56);
		addItem(MarketMenu, 59, applet::UserWantsmdb_supDrawing);
		addItem(MarketMenu, 60, applet::UserWantsmdb_custDrawing);
		addItem(MarketMenu, 226, applet::UserWantsmdb_invDrawing);
		addItem(MarketMenu, 61, applet::UserWantsmdb_isoDrawing);
		addItem(MarketMenu, 58, applet::UserWantsmdb_wheelDrawing);
		addItem(MarketMenu, 227, applet::UserWantsmdb_ownerDrawing);
		mainMenuBar.add(MarketMenu);
		HydroMenu = addMenu(null, 63);
		addItem(HydroMenu, 64, applet::UserWantshdb_afflDrawing);
		addItem(HydroMenu, 65, applet::UserWantshdb_linkDrawing);
		addItem(HydroMenu, 66, applet::UserWantshdb_paspurDrawing);
		addItem(HydroMenu, 67, applet::UserWantshdb_serDrawing);
		addItem(HydroMenu, 68, applet::UserWantshdb_resDrawing);
		addItem(HydroMenu, 8, applet::UserWantshdb_irrDrawing);
		addItem(HydroMenu, 156, applet::UserWantsagreementDrawing);
		mainMenuBar.add(HydroMenu);

		// View
		ViewMenu = addMenu(null, 72);
		SelectEditorMenu = addMenu(ViewMenu, 73);
		PowerEditorMenuItem = addItem(SelectEditorMenu, 74, applet::UserWantsPowerEditor);
		MarketEditorMenuItem = addItem(SelectEditorMenu, 75, applet::UserWantsMarketEditor);
		HydroEditorMenuItem = addItem(SelectEditorMenu, 76, applet::UserWantsHydroEditor);
		addItem(ViewMenu, 77, applet::UserWantsViewGIS);
		addItem(ViewMenu, 78, applet::UserWantsRepaint);
		addItem(ViewMenu, 79, applet::UserWantsTopLeft);
		addItem(ViewMenu, 80, applet::UserWantsSearchName);
		addItem(ViewMenu, 81, applet::UserWantsColor);
		addItem(ViewMenu, 82, applet::UserWantsZoom);
		addItem(ViewMenu, 83, applet::UserWantsStatistic);
		ViewConnectionsMenuItem = new CheckboxMenuItem(caption(84), false);
		// The listener reads the state after the click, so it passes the new setting.
		ViewConnectionsMenuItem.addItemListener(e -> applet.UserWantsViewConnections(ViewConnectionsMenuItem.getState()));
		ViewMenu.add(ViewConnectionsMenuItem);
		addItem(ViewMenu, 46, applet::UserWantsOverview);
		addItem(ViewMenu, 71, applet::UserWantsViewDatabase);
		ViewMenu.addSeparator();
		addItem(ViewMenu, 85, applet::UserWantsDeepEditorOptions);
		addItem(ViewMenu, 128, applet::UserWantsSchematicOptions);
		// The check mark starts from DeepEdit.ViewMode, so it matches the mode at start-up.
		ViewEditModeMenuItem = new CheckboxMenuItem(caption(161), DeepEdit.ViewMode);
		ViewEditModeMenuItem.addItemListener(e -> applet.UserWantsViewEditMode(ViewEditModeMenuItem.getState()));
		ViewMenu.add(ViewEditModeMenuItem);
		mainMenuBar.add(ViewMenu);

		// Analysis tools
		AnalysisMenu = addMenu(null, 87);
		StaticToolsMenu = addMenu(AnalysisMenu, 89);
		TechnicalToolsMenu = addMenu(StaticToolsMenu, 90);
		MarketToolsMenu = addMenu(StaticToolsMenu, 91);
		DailyToolsMenu = addMenu(AnalysisMenu, 110);
		YearlyToolsMenu = addMenu(AnalysisMenu, 116);
		PlanningToolsMenu = addMenu(AnalysisMenu, 123);
		TransmissionPricingMenu = addMenu(AnalysisMenu, 141);
		AnalysisMenu.addSeparator();
		addItem(AnalysisMenu, 126, applet::UserWantsListResults);
		addItem(AnalysisMenu, 129, applet::UserWantsTimeControl);
		mainMenuBar.add(AnalysisMenu);

		ServerMenu = addMenu(null, 130);
		mainMenuBar.add(ServerMenu);

		// Help
		HelpMenu = addMenu(null, 133);
		addItem(HelpMenu, 134, applet::UserWantsAbout);
		mainMenuBar.add(HelpMenu);
		// The Help menu is added to the bar as well as being marked as the help menu.
		mainMenuBar.setHelpMenu(HelpMenu);

		// Transmission pricing: the methods of the TP tools
		if (Obj.privTP && Obj.privviaGGDF) addItem(TransmissionPricingMenu, 146, applet::UserWantsTPGGDF);
		if (Obj.privTP && Obj.privviaGGDF) addItem(TransmissionPricingMenu, 147, applet::UserWantsTPGGDFC);
		if (Obj.privTP && Obj.privviaGLDF) addItem(TransmissionPricingMenu, 148, applet::UserWantsTPGLDF);
		if (Obj.privTP && Obj.privviaGLDF) addItem(TransmissionPricingMenu, 149, applet::UserWantsTPGLDFC);
		if (Obj.privTP && Obj.privviaGGDF) addItem(TransmissionPricingMenu, 163, applet::UserWantsTPGGDFLC);
		if (Obj.privTP && Obj.privviaGLDF) addItem(TransmissionPricingMenu, 164, applet::UserWantsTPGLDFLC);
		if (Obj.privTP && Obj.privviaBialek) addItem(TransmissionPricingMenu, 150, applet::UserWantsTPBialekG);
		if (Obj.privTP && Obj.privviaBialek) addItem(TransmissionPricingMenu, 151, applet::UserWantsTPBialekL);
		if (Obj.privTP && Obj.privviaKirschen) addItem(TransmissionPricingMenu, 152, applet::UserWantsTPKirschen);
		if (Obj.privTP && Obj.privviaPStamp) addItem(TransmissionPricingMenu, 153, applet::UserWantsTPEstampilla);
		if (Obj.privTP && Obj.privviaMWM) addItem(TransmissionPricingMenu, 154, applet::UserWantsTPMWM);
		if (Obj.privTP && Obj.privviaChile) addItem(TransmissionPricingMenu, 159, applet::UserWantsTPChilean);
		// the CNE model mixes the stored GGDF and GLDF results
		if (Obj.privTP && Obj.privviaGGDF && Obj.privviaGLDF) addItem(TransmissionPricingMenu, 165, applet::UserWantsTPCNE);
		if (Obj.privTP && Obj.privviaPanama) addItem(TransmissionPricingMenu, 166, applet::UserWantsTPPanama);
		if (Obj.privTP && Obj.privviaSSTx) addItem(TransmissionPricingMenu, 194, applet::UserWantsTPGGD2011);
		if (Obj.privTP && Obj.privviaSSTx) addItem(TransmissionPricingMenu, 225, applet::UserWantsTPSSTx);

		// PLP: the long-term hydro-thermal planning study
		if (Obj.privPLP) addItem(OpenMenu, 10, applet::UserWantsPLPStudyManager);
		if (Obj.privPLP) addItem(FileMenu, 52, applet::UserWantsSavePLPStudy);
		if (Obj.privPLP) addItem(PlanningToolsMenu, 155, applet::UserWantsPLPInterface);

		// SEEDS: the stochastic hydro-thermal dispatch study
		if (Obj.privSEEDS) addItem(OpenMenu, 170, applet::UserWantsSEEDSStudyManager);
		if (Obj.privSEEDS) addItem(FileMenu, 171, applet::UserWantsSaveSEEDSStudy);
		if (Obj.privSEEDS) addItem(PlanningToolsMenu, 172, applet::UserWantsSEEDSInterface);

		// Network analysis: load flows, state estimation, short circuit ...
		if (Obj.privLF) addItem(TechnicalToolsMenu, 93, applet::UserWantsLoadFlow);
		if (Obj.privDCLF) addItem(TechnicalToolsMenu, 95, applet::UserWantsDCLoadFlow);
		if (Obj.privFuzzyLF) addItem(TechnicalToolsMenu, 94, applet::UserWantsFuzzyLoadFlow);
		if (Obj.privSE) addItem(TechnicalToolsMenu, 175, applet::UserWantsStateEstimation);
		if (Obj.privShortC) addItem(TechnicalToolsMenu, 142, applet::UserWantsShortCircuit);
		if (Obj.privLF) addItem(TechnicalToolsMenu, 106, applet::UserWantsAdmittanceMatrix);
		if (Obj.privWARD) addItem(TechnicalToolsMenu, 105, applet::UserWantsEquivalents);
		if (Obj.privLF) addItem(TechnicalToolsMenu, 107, applet::UserWantsVoltageVisualization);
		if (Obj.privLinearSens) addItem(MarketToolsMenu, 108, applet::UserWantsSensitivities);
		if (Obj.privFuzzyLF) addItem(YearlyToolsMenu, 118, applet::UserWantsDCFuzzyLoadFlow);
		if (Obj.privYearlyStat) addItem(YearlyToolsMenu, 158, applet::UserWantsYearlyLFStatistics);
		if (Obj.privMCS) addItem(PlanningToolsMenu, 224, applet::UserWantsMonteCarlo);

		// Economic dispatch I: SCED, SQPGL, its area of influence, hydro-thermal, servers
		if (Obj.privSCED) addItem(MarketToolsMenu, 182, applet::UserWantsSCED);
		if (Obj.privGECD) addItem(MarketToolsMenu, 144, applet::UserWantsSQPGL);
		if (Obj.privAofI) addItem(MarketToolsMenu, 160, applet::UserWantsSQPGLAI);
		if (Obj.privUC) addItem(DailyToolsMenu, 223, applet::UserWantsHydroThermal);
		if (Obj.privOptimiseServer) addItem(ServerMenu, 167, applet::UserWantsStartOptimiseServer);
		if (Obj.privOptimiseServer) addItem(ServerMenu, 168, applet::UserWantsStopOptimiseServer);
		if (Obj.privAGCServer) addItem(ServerMenu, 178, applet::UserWantsStartAGCServer);
		if (Obj.privAGCServer) addItem(ServerMenu, 179, applet::UserWantsStopAGCServer);

		// Daily and yearly tools, VV, energy balance, wheeling server; VV, Control Area
		// and Load TGD have no switch in Obj
		if (Obj.privUC) addItem(DailyToolsMenu, 111, applet::UserWantsUnitCommitment);
		if (Obj.privSFT) addItem(DailyToolsMenu, 112, applet::UserWantsSFTOptions);
		if (Obj.privDailyS) addItem(DailyToolsMenu, 113, applet::UserWantsDailySimulation);
		if (Obj.privCBT) addItem(DailyToolsMenu, 114, applet::UserWantsCBT);
		if (Obj.privEBDG) addItem(DailyToolsMenu, 176, applet::UserWantsEnergyBalance);
		// Control Area, VV and Load TGD are always added; they have no switch.
		addItem(DailyToolsMenu, 157, applet::UserWantsControlArea);
		if (Obj.privTest) addItem(DailyToolsMenu, 181, applet::UserWantsTest);
		if (Obj.privYearlyS) addItem(YearlyToolsMenu, 117, applet::UserWantsYearlySimulationOptions);
		addItem(YearlyToolsMenu, 119, applet::UserWantsVV);
		addItem(YearlyToolsMenu, 120, applet::UserWantsVVM);
		addItem(YearlyToolsMenu, 122, applet::UserWantsVVVisual);
		addItem(EditMenu, 24, applet::UserWantsLoadTGD);
		if (Obj.privLoadDispatch) addItem(EditMenu, 25, applet::UserWantsLoadDispatch);
		if (Obj.privPX) addItem(DailyToolsMenu, 115, applet::UserWantsPowerExchange);
		if (Obj.privMTOS) addItem(YearlyToolsMenu, 121, applet::UserWantsMTOS);
		if (Obj.privMTMarket) addItem(YearlyToolsMenu, 139, applet::UserWantsMTMarket);
		if (Obj.privMME) {
			addItem(MarketToolsMenu, 109, applet::UserWantsSpotPrice);
			Menu mms = addMenu(MarketToolsMenu, 180);
			addItem(mms, 180, applet::UserWantsMarketMonitoring);
			addItem(mms, 185, applet::UserWantsMarketController);
			addItem(mms, 186, applet::UserWantsReservoirLevel);
			addItem(mms, 187, applet::UserWantsSpotPrice);
			addItem(mms, 188, applet::UserWantsCredibilityIndex);
			addItem(mms, 189, applet::UserWantsMMSIndicators);
			addItem(mms, 190, applet::UserWantsMarketShare);
		}
		if (Obj.privPXServer) addItem(ServerMenu, 131, applet::UserWantsStartWheeling);
		if (Obj.privPXServer) addItem(ServerMenu, 132, applet::UserWantsStopWheeling);

		// PIET: studies and model manager, the transport and fuel network editor
		if (Obj.privPIET) {
			addItem(PlanningToolsMenu, 162, applet::UserWantsPIETManager);
			SavePIETStudyMenuItem = addItem(PlanningToolsMenu, 173, applet::UserWantsSavePIETStudy);
			addItem(PlanningToolsMenu, 200, applet::UserWantsDisplayPiet);
			addItem(PlanningToolsMenu, 201, () -> applet.UserWantsPietEditor(PietEditFrame.TRANSPORT_EDITOR));
			addItem(PlanningToolsMenu, 202, () -> applet.UserWantsPietEditor(PietEditFrame.FUEL_EDITOR));
			togglePIETMenu();
		}

		// Congestion analysis, TPDB from PLP results, visual import of dispatch solutions
		if (Obj.privTransmissionAnalysis) addItem(TransmissionPricingMenu, 232, applet::UserWantsTransmissionAnalysis);
		if (Obj.privTP) addItem(TransmissionPricingMenu, 229, applet::UserWantsLoadTPDBFromOPLP);
		if (Obj.privVSI) addItem(ViewMenu, 193, applet::UserWantsVisualImport);

		// PET study manager and PET solution viewer
		if (Obj.privPETManager) {
			Menu PETMenu = addMenu(PlanningToolsMenu, 233);
			addItem(PETMenu, 235, applet::UserWantsNewPETCase);
			addItem(PETMenu, 236, applet::UserWantsOpenPETCase);
			addItem(PETMenu, 237, () -> applet.UserWantsSavePETCase(false));
			addItem(PETMenu, 238, () -> applet.UserWantsSavePETCase(true));
			addItem(PETMenu, 239, applet::UserWantsSyncExcelFromSchematic);
			addItem(PETMenu, 240, applet::UserWantsSyncSchematicFromExcel);
			addItem(PETMenu, 241, applet::UserWantsExecutePETCase);
			addItem(PETMenu, 242, applet::UserWantsPETSolutionViewer);
		}

		// Economic dispatch II: simplified dispatch, optimal power flow, DG dispatch, multinodal
		// power exchange
		if (Obj.privECD) {
			Menu SimplifiedEDMenu = addMenu(TechnicalToolsMenu, 96);
			addItem(SimplifiedEDMenu, 98, applet::UserWantsECD);
			addItem(SimplifiedEDMenu, 97, applet::UserWantsSQPBLosses);
			addItem(SimplifiedEDMenu, 99, applet::UserWantsLossesMinimization);
			addItem(SimplifiedEDMenu, 100, applet::UserWantsUnservedMinimization);
		}
		if (Obj.privDGOPF) addItem(TechnicalToolsMenu, 102, applet::UserWantsDGOPF);
		if (Obj.privOPF) addItem(TechnicalToolsMenu, 103, applet::UserWantsOPF);
		if (Obj.privPX) addItem(DailyToolsMenu, 9, applet::UserWantsMultinodalPowerExchange);
		// genetic planning
		if (Obj.privGA) addItem(PlanningToolsMenu, 124, applet::UserWantsGA);
		addItem(PlanningToolsMenu, 183, applet::UserWantsOptimalFeeder);
		addItem(PlanningToolsMenu, 125, applet::UserWantsstopGa);

		// This must come after every addItem above: the priv* entries are added only once the base
		// menus exist, so menus such as the Server menu or a tool menu are empty until then and
		// would be dropped too early.
		pruneEmptyMenus();
		// This runs after pruning because it sets the state of the editor items kept in fields,
		// which are always present.
		updateEditorMenus(DeepEdit.getEditor());
	}

	/** Save PIET Study is enabled while the PIET editor holds a study. */
	public void togglePIETMenu() {
		// The item exists only when privPIET is on, so this may be called at any time; at build
		// time it starts disabled unless the editor already holds a study.
		if (SavePIETStudyMenuItem != null)
			SavePIETStudyMenuItem.setEnabled(MyPietEditFrame != null && MyPietEditFrame.studyMode);
	}


	/** Takes the menus that have no entry out of the menu bar. */
	void pruneEmptyMenus() {
		// This walks backwards so that removing menu i does not move the menus not yet checked.
		for (int i = mainMenuBar.getMenuCount() - 1; i >= 0; i--) {
			Menu m = mainMenuBar.getMenu(i);
			if (prune(m)) mainMenuBar.remove(i);
		}
	}

	/** Removes empty submenus and separators that lead; true when m is empty then. */
	private boolean prune(Menu m) {
		// Going from the end keeps the indices still to visit valid when an item is removed;
		// submenus are pruned before the separator pass so one left empty no longer stands between
		// two separators.
		for (int i = m.getItemCount() - 1; i >= 0; i--) {
			MenuItem it = m.getItem(i);
			if (it instanceof Menu && prune((Menu) it)) m.remove(i);
		}
		// separators at the start or end, or doubled, are taken out
		for (int i = m.getItemCount() - 1; i >= 0; i--) {
			// AWT reports a separator as an item labelled "-", so this compare finds them; a real
			// entry whose caption is just "-" would be taken out too.
			boolean sep = "-".equals(m.getItem(i).getLabel());
			boolean prevSep = i == 0 || "-".equals(m.getItem(i - 1).getLabel());
			// The count is read again each pass, so after a trailing separator is removed the next
			// one down counts as last, and a whole run at the end goes.
			boolean last = i == m.getItemCount() - 1;
			// Of a doubled pair the later one goes, because its predecessor is a separator; a
			// separator at index 0 always goes.
			if (sep && (prevSep || last)) m.remove(i);
		}
		return m.getItemCount() == 0;
	}

	/** Enables the component menu of the current editor and the choice of the other editors. */
	void updateEditorMenus(DE_GeneralEnums.editor e) {
		// Only the component menu of the current editor is usable, and the item for the current
		// editor is greyed, since choosing it would change nothing.
		NetworkMenu.setEnabled(e == DE_GeneralEnums.editor.Power);
		MarketMenu.setEnabled(e == DE_GeneralEnums.editor.Market);
		HydroMenu.setEnabled(e == DE_GeneralEnums.editor.Hydro);
		PowerEditorMenuItem.setEnabled(e != DE_GeneralEnums.editor.Power);
		MarketEditorMenuItem.setEnabled(e != DE_GeneralEnums.editor.Market);
		HydroEditorMenuItem.setEnabled(e != DE_GeneralEnums.editor.Hydro);
	}

	/** The title names the editor and the schematic's file. */
	public void setTitle(DE_GeneralEnums.editor e, Schematic sch) {
		// The caption id is 136 plus the editor's value, so the editor names must stay in
		// consecutive rows of babel.java starting at 136.
		String s = caption(136 + e.getValue()).trim();
		// A " *" after the file name shows unsaved changes, for example "... [net.sim *]".
		if (sch != null) s += " [" + sch.FileName + (sch.Modified ? " *" : "") + "]";
		setTitle(s);
	}

	/** Opens the chart desktop (one for the program) and shows it. */
	public void chartSetUp() {
		// A single desktop serves the whole program; it is created on first use and only shown
		// again after that.
		if (myMChartFrame == null) myMChartFrame = new DEMainChartFrame(applet, "DeepEdit Desktop Chart Window");
		myMChartFrame.setVisible(true);
	}

	/** A property frame changed a component: the schematic is modified and drawn again. */
	public void updatecomponent() {
		// Both flags are set, so the title mark and the checks for unsaved changes see the edit.
		DeepEdit.MySchematic.Modified = true;
		DeepEdit.MySchematic.Modifiedstate = true;
		DeepEdit.MySchematicPanel.repaint();
	}

	// ------------------------------------------------------------------ files
	/**
	 * Asks for a file name (save true: to write); dir is the start folder, file a name or a
	 * pattern like *.sim. Returns the path or null.
	 */
	String askFileName(String title, String dir, String file, boolean save) {
		FileDialog fd = new FileDialog(this, title, save ? FileDialog.SAVE : FileDialog.LOAD);
		// With no start folder the dialog opens in the working directory.
		fd.setDirectory(dir != null ? dir : new File(".").getAbsolutePath());
		if (file != null) fd.setFile(file);
		// Only a pattern such as "*.sim" becomes a filter, here on the ending ".sim" with case
		// ignored; a plain name only fills in the name field.
		if (file != null && file.startsWith("*.")) {
			final String ext = file.substring(1).toLowerCase();
			fd.setFilenameFilter((d, name) -> name.toLowerCase().endsWith(ext));
		}
		fd.setVisible(true);
		// getFile is null when the dialog is cancelled.
		if (fd.getFile() == null) return null;
		// This joins the two strings directly and relies on the directory ending with a separator.
		return fd.getDirectory() + fd.getFile();
	}

	/** Writes a schematic (the selection for Copy To) to a .sim file the user names. */
	public boolean DoFileSaveDialog(Schematic sch, boolean bAsk, String title) {
		// Without bAsk a schematic that already has a folder is written back to its own file and
		// no dialog is shown.
		String path = (!bAsk && sch.FileDir != null) ? sch.FileDir + File.separator + sch.FileName
				: askFileName(title, DeepEdit.MySchematic.FileDir, "*.sim", true);
		if (path == null) return false;
		// The ending is appended when the typed name lacks it; "net.SIM" is kept as it is.
		if (!path.toLowerCase().endsWith(".sim")) path = path + ".sim";
		return DeepEdit.writeSchematic(sch, new File(path), title);
	}

	/**
	 * Reads a .sim file the user names (Paste From); its pins go to PinGrid, or to a grid of its
	 * own when PinGrid is null. Null when nothing was read.
	 */
	public Schematic DoFileOpenDialog(Pin[][] PinGrid, String title) {
		String path = askFileName(title, DeepEdit.MySchematic.FileDir, "*.sim", false);
		if (path == null) return null;
		// Passing a null grid gives the read schematic a fresh grid, so its pins do not mix with
		// those of the open schematic.
		return DeepEdit.readSchematic(path, PinGrid != null ? PinGrid : DeepEdit.newPinGrid());
	}

	/** Shows a result file in the text viewer; " " opens the viewer without a file. */
	public void DoListResults(String FileName) {
		// The first call creates the viewer with the name it is given, " " included; later calls
		// reuse that viewer and bring it to the front.
		if (MyZFileViewer == null) {
			MyZFileViewer = new ZFileViewer(this, FileName);
			MyZFileViewer.setVisible(true);
		} else {
			if (!" ".equals(FileName)) MyZFileViewer.openFile(FileName);
			MyZFileViewer.toFront();
		}
	}

	// ------------------------------------------------------------------ printing
	/**
	 * Prints the schematic on one page: comen adds a line with program, system, file, period and
	 * date; border keeps the printer's margins and frames the drawing, otherwise it starts at 0,0.
	 */
	public void printAction(final boolean comen, final boolean border) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName("DeepEdit " + DeepEdit.MySchematic.FileName);
		job.setPrintable(new Printable() {
			public int print(java.awt.Graphics g, PageFormat pf, int page) {
				// Page indices start at 0, so this limits the job to a single page.
				if (page > 0) return NO_SUCH_PAGE;
				if (border) {
					paintPrintPage((Graphics2D) g, pf.getImageableX(), pf.getImageableY(),
							pf.getImageableWidth(), pf.getImageableHeight(), comen, true);
				} else {
					paintPrintPage((Graphics2D) g, 0, 0, pf.getWidth(), pf.getHeight(), comen, false);
				}
				return PAGE_EXISTS;
			}
		});
		try {
			// When the dialog is cancelled nothing is printed and no error is shown.
			if (job.printDialog()) job.print();
		} catch (PrinterException e) {
			DeepEdit.showError("Print", e.getMessage());
		}
	}

	/** Draws the whole schematic, scaled to fit, into the area x, y, w, h of a page. */
	public void paintPrintPage(Graphics2D g, double x, double y, double w, double h, boolean comen, boolean border) {
		Schematic sch = DeepEdit.MySchematic;
		double top = y;
		if (border) {
			g.setColor(Color.black);
			g.setStroke(new BasicStroke(1f));
			g.draw(new java.awt.geom.Rectangle2D.Double(x, y, w - 1, h - 1));
		}
		if (comen) {
			g.setColor(Color.black);
			g.setFont(new Font("SansSerif", Font.PLAIN, 9));
			String s = "DeepEdit   System: " + sch.getsysname() + "   File: " + sch.FileName + "   Period: "
					+ sch.getactperiod() + "/" + sch.getactmonth() + "   "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			g.drawString(s, (float) (x + 6), (float) (y + 14));
			top = y + 20;
		}
		int[] ext = getDrawingExtent(sch);
		// Printing always uses grid step 8, whatever step the screen uses; the page fit is left to
		// the scale.
		int gs = 8;
		double wGrid = (ext[2] - ext[0]) * gs, hGrid = (ext[3] - ext[1]) * gs;
		// The smaller of the two ratios keeps the drawing's proportions, with a 6 point margin on
		// each side and the caption line removed from the height. For example, an extent of 100 by
		// 50 grid points at step 8 gives 800 by 400; on an area of 500 by 700 without comen the
		// scale is min(488/800, 688/400) = 0.61.
		double scale = Math.min((w - 12) / wGrid, (h - (top - y) - 12) / hGrid);
		// The old transform is put back after drawing so the caller's Graphics keeps its state;
		// the frame was drawn before the transform, in page units.
		AffineTransform old = g.getTransform();
		g.translate(x + 6, top + 6);
		g.scale(scale, scale);
		sch.draw(g, ext[0], ext[1], ext[2], ext[3], gs);
		g.setTransform(old);
	}

	/** the grid area that holds every component: {x1, y1, x2, y2} with a margin */
	static int[] getDrawingExtent(Schematic sch) {
		// x2 and y2 start at 0, so the far corner is never below 0 even when every component lies
		// at negative positions.
		int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = 0, y2 = 0;
		for (int ix = 0; ix < sch.Components.size(); ix++) {
			comp c = (comp) sch.Components.elementAt(ix);
			int cx1 = c.Pos.x, cy1 = c.Pos.y, cx2 = c.Pos.x + c.Dim.width, cy2 = c.Pos.y + c.Dim.height;
			// A line is measured by its two end points rather than by Pos and Dim, whichever way
			// it runs.
			if (c instanceof Line) {
				Line l = (Line) c;
				cx1 = Math.min(l.getx1(), l.getx2());
				cy1 = Math.min(l.gety1(), l.gety2());
				cx2 = Math.max(l.getx1(), l.getx2());
				cy2 = Math.max(l.gety1(), l.gety2());
			}
			x1 = Math.min(x1, cx1);
			y1 = Math.min(y1, cy1);
			x2 = Math.max(x2, cx2);
			y2 = Math.max(y2, cy2);
		}
		// With no components a 20 by 20 area stands in, so the images and the print scale never
		// get a zero width.
		if (x1 == Integer.MAX_VALUE) return new int[] {0, 0, 20, 20};
		// The margin is 3 before and 4 after, and the start is clamped at 0. For example,
		// components from x 10 to 30 give 7 to 34, a width of 27.
		return new int[] {Math.max(0, x1 - 3), Math.max(0, y1 - 3), x2 + 4, y2 + 4};
	}

	/** the drawing as an image (grid step gs), for the overview and for checks */
	public BufferedImage schematicImage(int gs) {
		Schematic sch = DeepEdit.MySchematic;
		int[] ext = getDrawingExtent(sch);
		// The image is the extent times the grid step, for example 27 by 20 points at step 8 give
		// 216 by 160 pixels.
		BufferedImage img = new BufferedImage((ext[2] - ext[0]) * gs, (ext[3] - ext[1]) * gs, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(DeepEdit.BackGroundColor);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		sch.draw(g, ext[0], ext[1], ext[2], ext[3], gs);
		g.dispose();
		return img;
	}

	/**
	 * The picture of the Overview Display: the network from grid point 0,0 to the far corner of
	 * its extent, one pixel per grid point (the OverviewFrame maps the view offsets with that
	 * scale); drawn at grid step 4 and scaled down.
	 */
	public Image overviewAction() {
		int[] ext = getDrawingExtent(DeepEdit.MySchematic);
		// The picture always starts at grid point 0,0 and not at the extent's start, and it is at
		// least 40 by 30 points, so a small network still fills a usable overview.
		int w = Math.max(ext[2], 40), h = Math.max(ext[3], 30);
		int gs = 4;
		// It is drawn at step 4 and then reduced to one pixel per point: an extent reaching
		// 200,120 gives 800 by 480 and then 200 by 120.
		BufferedImage big = new BufferedImage(w * gs, h * gs, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = big.createGraphics();
		g.setColor(DeepEdit.BackGroundColor);
		g.fillRect(0, 0, big.getWidth(), big.getHeight());
		DeepEdit.MySchematic.draw(g, 0, 0, w, h, gs);
		g.dispose();
		// area averaging keeps the thin lines visible; the tracker waits for the scaled pixels
		Image small = big.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING);
		java.awt.MediaTracker mt = new java.awt.MediaTracker(this);
		mt.addImage(small, 0);
		try {
			// getScaledInstance delivers its pixels later; without this wait, drawImage below
			// could copy a picture that is empty or only partly drawn.
			mt.waitForID(0);
		} catch (InterruptedException e) {
			// On interrupt the flag is set again and the image is returned anyway, possibly
			// incomplete.
			Thread.currentThread().interrupt();
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.drawImage(small, 0, 0, null);
		g2.dispose();
		return img;
	}

	/** The network at the current grid step, for the overview's Print (results/Overview.jpg). */
	public BufferedImage overview2jpg() {
		return schematicImage(DeepEdit.getGridStep());
	}

	/** A market actor's units changed: it is drawn again on top of the others. */
	public mdb_inv addremovecomponent(mdb_inv inv) {
		// The actor is brought to the front so it is drawn above the others; the same object is
		// returned to the caller.
		DeepEdit.MySchematic.BringToFront(inv);
		updatecomponent();
		return inv;
	}

	// ------------------------------------------------------------------ tabs
	private void addTab(String title, Component c) {
		TabPane.addTab(title, c);
		TabPane.setSelectedComponent(c);
		// The tab area stays hidden until the first tab; showing it changes the south panel's
		// height, so the frame is laid out again.
		if (!TabPane.isVisible()) {
			TabPane.setVisible(true);
			validate();
		}
	}

	/** Opens a new message tab; the following messages go there. */
	public void addMessageTab(String title) {
		JTextArea ta = new JTextArea();
		ta.setEditable(false);
		ta.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// The new area takes over the messages; earlier message tabs keep their text but receive
		// no more lines.
		MessageArea = ta;
		addTab(title, new JScrollPane(ta));
	}

	/** Appends a line to the current message tab (a "Messages" tab is opened when there is none). */
	public void printlnToMessageTab(String s) {
		if (MessageArea == null) addMessageTab("Messages");
		MessageArea.append(s + "\n");
		// Moving the caret to the end keeps the last line in view.
		MessageArea.setCaretPosition(MessageArea.getDocument().getLength());
	}

	/** the text of the current message tab */
	public String getMessageText() {
		// With no message tab open this gives "" rather than null.
		return MessageArea == null ? "" : MessageArea.getText();
	}

	/**
	 * A tab for a dispatch solution report, shown by VSI_mainPanel.
	 */
	public void addReportTab(String title, VSI_report report) {
		addTab(title, new de.braretro.vsi.VSI_mainPanel(report));
	}

	/** Shows a table in the data tab, replacing the one shown before. */
	public void setDataTabPane(JTable table) {
		// Only one data tab exists at a time; the old one is removed before the new one is added.
		removeDataTab();
		DataTab = new JScrollPane(table);
		addTab("Data", DataTab);
	}

	void removeDataTab() {
		if (DataTab != null) {
			TabPane.remove(DataTab);
			DataTab = null;
			// The tab area is hidden only when no message or report tab remains.
			if (TabPane.getTabCount() == 0) {
				TabPane.setVisible(false);
				validate();
			}
		}
	}

	/** Takes the data tab out of the main window. */
	public static void removeDataTabPane() {
		// This does nothing while the main window has not been created.
		if (DeepEdit.frame != null) DeepEdit.frame.removeDataTab();
	}
}
