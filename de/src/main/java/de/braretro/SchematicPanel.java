package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * The drawing area of DeepEdit: the schematic on a grid of DeepEdit.getMaxXPoints() by
 * getMaxYPoints() points, scrolled by two scrollbars and drawn through an off-screen image.
 * A mouse press selects and moves components (or a selection box), draws lines pin to pin and
 * places junctions; the right button zooms in, the middle button zooms out; a double click edits
 * the component.
 */
public class SchematicPanel extends Panel implements AdjustmentListener {
	protected Scrollbar myHorizontal, myVertical;
	DeepEdit applet;
	/**
	 * hgs is half of GridStep and is refreshed wherever GridStep is.
	 */
	int GridStep = 10, hgs = 5;
	Line NewLine = null;
	/** set by Network>Line: the next press-drag-release draws one Line point to point */
	public boolean LineDrawing = false;
	/** each press adds (or removes) a bend point on the line under the mouse */
	public boolean JunctionDrawing = false;
	comp ComponentPressed = null;
	comp PrevSelectedComponent = null;
	int OldMouseX = 0;
	int OldMouseY = 0;
	int UOldMouseX = 0;
	int UOldMouseY = 0;
	/**
	 * When true, the grid and label are skipped; set while one component or a selection box is
	 * dragged.
	 */
	public boolean Short = false;
	public int undox = 0;
	public int undoy = 0;

	protected Font SchematicFont;
	protected FontMetrics SchematicFontMetrics;
	static final Color BorderColor = Color.darkGray;
	static final Color JunctionColor = Color.lightGray;
	/**
	 * Grid coordinates of the top-left visible point, and the ones kept per editor.
	 */
	public int GridXOffset = 0;
	public int GridYOffset = 0;
	public int GridXOffsetPower = 0;
	public int GridYOffsetPower = 0;
	public int GridXOffsetMarket = 0;
	public int GridYOffsetMarket = 0;
	public int GridXOffsetHydro = 0;
	public int GridYOffsetHydro = 0;
	boolean SelectBox = false;
	/** true while the pins of the selection are off the grid (between a press and its release) */
	boolean PinsLifted = false;
	int SelectBoxX1, SelectBoxY1, SelectBoxX2, SelectBoxY2;
	public Schematic SelectSchematic;
	Schematic CopySchematic = null;
	public Schematic UndoSchematic = null;

	Image ImageBuffer = null;
	int OffScreenWidth = 0, OffScreenHeight = 0;

	public SchematicPanel(DeepEdit app) {
		applet = app;
		SelectSchematic = new Schematic();

		setLayout(new BorderLayout());
		SchematicFont = new Font("TimesRoman", Font.PLAIN, 16);
		SchematicFontMetrics = getFontMetrics(SchematicFont);
		setFont(SchematicFont);

		myVertical = new Scrollbar(Scrollbar.VERTICAL);
		myVertical.addAdjustmentListener(this);
		add("East", myVertical);

		myHorizontal = new Scrollbar(Scrollbar.HORIZONTAL);
		myHorizontal.addAdjustmentListener(this);
		add("South", myHorizontal);

		addMouseListener(new MyMouseListener());
		addMouseMotionListener(new MyMouseMotionListener());
		addKeyListener(new MyKeyListener());
		setFocusable(true);
	}

	public Dimension getPreferredSize() {
		return new Dimension(800, 600);
	}

	/** The offsets are taken from the scrollbars when the panel is drawn. */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		repaint();
	}

	// ------------------------------------------------------------------ edit operations
	public void Cut() {
		// Pins lifted for a drag must be back on the grid before the selection is emptied. Once it
		// is emptied, DropPins could no longer put them back.
		DropPins();
		// Remove the selection from the schematic, copy it to the clipboard, then empty the
		// selection.
		DeepEdit.MySchematic.RemoveSameElements(DeepEdit.PinGrid, SelectSchematic);
		CopySchematic = new Schematic(SelectSchematic);
		SelectSchematic.RemoveAllComponents();
		PrevSelectedComponent = null;
		DeepEdit.MySchematic.changeGIS = true;
		repaint();
	}

	public void Copy() {
		CopySchematic = new Schematic(SelectSchematic);
	}

	/** Writes the selection to a .sim file. */
	public void CopyTo() {
		DeepEdit.frame.DoFileSaveDialog(SelectSchematic, true, "Copy to");
	}

	/** Reads a .sim file and pastes it as the new selection. */
	public void PasteFrom() {
		Schematic LoadSchematic;
		if ((LoadSchematic = DeepEdit.frame.DoFileOpenDialog((Pin[][]) null, "Paste from")) != null) {
			DropPins();
			// The loaded schematic takes the active period of the open one before it is pasted.
			LoadSchematic.setactperiod(DeepEdit.MySchematic.getactperiod());
			SelectSchematic.RemoveAllComponents();
			// The pasted components are placed relative to the view offset and replace the
			// selection.
			SelectSchematic = DeepEdit.MySchematic.PasteSchematic(DeepEdit.PinGrid, LoadSchematic,
					GridXOffset, GridYOffset);
			SelectSchematic.CheckPosition(applet);
			DeepEdit.MySchematic.setEditor(DeepEdit.getEditor());
			DeepEdit.MySchematic.CheckActive();
			DeepEdit.MySchematic.changeGIS = true;
			repaint();
		}
	}

	/** The copies are placed relative to the view and become the new selection. */
	public void Paste() {
		// A missing or empty clipboard does nothing.
		if (CopySchematic != null && CopySchematic.size() > 0) {
			DropPins();
			SelectSchematic.RemoveAllComponents();
			SelectSchematic = DeepEdit.MySchematic.PasteSchematic(DeepEdit.PinGrid, CopySchematic,
					GridXOffset, GridYOffset);
			SelectSchematic.CheckPosition(applet);
			DeepEdit.MySchematic.CheckActive();
			DeepEdit.MySchematic.changeGIS = true;
			repaint();
		}
	}

	/** Removes the selected components (and their pins) from the schematic. */
	public void RemoveSelected() {
		DropPins();
		if (SelectSchematic.size() > 0) {
			DeepEdit.MySchematic.RemoveSameElements(DeepEdit.PinGrid, SelectSchematic);
			SelectSchematic.RemoveAllComponents();
			PrevSelectedComponent = null;
			DeepEdit.MySchematic.changeGIS = true;
			repaint();
		}
	}

	public void SelectAll() {
		DropPins();
		SelectSchematic.RemoveAllComponents();
		SelectSchematic = new Schematic(DeepEdit.MySchematic);
		if (SelectSchematic.size() > 0) {
			SelectSchematic.SetAllComponentsSelected();
		}
		repaint();
	}

	/** Drops the selection. */
	public void UnselectAll() {
		DropPins();
		SelectSchematic.RemoveAllComponents();
		PrevSelectedComponent = null;
		repaint();
	}

	public void SendToBackComponent() {
		if (PrevSelectedComponent != null) {
			DeepEdit.MySchematic.SendToBack(PrevSelectedComponent);
			repaint();
		}
	}

	public void BringToFrontComponent() {
		if (PrevSelectedComponent != null) {
			DeepEdit.MySchematic.BringToFront(PrevSelectedComponent);
			repaint();
		}
	}

	/**
	 * Adds a new component (built with DeepEdit.PinGrid, usually at GridXOffset+6, GridYOffset+6) to the
	 * schematic and selects it, so the next drag moves it.
	 */
	public void addNewComponent(comp NewComponent) {
		DropPins();
		Schematic sch = DeepEdit.MySchematic;
		sch.addComponent(NewComponent);
		NewComponent.CheckActive(sch.getactperiod(), sch.getactmonth());
		sch.changeGIS = true;
		SelectSchematic.RemoveAllComponents();
		NewComponent.setSelected(true);
		SelectSchematic.addComponent(NewComponent);
		PrevSelectedComponent = NewComponent;
		StatusMessage("Move this " + NewComponent.getName() + " to the desired position.");
		repaint();
	}

	public void StopDrawing() {
		LineDrawing = false;
		JunctionDrawing = false;
		NewLine = null;
		StatusMessage(" ");
		repaint();
	}

	/**
	 * Opens the property frame of the selected component. The frames belong to their classes;
	 * OpenPropertyFrame is the one place where each class gets its frame.
	 */
	public void EditComponent() {
		if (DeepEdit.ViewMode == true) return;
		if (PrevSelectedComponent != null) {
			OpenPropertyFrame(PrevSelectedComponent);
		}
	}

	/**
	 * Opens the property frame of the component's class (one frame per class at a time: an open
	 * one comes to the front); classes without a frame of their own get the parameter table
	 * (JXParameterTreeTable.showEditor). OK in the frame writes the values into the component.
	 */
	void OpenPropertyFrame(comp c) {
		DeepEditFrame f = DeepEdit.frame;
		DeepEdit app = f.applet;
		Schematic sch = DeepEdit.MySchematic;
		boolean mod = sch.Modifiedstate;
		double sref = sch.getsref();
		int period = sch.getactperiod(), month = sch.getactmonth(), typsim = sch.gettypsim();
		String cls = c.getClassName();
		// A PLP study is tried first, then SEEDS. Only when neither takes the component does the
		// class name pick the frame.
		if (f.MyPLPFrame != null && OpenPLPPropertyFrame(c)) return;
		if (DeepEditFrame.MySEEDS_Frame != null && de.braretro.seeds.SEEDS_Frame.openEditor(f, c, period, month)) return;
		if ("Generator".equals(cls)) {
			if (f.MyTextGeneratorChangeFrame == null) f.MyTextGeneratorChangeFrame = new GeneratorFrame(f, (Generator) c, mod, sref, period, month);
			else f.MyTextGeneratorChangeFrame.toFront();
		} else if ("GeneratorPV".equals(cls)) {
			if (f.MyTextGeneratorPVChangeFrame == null) f.MyTextGeneratorPVChangeFrame = new GeneratorPVFrame(f, (GeneratorPV) c, mod, sref, period, month);
			else f.MyTextGeneratorPVChangeFrame.toFront();
		} else if ("Load".equals(cls)) {
			if (f.MyTextLoadChangeFrame == null) f.MyTextLoadChangeFrame = new LoadFrame(f, (Load) c, mod, sref, typsim, period, month);
			else f.MyTextLoadChangeFrame.toFront();
		} else if ("Trafo".equals(cls)) {
			if (f.MyTextTrafoChangeFrame == null) f.MyTextTrafoChangeFrame = new TrafoFrame(f, (Trafo) c, mod, sref, period, month);
			else f.MyTextTrafoChangeFrame.toFront();
		} else if ("Upfc".equals(cls)) {
			if (f.MyTextUpfcChangeFrame == null) f.MyTextUpfcChangeFrame = new UpfcFrame(f, (Upfc) c, mod, sref, period, month);
			else f.MyTextUpfcChangeFrame.toFront();
		} else if ("Line".equals(cls)) {
			if (f.MyTextLineChangeFrame == null) f.MyTextLineChangeFrame = new LineFrame(f, (Line) c, mod, sref, period, month);
			else f.MyTextLineChangeFrame.toFront();
		} else if ("Probe".equals(cls)) {
			if (f.MyProbeChangeFrame == null) f.MyProbeChangeFrame = new ProbeFrame(f, (Probe) c, mod, sref, typsim, period, month);
			else f.MyProbeChangeFrame.toFront();
		} else if ("hdb_affl".equals(cls)) {
			if (f.MyTexthdb_afflChangeFrame == null) f.MyTexthdb_afflChangeFrame = new hdb_afflFrame(app, (hdb_affl) c);
			else f.MyTexthdb_afflChangeFrame.toFront();
		} else if ("hdb_irr".equals(cls)) {
			if (f.MyTexthdb_irrChangeFrame == null) f.MyTexthdb_irrChangeFrame = new hdb_irrFrame(app, (hdb_irr) c);
			else f.MyTexthdb_irrChangeFrame.toFront();
		} else if ("hdb_link".equals(cls)) {
			if (f.MyTexthdb_linkChangeFrame == null) f.MyTexthdb_linkChangeFrame = new hdb_linkFrame(app, (hdb_link) c);
			else f.MyTexthdb_linkChangeFrame.toFront();
		} else if ("hdb_paspur".equals(cls)) {
			if (f.MyTexthdb_paspurChangeFrame == null) f.MyTexthdb_paspurChangeFrame = new hdb_paspurFrame(app, (hdb_paspur) c);
			else f.MyTexthdb_paspurChangeFrame.toFront();
		} else if ("hdb_res".equals(cls)) {
			if (f.MyTexthdb_resChangeFrame == null) f.MyTexthdb_resChangeFrame = new hdb_resFrame(app, (hdb_res) c);
			else f.MyTexthdb_resChangeFrame.toFront();
		} else if ("hdb_ser".equals(cls)) {
			if (f.MyTexthdb_serChangeFrame == null) f.MyTexthdb_serChangeFrame = new hdb_serFrame(app, (hdb_ser) c);
			else f.MyTexthdb_serChangeFrame.toFront();
		} else if ("agreement".equals(cls)) {
			if (f.MyTextagreementChangeFrame == null) f.MyTextagreementChangeFrame = new agreementFrame(app, (agreement) c, period, month);
			else f.MyTextagreementChangeFrame.toFront();
		} else if ("planpro".equals(cls)) {
			if (f.MyTextplanproChangeFrame == null) f.MyTextplanproChangeFrame = new planproFrame(app, (planpro) c, period, month);
			else f.MyTextplanproChangeFrame.toFront();
		} else if ("mdb_cust".equals(cls)) {
			if (f.MyTextmdb_custChangeFrame == null) f.MyTextmdb_custChangeFrame = new mdb_custFrame(app, (mdb_cust) c, period, month);
			else f.MyTextmdb_custChangeFrame.toFront();
		} else if ("mdb_inv".equals(cls)) {
			if (f.MyTextmdb_invChangeFrame == null) f.MyTextmdb_invChangeFrame = new mdb_invFrame(app, (mdb_inv) c, period, month);
			else f.MyTextmdb_invChangeFrame.toFront();
		} else if ("mdb_sup".equals(cls)) {
			if (f.MyTextmdb_supChangeFrame == null) f.MyTextmdb_supChangeFrame = new mdb_supFrame(app, (mdb_sup) c, period, month);
			else f.MyTextmdb_supChangeFrame.toFront();
		} else if ("mdb_iso".equals(cls)) {
			if (f.MyTextmdb_isoChangeFrame == null) f.MyTextmdb_isoChangeFrame = new mdb_isoFrame(app, (mdb_iso) c, period, month);
			else f.MyTextmdb_isoChangeFrame.toFront();
		} else if (!(c instanceof Caption)) {
			JXParameterTreeTable.showEditor(c);
		}
	}

	/**
	 * While a PLP study is open (DeepEditFrame.MyPLPFrame) lines, transformers, loads,
	 * hydro units and agreements open the PLP editors: the same frames with the component's tables
	 * of PLPDB added. False for the other classes.
	 */
	boolean OpenPLPPropertyFrame(comp c) {
		DeepEditFrame f = DeepEdit.frame;
		DeepEdit app = f.applet;
		Schematic sch = DeepEdit.MySchematic;
		boolean mod = sch.Modifiedstate;
		double sref = sch.getsref();
		int period = sch.getactperiod(), month = sch.getactmonth();
		String cls = c.getClassName();
		if ("Line".equals(cls)) {
			// The PLP editors share the frame fields of the regular editors. An already open
			// regular frame is brought to the front instead of opening the PLP one.
			if (f.MyTextLineChangeFrame == null) f.MyTextLineChangeFrame = new PLPLineFrame(f, (Line) c, mod, sref, period, month);
			else f.MyTextLineChangeFrame.toFront();
		} else if ("Trafo".equals(cls)) {
			if (f.MyTextTrafoChangeFrame == null) f.MyTextTrafoChangeFrame = new PLPTrafoFrame(f, (Trafo) c, mod, sref, period, month);
			else f.MyTextTrafoChangeFrame.toFront();
		} else if ("Load".equals(cls)) {
			if (f.MyTextLoadChangeFrame == null) f.MyTextLoadChangeFrame = new PLPLoadFrame(f, (Load) c, mod, sref, sch.gettypsim(), period, month);
			else f.MyTextLoadChangeFrame.toFront();
		} else if ("hdb_irr".equals(cls)) {
			if (f.MyTexthdb_irrChangeFrame == null) f.MyTexthdb_irrChangeFrame = new PLPhdb_irrFrame(app, (hdb_irr) c);
			else f.MyTexthdb_irrChangeFrame.toFront();
		} else if ("hdb_paspur".equals(cls)) {
			if (f.MyTexthdb_paspurChangeFrame == null) f.MyTexthdb_paspurChangeFrame = new PLPhdb_paspurFrame(app, (hdb_paspur) c);
			else f.MyTexthdb_paspurChangeFrame.toFront();
		} else if ("hdb_res".equals(cls)) {
			if (f.MyTexthdb_resChangeFrame == null) f.MyTexthdb_resChangeFrame = new PLPhdb_resFrame(app, (hdb_res) c);
			else f.MyTexthdb_resChangeFrame.toFront();
		} else if ("hdb_ser".equals(cls)) {
			if (f.MyTexthdb_serChangeFrame == null) f.MyTexthdb_serChangeFrame = new PLPhdb_serFrame(app, (hdb_ser) c);
			else f.MyTexthdb_serChangeFrame.toFront();
		} else if ("agreement".equals(cls)) {
			if (f.MyTextagreementChangeFrame == null) f.MyTextagreementChangeFrame = new PLPagreementFrame(app, (agreement) c, period, month);
			else f.MyTextagreementChangeFrame.toFront();
		} else {
			return false;
		}
		return true;
	}

	// ------------------------------------------------------------------ geometry
	public void AdjustPosition(Point ppoint) {
		GridStep = DeepEdit.getGridStep();
		hgs = GridStep / 2;
		int VisibleXGridPoints = getSize().width / GridStep - 1;
		int VisibleYGridPoints = getSize().height / GridStep - 1;
		myVertical.setValues(ppoint.y, VisibleYGridPoints, 0, DeepEdit.getMaxYPoints() + 1);
		myHorizontal.setValues(ppoint.x, VisibleXGridPoints, 0, DeepEdit.getMaxXPoints() + 1);
		GridXOffset = myHorizontal.getValue();
		GridYOffset = myVertical.getValue();
		CheckDimensions();
		repaint();
	}

	/** Pulls the view back when it shows past the last grid point (after a resize or zoom out). */
	public void CheckDimensions() {
		GridStep = DeepEdit.getGridStep();
		hgs = GridStep / 2;
		int VisibleXGridPoints = (getSize().width / GridStep) - 1;
		int VisibleYGridPoints = (getSize().height / GridStep) - 1;
		// Positive when the view reaches past the last point. With MaxXPoints 500, 79 visible
		// points and offset 450, XOverlap is 28 and the offset becomes 422. If the whole grid fits
		// in the panel, the offset goes to 0.
		int XOverlap = VisibleXGridPoints + GridXOffset - DeepEdit.getMaxXPoints() - 1;
		int YOverlap = VisibleYGridPoints + GridYOffset - DeepEdit.getMaxYPoints() - 1;
		if (XOverlap > 0) {
			GridXOffset = GridXOffset - XOverlap;
			if (GridXOffset < 0) GridXOffset = 0;
			myHorizontal.setValue(GridXOffset);
		}
		if (YOverlap > 0) {
			GridYOffset = GridYOffset - YOverlap;
			if (GridYOffset < 0) GridYOffset = 0;
			myVertical.setValue(GridYOffset);
		}
	}

	/** The view offset comes from the scrollbars; their ranges follow the size and zoom. */
	public void AdjustScrollbars() {
		GridXOffset = myHorizontal.getValue();
		GridYOffset = myVertical.getValue();
		GridStep = DeepEdit.getGridStep();
		hgs = GridStep / 2;
		int VisibleXGridPoints = getSize().width / GridStep - 1;
		int VisibleYGridPoints = getSize().height / GridStep - 1;
		// At width 800 and step 10 there are 79 visible points. A panel narrower than two steps
		// would give 0 or less, so the value is raised to 1.
		if (VisibleXGridPoints < 1) VisibleXGridPoints = 1;
		if (VisibleYGridPoints < 1) VisibleYGridPoints = 1;
		myVertical.setValues(GridYOffset, VisibleYGridPoints, 0, DeepEdit.getMaxYPoints() + 1);
		myHorizontal.setValues(GridXOffset, VisibleXGridPoints, 0, DeepEdit.getMaxXPoints() + 1);
	}

	/** Nearest grid column of a pixel, clamped to 1..MaxXPoints-1. */
	public int GetXCoord(int x) {
		GridStep = DeepEdit.getGridStep();
		hgs = GridStep / 2;
		// Adding half a step rounds to the nearest grid point. With GridStep 10 and no offset, x
		// 14 maps to column 1 and x 15 to column 2. Column 0 is never returned.
		int xc = ((x + hgs) / GridStep) + GridXOffset;
		if (xc < 1) xc = 1;
		if (xc >= DeepEdit.getMaxXPoints()) xc = DeepEdit.getMaxXPoints() - 1;
		return xc;
	}

	/** Nearest grid row of a pixel, clamped to 1..MaxYPoints-1. */
	public int GetYCoord(int y) {
		GridStep = DeepEdit.getGridStep();
		hgs = GridStep / 2;
		int yc = ((y + hgs) / GridStep) + GridYOffset;
		if (yc < 1) yc = 1;
		if (yc >= DeepEdit.getMaxYPoints()) yc = DeepEdit.getMaxYPoints() - 1;
		return yc;
	}

	// ------------------------------------------------------------------ drawing
	public void update(Graphics g) {
		// AWT's default update clears the panel before paint. The buffered image covers every
		// pixel, so the clear is skipped to avoid flicker.
		paint(g);
	}

	/**
	 * Layers: background, grid points (or the period label alone while dragging), border, the
	 * schematic, the line being drawn, junction marks and the selection box; then the copy to
	 * the screen.
	 */
	public synchronized void paint(Graphics g) {
		// View mode never shows a selection; any that is left is dropped here.
		if (DeepEdit.ViewMode == true && SelectSchematic.size() > 0) {
			SelectSchematic.RemoveAllComponents();
			PrevSelectedComponent = null;
		}
		int w = getSize().width, h = getSize().height;
		// Before layout the panel has no size, and no image is made for it.
		if (w <= 0 || h <= 0) return;
		// The off-screen image only grows. A smaller panel reuses the larger image, and the fill
		// below covers all of it.
		if (ImageBuffer == null || OffScreenWidth < w || OffScreenHeight < h) {
			OffScreenWidth = Math.max(w, OffScreenWidth);
			OffScreenHeight = Math.max(h, OffScreenHeight);
			ImageBuffer = createImage(OffScreenWidth, OffScreenHeight);
			// createImage gives null while the panel is not displayable; nothing is drawn then.
			if (ImageBuffer == null) return;
		}
		// During a box drag the offsets are not reread from the scrollbars, so the pixel corners
		// of the box are converted on release with the offsets they were drawn with.
		if (!SelectBox) AdjustScrollbars();
		CheckDimensions();
		Graphics2D ibg = (Graphics2D) ImageBuffer.getGraphics();
		Color bg = applet != null && applet.BackGroundColor != null ? applet.BackGroundColor : Color.black;
		ibg.setColor(bg);
		ibg.fillRect(0, 0, OffScreenWidth, OffScreenHeight);
		if (!Short && DeepEdit.ShowGrid) DrawGrid(ibg);
		DrawBorder(ibg);
		Schematic sch = DeepEdit.MySchematic;
		if (sch != null) {
			boolean Simulate = DeepEdit.MyStatusPanel != null && DeepEdit.MyStatusPanel.isSimulationRunning();
			// The right and bottom ends are one point past the last whole point, so a partly
			// visible column or row is drawn as well.
			sch.draw(ibg, GridXOffset, GridYOffset, GridXOffset + w / GridStep + 1, GridYOffset + h / GridStep + 1,
					GridStep, Short, Simulate, PrevSelectedComponent);
			if (NewLine != null) {
				sch.drawComponent(ibg, NewLine, GridXOffset, GridYOffset, GridStep, false);
			}
			DrawJunctions(DeepEdit.PinGrid, ibg, GridXOffset, GridYOffset, GridStep);
			FillRect(ibg, sch);
		}
		if (SelectBox) DrawSelectBox(ibg);
		ibg.dispose();
		g.drawImage(ImageBuffer, 0, 0, this);
	}

	/** One point per visible grid point. */
	public void DrawGrid(Graphics g) {
		// No grid points are drawn at step 2, the smallest zoom.
		if (GridStep < 3) return;
		g.setColor(DeepEdit.GridColor != null ? DeepEdit.GridColor : Color.lightGray);
		int xe = Math.min(GridXOffset + getSize().width / GridStep + 1, DeepEdit.getMaxXPoints());
		int ye = Math.min(GridYOffset + getSize().height / GridStep + 1, DeepEdit.getMaxYPoints());
		for (int x = GridXOffset; x < xe; x++) {
			for (int y = GridYOffset; y < ye; y++) {
				// A line with equal ends draws a single pixel.
				g.drawLine((x - GridXOffset) * GridStep, (y - GridYOffset) * GridStep,
						(x - GridXOffset) * GridStep, (y - GridYOffset) * GridStep);
			}
		}
	}

	public void DrawBorder(Graphics g) {
		g.setColor(BorderColor);
		// The border runs through grid points 0 and MaxPoints-1.
		g.drawRect(-GridXOffset * GridStep, -GridYOffset * GridStep,
				(DeepEdit.getMaxXPoints() - 1) * GridStep, (DeepEdit.getMaxYPoints() - 1) * GridStep);
	}

	/** The label box with period, month, day, hour and the state of the last study. */
	public void FillRect(Graphics g, Schematic sch) {
		// Period 3, month 7, day 2 and hour 14 give "3/7| 2| 14 hr". A state of "------" is left
		// off.
		String auxs = sch.getactperiod() + "/" + sch.getactmonth() + "| " + sch.getactday() + "| "
				+ sch.getacthour() + " hr";
		if (sch.state != null && !sch.state.equals("------")) auxs = auxs + "| " + sch.state;
		g.setFont(new Font("Dialog", Font.PLAIN, 9));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.lightGray);
		// The box is 4 pixels wider than the text and starts 2 pixels left of it.
		g.fill3DRect(8, 8, fm.stringWidth(auxs) + 4, 16, true);
		g.setColor(Color.blue);
		g.drawString(auxs, 10, 20);
	}

	/** A small cross where more than two components share a pin. */
	public void DrawJunctions(Pin[][] PinGrid, Graphics g, int xo, int yo, int gs) {
		if (PinGrid == null) return;
		// The ends are clamped to the pin grid, so a view near the far edge does not index past
		// it. An empty grid gives 0 and no loop runs.
		int xe = Math.min((getSize().width / gs) + xo + 1, PinGrid.length);
		int ye = Math.min((getSize().height / gs) + yo + 1, PinGrid.length > 0 ? PinGrid[0].length : 0);
		g.setColor(JunctionColor);
		for (int x = xo; x < xe; x++) {
			for (int y = yo; y < ye; y++) {
				// More than two means three or more components meet on this pin.
				if (PinGrid[x][y] != null && PinGrid[x][y].ComponentsSize() > 2) {
					g.drawLine((x - xo) * gs - 1, (y - yo) * gs, (x - xo) * gs + 1, (y - yo) * gs);
					g.drawLine((x - xo) * gs, (y - yo) * gs - 1, (x - xo) * gs, (y - yo) * gs + 1);
				}
			}
		}
	}

	public void DrawSelectBox(Graphics g) {
		int w = Math.abs(SelectBoxX2 - SelectBoxX1);
		int h = Math.abs(SelectBoxY2 - SelectBoxY1);
		int x = SelectBoxX1 < SelectBoxX2 ? SelectBoxX1 : SelectBoxX2;
		int y = SelectBoxY1 < SelectBoxY2 ? SelectBoxY1 : SelectBoxY2;
		g.setColor(Color.lightGray);
		g.drawRect(x, y, w, h);
	}

	// ------------------------------------------------------------------ line and junction drawing
	public void LineMouseDown(int x, int y) {
		Schematic sch = DeepEdit.MySchematic;
		StatusMessage("Move to the desired end position and release the mouse button.");
		sch.Modifiedstate = true;
		NewLine = new Line(DeepEdit.PinGrid, GetXCoord(x), GetYCoord(y), sch.getactperiod(), sch.getendperiod(),
				sch.getactmonth(), 12);
		// Both ends start on the same point; drags move only the second end.
		NewLine.Set2ndCoord(DeepEdit.PinGrid, GetXCoord(x), GetYCoord(y));
		repaint();
	}

	public void LineMouseDrag(int x, int y) {
		if (NewLine != null) {
			StatusMessage("Release mouse button to add the Line here.");
			NewLine.Set2ndCoord(DeepEdit.PinGrid, GetXCoord(x), GetYCoord(y));
			repaint();
		}
	}

	public void LineMouseUp(int x, int y) {
		if (NewLine != null) {
			// A zero-length line is rejected and ends the line mode.
			if (NewLine.getx1() != GetXCoord(x) || NewLine.gety1() != GetYCoord(y)) {
				NewLine.Set2ndCoord(DeepEdit.PinGrid, GetXCoord(x), GetYCoord(y));
				// Picks the lowest free number from 1: with Line1 and Line3 present, the new line
				// is Line2.
				int n = 1;
				while (DeepEdit.MySchematic.SearchComponentByName("Line", "Line" + n) != null) n++;
				NewLine.setName("Line" + n);
				DeepEdit.MySchematic.addComponent(NewLine);
				// The position is checked before PlacePinsHere, so the pins go on the grid only
				// after the check. During the drag only Set2ndCoord ran.
				NewLine.CheckPosition(applet);
				NewLine.PlacePinsHere(DeepEdit.PinGrid);
				NewLine.CheckActive(DeepEdit.MySchematic.getactperiod(), DeepEdit.MySchematic.getactmonth());
				DeepEdit.MySchematic.changeGIS = true;
				StatusMessage("Line " + NewLine.getName() + " placed.");
				NewLine = null;
				// One line per Network>Line choice: the mode ends whether or not a line was
				// placed.
				LineDrawing = false;
			} else {
				StatusMessage("No Line placed: its length must be at least one grid point.");
				NewLine = null;
				LineDrawing = false;
			}
			repaint();
		}
	}

	public void JunctionMouseDown(int x, int y) {
		GridStep = DeepEdit.getGridStep();
		hgs = GridStep / 2;
		if (!DeepEdit.MySchematic.PlaceJunction(DeepEdit.PinGrid, GetXCoord(x), GetYCoord(y), GridStep)) {
			StatusMessage("Sorry, can't place a junction here. Try again.");
		} else {
			// Junction mode stays on after both success and failure until StopDrawing. Drags and
			// releases do nothing in it.
			StatusMessage("Click again to add another junction.");
			repaint();
		}
	}

	// ------------------------------------------------------------------ simulation and undo
	/** While simulating, a press goes to the clicked component. */
	public void MouseDownSimulateRunning(int x, int y) {
		// The clicked component decides whether it reacts; false means it refused the press.
		ComponentPressed = DeepEdit.MySchematic.CheckIfComponentClicked(GetXCoord(x), GetYCoord(y));
		if (ComponentPressed != null) {
			if (!ComponentPressed.SimMouseDown()) {
				StatusMessage("Sorry, cannot move component while simulating.");
			}
		}
	}

	public void MouseUpSimulateRunning(int x, int y) {
		// The release goes to the pressed component, wherever the mouse is released.
		if (ComponentPressed != null) ComponentPressed.SimMouseUp();
		ComponentPressed = null;
	}

	/** Moves the selection back by the last drag. */
	public void DoUndoSchematic() {
		DropPins();
		GridStep = DeepEdit.getGridStep();
		if (SelectSchematic.size() > 0) {
			// UOldMouseX is the press position and undox the release position, so the selection
			// moves back by the pixel distance of the last drag divided by the step read here. A
			// press at 100 and a release at 150 with step 10 give xChange -5. Setting undox to
			// UOldMouseX afterwards makes a second undo find zero change and do nothing.
			int xChange = (UOldMouseX - undox) / GridStep;
			int yChange = (UOldMouseY - undoy) / GridStep;
			if (xChange != 0 || yChange != 0) {
				SelectSchematic.RemovePinsGrid(DeepEdit.PinGrid);
				SelectSchematic.AdjustPosition(DeepEdit.PinGrid, xChange, yChange);
				SelectSchematic.CheckPosition(applet);
				SelectSchematic.PlacePinsHere(DeepEdit.PinGrid);
				DeepEdit.MySchematic.Modified = true;
				DeepEdit.MySchematic.Modifiedstate = true;
				DeepEdit.MySchematic.changeGIS = true;
				undox = UOldMouseX;
				undoy = UOldMouseY;
				repaint();
			}
		}
	}

	public void StatusMessage(String msg) {
		DeepEdit.StatusMessage(msg);
	}

	private boolean simulating() {
		return DeepEdit.MyStatusPanel != null && DeepEdit.MyStatusPanel.isSimulationRunning();
	}

	// ------------------------------------------------------------------ mouse and keys
	class MyMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent evt) {
			if (DeepEdit.MySchematic == null) return;
			// The panel takes focus on every press, so Escape and Delete reach MyKeyListener.
			requestFocus();
			int mods = evt.getModifiers();
			Point position = new Point();
			comp SelectedComponent = null;
			int x = evt.getX();
			int y = evt.getY();
			Schematic sch = DeepEdit.MySchematic;

			SelectBox = false;
			GridStep = DeepEdit.getGridStep();
			hgs = GridStep / 2;

			if (simulating()) {
				MouseDownSimulateRunning(x, y);
				return;
			}
			// Zoom in with the right button, zoom out with the middle one, around the mouse.
			if ((mods & InputEvent.BUTTON3_MASK) != 0 && GridStep < 16) {
				position.x = GetXCoord(x);
				position.y = GetYCoord(y);
				applet.setGridStep(evt.getClickCount() == 2 ? 14 : GridStep + 1);
				position.x -= (getSize().width / DeepEdit.getGridStep()) / 2;
				position.y -= (getSize().height / DeepEdit.getGridStep()) / 2;
				// The point may be negative here. The scrollbars keep their value inside their
				// range, and CheckDimensions pulls the view back from the far edge.
				AdjustPosition(position);
				return;
			} else if ((mods & InputEvent.BUTTON2_MASK) != 0 && GridStep > 2) {
				position.x = GetXCoord(x);
				position.y = GetYCoord(y);
				applet.setGridStep(evt.getClickCount() == 2 ? 2 : GridStep - 1);
				position.x -= (getSize().width / DeepEdit.getGridStep()) / 2;
				position.y -= (getSize().height / DeepEdit.getGridStep()) / 2;
				AdjustPosition(position);
				return;
			} else if ((mods & InputEvent.BUTTON1_MASK) == 0) {
				return;
			}
			if (DeepEdit.ViewMode == true) return;

			if (LineDrawing) {
				LineMouseDown(x, y);
				return;
			} else if (JunctionDrawing) {
				JunctionMouseDown(x, y);
				return;
			}
			// Pins lifted by an earlier drag go back on the grid before the hit test and before
			// the selection changes.
			DropPins();
			SelectedComponent = sch.CheckIfComponentClicked(GetXCoord(x), GetYCoord(y));

			if (SelectedComponent != null) {
				sch.changeGIS = true;
				// Double click on the same component edits it.
				if (evt.getClickCount() == 2 && SelectedComponent == PrevSelectedComponent) {
					// The press goes on after the frame opens, so the component is also ready to
					// be dragged.
					EditComponent();
				}
				PrevSelectedComponent = SelectedComponent;
				// A click outside the selection drops it, unless Shift adds the component.
				if (SelectSchematic.size() > 0 && !SelectSchematic.InSchematic(SelectedComponent)) {
					if (evt.isShiftDown()) {
						SelectedComponent.setSelected(true);
						SelectSchematic.addComponent(SelectedComponent);
					} else {
						SelectSchematic.RemoveAllComponents();
					}
				}
				// The pins of the selected components leave the grid while they are dragged;
				// mouseReleased puts them back.
				if (SelectSchematic.size() > 0) {
					LiftPins();
					if (SelectSchematic.size() > 1) {
						StatusMessage("Move all components to the desired position and release the mouse button.");
					} else {
						StatusMessage("Move this " + SelectedComponent.getName() + " to the desired position and release the mouse button.");
					}
				} else {
					// Only reached when nothing stays selected; the clicked component becomes the
					// whole selection.
					SelectedComponent.setSelected(true);
					SelectSchematic.addComponent(SelectedComponent);
					StatusMessage("Move this " + SelectedComponent.getName() + " to the desired position and release the mouse button.");
					LiftPins();
				}
				OldMouseX = x;
				OldMouseY = y;
				// Kept apart from OldMouseX, which the drag advances; this is the baseline for the
				// undo.
				UOldMouseX = x;
				UOldMouseY = y;
				repaint();
			} else {
				SelectSchematic.RemoveAllComponents();
				SelectBox = true;
				// Both corners start at the press point. mouseDragged moves the second one, and
				// mouseReleased converts both to grid points with the current offsets.
				SelectBoxX2 = SelectBoxX1 = x;
				SelectBoxY2 = SelectBoxY1 = y;
				PrevSelectedComponent = null;
				repaint();
			}
		}

		public void mouseReleased(MouseEvent evt) {
			if (DeepEdit.MySchematic == null) return;
			int x = evt.getX();
			int y = evt.getY();
			if (simulating()) {
				MouseUpSimulateRunning(x, y);
				return;
			}
			if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) == 0) return;
			if (DeepEdit.ViewMode == true) return;
			// Releasing a selection box sets undox equal to UOldMouseX, so the next undo finds
			// zero change and moves nothing.
			undox = SelectBox ? UOldMouseX : x;
			undoy = SelectBox ? UOldMouseY : y;
			if (LineDrawing) {
				LineMouseUp(x, y);
				return;
			} else if (JunctionDrawing) {
				return;
			}
			if (SelectBox) {
				Short = false;
				SelectBox = false;
				DeepEdit.MySchematic.CheckIfComponentsInSelectBox(SelectSchematic,
						GetXCoord(SelectBoxX1), GetYCoord(SelectBoxY1), GetXCoord(SelectBoxX2), GetYCoord(SelectBoxY2));
				if (SelectSchematic.size() > 0) {
					// the pins are lifted at the next press on the selection
					repaint();
					return;
				}
			}
			// After a move, positions are checked and the pins placed back.
			DropPins();
			Short = false;
			repaint();
		}
	}

	/** Takes the pins of the selection off the grid for a drag. */
	void LiftPins() {
		// PinsLifted makes lifting and dropping happen once each, however often these are called.
		if (!PinsLifted && SelectSchematic.size() > 0) {
			SelectSchematic.RemovePinsGrid(DeepEdit.PinGrid);
			PinsLifted = true;
		}
	}

	/** Checks the positions of the dragged selection and puts its pins back on the grid. */
	void DropPins() {
		// With nothing lifted this does nothing, so every edit operation can call it first.
		if (PinsLifted) {
			SelectSchematic.CheckPosition(applet);
			SelectSchematic.PlacePinsHere(DeepEdit.PinGrid);
			PinsLifted = false;
		}
	}

	class MyMouseMotionListener extends MouseMotionAdapter {
		public void mouseMoved(MouseEvent evt) {
			if (DeepEdit.MySchematic == null) return;
			if (DeepEdit.MyStatusPanel != null) {
				// The position readout follows the mouse in view mode and while simulating as
				// well.
				DeepEdit.MyStatusPanel.setposx(GetXCoord(evt.getX()));
				DeepEdit.MyStatusPanel.setposy(GetYCoord(evt.getY()));
				DeepEdit.MyStatusPanel.repaint();
			}
		}

		public void mouseDragged(MouseEvent evt) {
			if (DeepEdit.ViewMode == true) return;
			if (DeepEdit.MySchematic == null) return;
			if (simulating()) return;
			int x = evt.getX();
			int y = evt.getY();
			if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) == 0) return;
			GridStep = DeepEdit.getGridStep();
			hgs = GridStep / 2;
			if (x == -1 || y == -1) return;
			if (LineDrawing) {
				LineMouseDrag(x, y);
				return;
			} else if (JunctionDrawing) {
				return;
			}
			if (SelectBox) {
				SelectBoxX2 = x;
				SelectBoxY2 = y;
				repaint();
			} else if (SelectSchematic.size() > 0) {
				// The selection moves in whole grid steps; the rest of the drag is kept.
				int xChange = (x - OldMouseX) / GridStep;
				int yChange = (y - OldMouseY) / GridStep;
				if (xChange != 0 || yChange != 0) {
					// With GridStep 10, OldMouseX 100 and x 127, xChange is 2 and OldMouseX
					// becomes 120, so the 7 leftover pixels count towards the next step. Division
					// and remainder both truncate toward zero, so a drag back to x 85 gives
					// xChange -1 and OldMouseX 90.
					OldMouseX = x - ((x - OldMouseX) % GridStep);
					OldMouseY = y - ((y - OldMouseY) % GridStep);
					SelectSchematic.AdjustPosition(DeepEdit.PinGrid, xChange, yChange);
					DeepEdit.MySchematic.Modified = true;
					DeepEdit.MySchematic.Modifiedstate = true;
					// Short is set only when a single component is dragged; the release clears it.
					if (SelectSchematic.size() == 1) Short = true;
					repaint();
				}
			}
		}
	}

	class MyKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent evt) {
			if (DeepEdit.MySchematic == null || DeepEdit.ViewMode) return;
			if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
				StopDrawing();
			} else if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
				RemoveSelected();
			}
		}
	}
}
