/*
 * Lets the user view and edit a grid-based schematic in an AWT panel, turning mouse pixels into
 * grid points and grid points back into screen positions through a shared step size and scroll
 * offset. Presses, drags and releases run as one sequence: the press picks a mode (placing an arc,
 * link or junction, zooming, moving the selection, or starting a selection box), drags update that
 * state, and the release commits it. The selection, the clipboard, the undo snapshot, the element
 * being placed and the view offsets are fields shared by the mouse handlers, the edit commands and
 * the painting code. Painting composes everything into the frame's offscreen images and then
 * copies ImageBuffer to the screen, with the scrollbars as the source of the view offset.
 * Component pins are lifted out of the frame's PinGrid while a selection is dragged and put back
 * on release, so every press on a component has to be followed by a release.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PietSchematicPanel extends Panel implements AdjustmentListener {
    /**
     * Scrollbar values are counted in grid points, not pixels; AdjustScrollbars copies them into
     * GridXOffset and GridYOffset.
     */
    protected Scrollbar myHorizontal, myVertical;
    DeepEdit applet;
    PietEditFrame papplet;
    /**
     * Pixels per grid point, re-read from the frame before most uses because zooming changes it;
     * hgs is half of it and rounds pixels to the nearest grid point in GetXCoord and GetYCoord.
     */
    int GridStep, hgs;
    /**
     * The arc or link being dragged out while placing; it is non-null only between the press and
     * the release, and update draws it on top of the schematic.
     */
    tdb_arc NewArc = null;
    fdb_link NewLink = null;
    /**
     * Drawing-mode flags; mousePressed, mouseDragged and mouseReleased test ArcDrawing first, then
     * LinkDrawing, then JunctionDrawing, so only one mode acts per event.
     */
    boolean LinkDrawing = false;
    boolean ArcDrawing = false;
    /**
     * Component hit by a press while a simulation runs; the matching release is forwarded to it
     * through SimMouseUp.
     */
    comp ComponentPressed = null;
    /**
     * Last component clicked with the left button; a double-click opens its editor only when it is
     * this same object, and the z-order and edit commands act on it.
     */
    comp PrevSelectedComponent = null;
    /**
     * Pixel point that drag distances are measured from; mouseDragged advances it by whole grid
     * steps only, so any remainder carries into the next drag event.
     */
    int OldMouseX = 0;
    int OldMouseY = 0;
    /**
     * Press position kept for the whole drag; DoUndoSchematic measures the undo shift from here to
     * undox and undoy.
     */
    int UOldMouseX = 0;
    int UOldMouseY = 0;
    boolean JunctionDrawing = false;
    /**
     * When true, update skips the grid, label and border and passes true to the schematic draw; it
     * is set while one component is dragged or a selection box is shown.
     */
    public boolean Short = false;
    /**
     * Pixel position of the last release, recorded only when the frame has an undo menu item.
     */
    public int undox = 0;
    public int undoy = 0;

    protected Font SchematicFont;
    protected FontMetrics SchematicFontMetrics;
    static final Color BorderColor = Color.darkGray;
    /**
     * Grid index of the point drawn at the left and top edges of the panel.
     */
    public int GridXOffset = 0;
    public int GridYOffset = 0;
    public int GridXOffsetPower = 0;
    public int GridYOffsetPower = 0;
    public int GridXOffsetMarket = 0;
    public int GridYOffsetMarket = 0;
    public int GridXOffsetHydro = 0;
    public int GridYOffsetHydro = 0;
    /**
     * True from a press on empty space until its release; the box corners are in pixels, with
     * X1/Y1 fixed at the press point and X2/Y2 following the drag.
     */
    boolean SelectBox = false;
    int SelectBoxX1, SelectBoxY1, SelectBoxX2, SelectBoxY2;
    /**
     * Current selection; the drag, cut, copy and file-export commands all work on these
     * components.
     */
    PietSchematic SelectSchematic;
    /**
     * Clipboard; Copy and Cut replace it and Paste leaves it in place, so it can be pasted several
     * times.
     */
    PietSchematic CopySchematic = null;
    /**
     * Snapshot of the whole schematic taken at every press; DoUndoSchematic restores the frame's
     * schematic from it.
     */
    public PietSchematic UndoSchematic = null;

    static final Color JunctionColor = Color.lightGray;

    /**
     * When true, both end points of each new arc or link get a PlaceJunction call.
     */
    boolean AutoJunction = true;
    boolean accuse = true;

    /**
     * Needs the frame to hold its applet already; the vertical scrollbar goes east and the
     * horizontal one south, and both listeners are registered here, so the panel reacts to the
     * mouse from construction on.
     */
    public PietSchematicPanel(PietEditFrame piet) {
        papplet = piet;
        applet = papplet.applet;

        SelectSchematic = new PietSchematic();

        setLayout(new BorderLayout());
        SchematicFont = new Font("TimesRoman", Font.PLAIN, 16);
        SchematicFontMetrics = getFontMetrics(SchematicFont);
        setFont(SchematicFont);

        super.setLayout(new BorderLayout());

        myVertical = new Scrollbar(Scrollbar.VERTICAL);
        myVertical.addAdjustmentListener(this);
        add("East", myVertical);

        myHorizontal = new Scrollbar(Scrollbar.HORIZONTAL);
        myHorizontal.addAdjustmentListener(this);
        add("South", myHorizontal);

        addMouseListener(new MyMouseListener());
        addMouseMotionListener(new MyMouseMotionListener());

        repaint();
    }

    /**
     * A scrollbar move only requests a repaint; update then reads the new scrollbar values into
     * the offsets through AdjustScrollbars.
     */
    public void adjustmentValueChanged(AdjustmentEvent event) {
        repaint();
    }

    /**
     * Takes the selection out of the main schematic and the pin grid, stores a new schematic built
     * from it as the clipboard, and then empties the selection.
     */
    public void Cut() {
        papplet.MyPietSchematic.RemoveSameElements(papplet.PinGrid, SelectSchematic);
        CopySchematic = new PietSchematic(SelectSchematic);
        SelectSchematic.RemoveAllComponents();
        repaint();
    }

    /**
     * Scrolls the view so that grid point ppoint is at the top-left corner. AWT keeps a scrollbar
     * value between the minimum and the maximum minus the visible amount, so a negative point from
     * the zoom code ends up as 0. The visible amount is the count of whole grid steps that fit,
     * minus one.
     */
    public void AdjustPosition(Point ppoint) {
        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;

        int VisibleXGridPoints = getSize().width / GridStep - 1;
        int VisibleYGridPoints = getSize().height / GridStep - 1;
        int maxy = papplet.MaxYPoints - VisibleYGridPoints;
        int maxx = papplet.MaxXPoints - VisibleXGridPoints;

        myVertical.setValues(ppoint.y, VisibleYGridPoints, 0, DeepEdit.getMaxYPoints() + 1);
        myHorizontal.setValues(ppoint.x, VisibleXGridPoints, 0, DeepEdit.getMaxXPoints() + 1);
        CheckDimensions();
        repaint();
    }

    /**
     * Acts only on the last clicked component; nothing happens when none is recorded.
     */
    public void SendToBackComponent() {
        if (PrevSelectedComponent != null) {
            papplet.MyPietSchematic.SendToBack(PrevSelectedComponent);
            papplet.MyPietSchematicPanel.repaint();
        }
    }

    public void BringToFrontComponent() {
        if (PrevSelectedComponent != null) {
            papplet.MyPietSchematic.BringToFront(PrevSelectedComponent);
            papplet.MyPietSchematicPanel.repaint();
        }
    }

    /**
     * Opens the property frame that matches the runtime type of the last clicked component. Each
     * type has its own frame slot on the frame, and a frame is created only when that slot is
     * null, so no second editor of a type opens while one exists. The type checks are separate
     * ifs, not an else chain; view mode blocks all editing.
     */
    public void EditComponent() {

        if (DeepEdit.ViewMode == true) return;
        if (PrevSelectedComponent != null) { // Change components here

            if (PrevSelectedComponent instanceof tdb_node) {
                tdb_node Changetdb_node = (tdb_node) PrevSelectedComponent;
                if (papplet.MyTexttdb_nodeChangeFrame == null) {
                    papplet.MyTexttdb_nodeChangeFrame =
                            new tdb_nodeFrame(papplet, Changetdb_node);
                }

            }
            if (PrevSelectedComponent instanceof tdb_centroid) {
                tdb_centroid Changetdb_centroid = (tdb_centroid) PrevSelectedComponent;
                if (papplet.MyTexttdb_centroidChangeFrame == null) {
                    papplet.MyTexttdb_centroidChangeFrame =
                            new tdb_centroidFrame(papplet, Changetdb_centroid,
                                    papplet.MyPietSchematic.getactperiod(), papplet);
                }

            }

            if (PrevSelectedComponent instanceof tdb_arc) {
                tdb_arc Changetdb_arc = (tdb_arc) PrevSelectedComponent;
                if (papplet.MyTexttdb_arcChangeFrame == null) {
                    papplet.MyTexttdb_arcChangeFrame = new tdb_arcFrame(papplet, Changetdb_arc,
                            papplet.MyPietSchematic.getactperiod(), papplet);
                }
            }

            if (PrevSelectedComponent instanceof fdb_injection) {
                fdb_injection Changefdb_injection = (fdb_injection) PrevSelectedComponent;
                if (papplet.MyTextfdb_injectionChangeFrame == null) {
                    papplet.MyTextfdb_injectionChangeFrame =
                            new fdb_injectionFrame(papplet, Changefdb_injection,
                                    papplet.MyPietSchematic.getactperiod(), papplet);
                }

            }
            if (PrevSelectedComponent instanceof fdb_cust) {

                fdb_cust Changefdb_cust = (fdb_cust) PrevSelectedComponent;
                if (papplet.MyTextfdb_custChangeFrame == null) {
                    papplet.MyTextfdb_custChangeFrame =
                            new fdb_custFrame(papplet, Changefdb_cust,
                                    papplet.MyPietSchematic.getactperiod(), papplet);
                }
            }
            if (PrevSelectedComponent instanceof fdb_link) {
                fdb_link Changefdb_link = (fdb_link) PrevSelectedComponent;
                if (papplet.MyTextfdb_linkChangeFrame == null) {
                    papplet.MyTextfdb_linkChangeFrame = new fdb_linkFrame(papplet, Changefdb_link);
                }

            }
            if (PrevSelectedComponent instanceof fdb_storage) {
                fdb_storage Changefdb_storage = (fdb_storage) PrevSelectedComponent;
                if (papplet.MyTextfdb_storageChangeFrame == null) {
                    papplet.MyTextfdb_storageChangeFrame =
                            new fdb_storageFrame(papplet, Changefdb_storage,
                                    papplet.MyPietSchematic.getactperiod(), papplet);
                }

            }


        }
    }

    /**
     * Replaces the clipboard with a new schematic built from the current selection; the selection
     * itself stays as it is.
     */
    public void Copy() {
        CopySchematic = new PietSchematic(SelectSchematic);
    }

    /**
     * The clipboard is placed with its origin at the view's top-left grid point, and the
     * components PasteSchematic returns become the new selection, which is why Cut and Copy are
     * enabled afterwards.
     */
    public void Paste() {
        if (CopySchematic != null) {
            SelectSchematic.RemoveAllComponents();
            SelectSchematic = papplet.MyPietSchematic.PasteSchematic(papplet.PinGrid,
                    CopySchematic, GridXOffset, GridYOffset);
            papplet.CutMenuItem.setEnabled(true);
            papplet.CopyMenuItem.setEnabled(true);
            if (papplet.EnableFileOperations) {
                papplet.CopyDiskMenuItem.setEnabled(true);
            }
            papplet.MyPietControlPanel.EnableButton("Cut");
            papplet.MyPietControlPanel.EnableButton("Copy");
            repaint();
        }
    }

    /**
     * Writes only the selected components to a file through the frame's save dialog.
     */
    public void CopyTo() {
        papplet.DoFileSaveDialog(SelectSchematic, true, "Copy to");
    }

    /**
     * A null result means the dialog was cancelled or nothing was loaded, and then nothing
     * changes. The file is read with no pin grid, gets the current period, and is placed at the
     * view's top-left grid point; the editor is then set again on the main schematic.
     */
    public void PasteFrom() {
        PietSchematic LoadSchematic;
        if ((LoadSchematic = papplet.DoFileOpenDialog((Pin[][]) null, "Paste from")) != null) {
            LoadSchematic.setactperiod(papplet.MyPietSchematic.getactperiod());
            SelectSchematic.RemoveAllComponents();
            SelectSchematic = papplet.MyPietSchematic.PasteSchematic(papplet.PinGrid,
                    LoadSchematic, GridXOffset, GridYOffset);
            papplet.MyPietSchematic.setEditor(papplet.getEditor());
            papplet.CutMenuItem.setEnabled(true);
            papplet.CopyMenuItem.setEnabled(true);
            if (papplet.EnableFileOperations) {
                papplet.CopyDiskMenuItem.setEnabled(true);
            }
            papplet.MyPietControlPanel.EnableButton("Cut");
            papplet.MyPietControlPanel.EnableButton("Copy");
            repaint();
        }
    }

    /**
     * Makes the selection a new schematic built from the whole main schematic; the edit commands
     * are enabled only when it holds at least one component.
     */
    public void SelectAll() {
        SelectSchematic = new PietSchematic(papplet.MyPietSchematic);
        if (SelectSchematic.size() > 0) {
            SelectSchematic.SetAllComponentsSelected();
            papplet.CutMenuItem.setEnabled(true);
            papplet.CopyMenuItem.setEnabled(true);
            papplet.PasteMenuItem.setEnabled(true);
            if (papplet.EnableFileOperations) {
                papplet.CopyDiskMenuItem.setEnabled(true);
            }
            papplet.MyPietControlPanel.EnableButton("Cut");
            papplet.MyPietControlPanel.EnableButton("Copy");
            papplet.MyPietControlPanel.EnableButton("Paste");
        } else {
            papplet.CutMenuItem.setEnabled(false);
            papplet.CopyMenuItem.setEnabled(false);
            papplet.PasteMenuItem.setEnabled(false);
            if (papplet.EnableFileOperations) {
                papplet.CopyDiskMenuItem.setEnabled(false);
            }
            papplet.MyPietControlPanel.DisableButton("Cut");
            papplet.MyPietControlPanel.DisableButton("Copy");
            papplet.MyPietControlPanel.DisableButton("Paste");
        }
        repaint();
    }


    /**
     * Keeps the view from scrolling past the right and bottom of the grid. The overlap is the
     * number of grid points the view would show beyond MaxXPoints; for example with 40 visible
     * points, an offset of 70 and MaxXPoints 100, XOverlap is 40+70-100-1 = 9, so the offset
     * becomes 61. When the whole grid fits in the panel the offset goes to 0.
     */
    public void CheckDimensions() {
        int width = getSize().width;
        int height = getSize().height;
        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;
        // Uses the static GridStep of PietEditFrame, not the instance field set just above.
        int VisibleXGridPoints = (width / PietEditFrame.GridStep) - 1;
        int VisibleYGridPoints = (height / PietEditFrame.GridStep) - 1;
        int XOverlap = VisibleXGridPoints + GridXOffset - papplet.MaxXPoints - 1;
        int YOverlap = VisibleYGridPoints + GridYOffset - papplet.MaxYPoints - 1;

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

    /**
     * Start and end are both set to the press point, so the link has zero length until the first
     * drag; it covers the range from the schematic's active period to its end period.
     */
    public void LinkMouseDown(int x, int y) {

        StatusMessage("Move to the desired end position and release the mouse button.");
        NewLink = new fdb_link(papplet.PinGrid, GetXCoord(x), GetYCoord(y),
                papplet.MyPietSchematic.getactperiod(), papplet.MyPietSchematic.getendperiod());
        NewLink.Set2ndCoord(papplet.PinGrid, GetXCoord(x), GetYCoord(y));
    }

    /**
     * Only moves the free end; update draws NewLink as a rubber band on top of the schematic.
     */
    public void LinkMouseDrag(int x, int y) {
        StatusMessage("Release mouse button to add the Link here.");
        if (NewLink != null) {
            NewLink.Set2ndCoord(papplet.PinGrid, GetXCoord(x), GetYCoord(y));
            repaint();
        }
    }

    /**
     * The link is kept only if the release grid point differs from its start in x or y, and
     * NewLink is cleared in both outcomes so the next press starts a new link. A kept link is
     * added to the schematic, checked for position, and its pins are written into PinGrid, in that
     * order, before any junctions are placed at its ends.
     */
    public void LinkMouseUp(int x, int y) {
        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;

        if (NewLink != null) {
            if (NewLink.x1 != GetXCoord(x) || NewLink.y1 != GetYCoord(y)) {
                StatusMessage("Choose a position for the next link and press the mouse button.");
                NewLink.Set2ndCoord(papplet.PinGrid, GetXCoord(x), GetYCoord(y));
                papplet.addComponent(NewLink);
                NewLink.CheckPosition(papplet);
                NewLink.PlacePinsHere(papplet.PinGrid);
                if (AutoJunction) {
                    papplet.MyPietSchematic.PlaceJunction(papplet.PinGrid, NewLink.x1, NewLink.y1, GridStep);
                    papplet.MyPietSchematic.PlaceJunction(papplet.PinGrid, NewLink.x2, NewLink.y2, GridStep);
                }

                NewLink = null;
                repaint();
            } else {
                StatusMessage("Sorry - can't place a Link. Length must be minimal one gridpoint.");
                NewLink = null;
            }
        }
    }

    /**
     * The scrollbars are the source of the view offset: their values are copied into the offsets
     * first, and then the range and visible amount are set again for the current grid step and
     * panel size.
     */
    public void AdjustScrollbars() {

        GridXOffset = myHorizontal.getValue();
        GridYOffset = myVertical.getValue();

        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;
        int VisibleXGridPoints = getSize().width / GridStep - 1;
        int VisibleYGridPoints = getSize().height / GridStep - 1;
        int maxy = papplet.MaxYPoints - VisibleYGridPoints;
        int maxx = papplet.MaxXPoints - VisibleXGridPoints;
        if (maxx < 0) maxx = 0;
        if (maxy < 0) maxy = 0;

        myVertical.setValues(GridYOffset, VisibleYGridPoints, 0, papplet.MaxYPoints + 1);
        myHorizontal.setValues(GridXOffset, VisibleXGridPoints, 0, papplet.MaxXPoints + 1);
    }

    /**
     * Grid point 0 sits half a step inside the panel edge. For example with step 4 and offset 10,
     * the border starts at x = -40 + 2 = -38 and is (MaxXPoints-1)*4 pixels wide.
     */
    public void DrawBorder(Graphics g) {
        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;

        g.setColor(BorderColor);
        g.drawRect((-GridXOffset * GridStep) + (GridStep / 2),
                (-GridYOffset * GridStep) + (GridStep / 2),
                ((papplet.MaxXPoints - 1) * GridStep),
                ((papplet.MaxYPoints - 1) * GridStep));
        // Cleanup Border Bugs
        g.setColor(papplet.BackGroundColor);
        // These two lines are drawn in the background colour along the right and bottom edges of
        // the grid area.
        g.drawLine((papplet.MaxXPoints - GridXOffset) * GridStep, 0,
                (papplet.MaxXPoints - GridXOffset) * GridStep, (papplet.MaxYPoints - GridYOffset) * GridStep);
        g.drawLine(0, (papplet.MaxYPoints - GridYOffset) * GridStep,
                (papplet.MaxXPoints - GridXOffset) * GridStep, (papplet.MaxYPoints - GridYOffset) * GridStep);

    }

    /**
     * Clears the whole buffer to the background colour and then draws the active period, day and
     * hour in a raised box sized from the Font9 string width plus 4 pixels.
     */
    public void FillRect(Graphics g) {
        String auxs = String.valueOf(papplet.MyPietSchematic.getactperiod()) + "| "
                + papplet.MyPietSchematic.getactday() + "| " + papplet.MyPietSchematic.getacthour()
                + " hr";
        g.setFont(PietEditFrame.Font9);
        FontMetrics fm = g.getFontMetrics();
        g.setColor(papplet.BackGroundColor);
        g.fillRect(0, 0,
                getSize().width,    // Breite
                getSize().height);  // Höhe
        g.setColor(Color.lightGray);
        g.fill3DRect(8, 8, fm.stringWidth(auxs) + 4, 16, true);
        g.setColor(Color.blue);
        g.drawString(auxs, 10, 20);
        g.setColor(Color.lightGray);


    }

    /**
     * Draws the start-up screen when the images are not ready. The image is centred in a 500-pixel
     * area, inset by 15 pixels; for example a panel 815 wide gives cx = 800 and px = 150, and a
     * panel 500 or less wide draws it at 0. The message changes from Loading to Ready once the
     * frame's yainit is set.
     */
    public void TellNotReady(Graphics g) {
        String msg;

        int cx = getSize().width - 15;
        int cy = getSize().height - 15;
        int px;
        int py;
        if (cx > 500) { px = (cx - 500) / 2; } else { px = 0; }
        if (cy > 500) { py = (cy - 500) / 2; } else { py = 0; }
        msg = "Loading ...";
        if (papplet.yainit) {
            msg = "Ready ...";
        }

        g.setColor(Color.black);
        g.fillRect(0, 0,
                getSize().width,    // Breite
                getSize().height);  // Höhe
        g.drawImage(papplet.ImageBuffer1, px, py, Color.green, this);
        g.setColor(Color.blue);
        g.drawString(msg, 10, getSize().height - 30);
    }

    /**
     * In view mode every paint clears the selection and the last clicked component, so nothing can
     * stay selected. If the panel has grown past the offscreen size, update runs first to rebuild
     * the buffers; then the buffer is copied to the screen, or the start-up screen is shown.
     */
    public synchronized void paint(Graphics g) {
        if (DeepEdit.ViewMode == true) {
            SelectSchematic.RemoveAllComponents();
            PrevSelectedComponent = null;
        }
        CheckDimensions();

        if ((papplet.OffScreenWidth < getSize().width)
                || (papplet.OffScreenHeight < getSize().height)) {
            update(g);
        }
        if (papplet.ImagesReady()) {
            g.drawImage(papplet.ImageBuffer, 0, 0, this);
        } else {
            TellNotReady(g);
        }
    }

    /**
     * Builds one frame in a fixed order: repaint the GIS map if present, grow the buffers if
     * needed, sync the scrollbars, lay the background image, then the grid or label and the
     * border, then the schematic or the selection box, then any arc or link being placed, and
     * finally copy ImageBuffer to g.
     */
    public synchronized void update(Graphics g) {
        CheckDimensions();
        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;


        if (applet.MyGIS != null) {
            applet.MyGIS.canvasMap.repaint();
        }


        // The buffers only grow: they are rebuilt when the panel is wider or taller than the
        // stored size, never when it shrinks.
        if ((papplet.OffScreenWidth < getSize().width)
                || (papplet.OffScreenHeight < getSize().height)) {
            papplet.OffScreenHeight = getSize().height;
            papplet.OffScreenWidth = getSize().width;
            papplet.SetUpImages(GridStep);
        }

        // While a simulation runs the scrollbars are not read, so GridXOffset and GridYOffset keep
        // their values.
        if (!papplet.MyPietStatusPanel.SimulationRunning) {
            AdjustScrollbars();
        }

        if (papplet.ImagesReady()) {

            if (!SelectBox) {
                papplet.ibg.drawImage(papplet.ImageBuffer1, 0, 0, this);
                if (!Short) {
                    if (papplet.ShowGrid) {
                        papplet.ibg.drawImage(papplet.GridImage, 0, 0, this);
                    } else {
                        // With the map shown at grid step 2, only the period number is drawn, in a
                        // fixed 32-pixel box, instead of the full label from FillRect.
                        if (papplet.ShowMap == true && GridStep == 2) {
                            papplet.ibg.setColor(Color.lightGray);
                            papplet.ibg.fill3DRect(8, 8, 32, 15, true);
                            papplet.ibg.setFont(PietEditFrame.Font9);
                            papplet.ibg.setColor(Color.blue);
                            papplet.ibg.drawString(
                                    String.valueOf(papplet.MyPietSchematic.getactperiod()), 10, 20);
                            papplet.ibg.setColor(Color.lightGray);
                            Short = false;
                        } else {
                            FillRect(papplet.ibg);
                        }
                    }
                    DrawBorder(papplet.ibg);
                } else {
                    papplet.ibg.drawImage(papplet.ImageBuffer1, 0, 0, this);
                }
            }
            // While a box is dragged only the background and the box are drawn, and Short is set
            // so the light path stays in use until the release clears it.
            if (SelectBox) {
                papplet.ibg.drawImage(papplet.ImageBuffer1, 0, 0, this);
                Short = true;
                DrawSelectBox();
            } else {
                // Draws only the visible window: from the offset to the offset plus the number of
                // whole steps that fit in the panel.
                papplet.MyPietSchematic.draw((Graphics2D) papplet.ibg, GridXOffset,
                        GridYOffset, GridXOffset + getSize().width / GridStep,
                        GridYOffset + getSize().height / GridStep, GridStep, Short,
                        papplet.MyPietStatusPanel.SimulationRunning,
                        PrevSelectedComponent);
            }
            // Draw the arc or link currently being placed
            if (NewArc != null) {

                NewArc.draw((Graphics2D) papplet.ibg, GridXOffset, GridYOffset, GridStep,
                        papplet.MyPietSchematic.Modifiedstate);
            }
            if (NewLink != null) {

                NewLink.draw((Graphics2D) papplet.ibg, GridXOffset, GridYOffset, GridStep,
                        papplet.MyPietSchematic.Modifiedstate);
            }
            g.drawImage(papplet.ImageBuffer, 0, 0, this);
        } else {
            TellNotReady(g);

        }
    }

    /**
     * Marks a 3-pixel cross at each visible grid point where exactly two arcs, or exactly two
     * links, share a pin, or where more than two components do. The loop bounds are exclusive and
     * are clamped to MaxXPoints-1 and MaxYPoints-1 so PinGrid is never indexed past its end. For
     * example with xo 10 and gs 8, the cross for x = 12 is centred at pixel 16.
     */
    public void DrawJunctions(Pin[][] PinGrid, Graphics g, int xo, int yo, int gs) {
        int xe = ((getSize().width / PietEditFrame.GridStep) + xo) - 1;
        int ye = ((getSize().height / PietEditFrame.GridStep) + yo) - 1;
        int cCnt;

        if (xe >= papplet.MaxXPoints) {
            xe = papplet.MaxXPoints - 1;
        }
        if (ye >= papplet.MaxYPoints) {
            ye = papplet.MaxYPoints - 1;
        }

        g.setColor(JunctionColor);
        for (int x = xo; x < xe; x++) {
            for (int y = yo; y < ye; y++) {
                cCnt = PinGrid[x][y].ComponentsSize();
                if ((cCnt == 2 && PinGrid[x][y].GetComponent(0) instanceof tdb_arc &&
                        PinGrid[x][y].GetComponent(1) instanceof tdb_arc) || cCnt > 2) {
                    g.drawLine((x - xo) * gs - 1, (y - yo) * gs, (x - xo) * gs + 1, (y - yo) * gs);
                    g.drawLine((x - xo) * gs, (y - yo) * gs - 1, (x - xo) * gs, (y - yo) * gs + 1);
                }
                if ((cCnt == 2 && PinGrid[x][y].GetComponent(0) instanceof fdb_link &&
                        PinGrid[x][y].GetComponent(1) instanceof fdb_link) || cCnt > 2) {
                    g.drawLine((x - xo) * gs - 1, (y - yo) * gs, (x - xo) * gs + 1, (y - yo) * gs);
                    g.drawLine((x - xo) * gs, (y - yo) * gs - 1, (x - xo) * gs, (y - yo) * gs + 1);
                }
            }
        }
    }

    /**
     * Normalises the corners so the box can be dragged in any direction; for example X1 = 50 and
     * X2 = 20 give x = 20 and w = 30.
     */
    public void DrawSelectBox() {
        int w = Math.abs(SelectBoxX2 - SelectBoxX1);
        int h = Math.abs(SelectBoxY2 - SelectBoxY1);
        int x = SelectBoxX1 < SelectBoxX2 ? SelectBoxX1 : SelectBoxX2;
        int y = SelectBoxY1 < SelectBoxY2 ? SelectBoxY1 : SelectBoxY2;

        papplet.ibg.setColor(Color.lightGray);
        papplet.ibg.drawRect(x, y, w, h);
    }

    /**
     * Rounds a pixel to the nearest grid point and adds the scroll offset. For example with step
     * 10 and offset 30, x = 14 gives (14+5)/10 + 30 = 31 and x = 15 gives 32. The result is
     * clamped to 1..MaxXPoints-1, so grid point 0 is never returned.
     */
    public int GetXCoord(int x) {
        int xc;
        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;
        xc = ((x + hgs) / GridStep) + GridXOffset;
        if (xc < 1) xc = 1;
        if (xc >= papplet.MaxXPoints) xc = papplet.MaxXPoints - 1;
        return xc;
    }

    /**
     * Same rounding and clamping as GetXCoord, for the vertical axis.
     */
    public int GetYCoord(int y) {
        int yc;
        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;
        yc = ((y + hgs) / GridStep) + GridYOffset;
        if (yc < 1) yc = 1;
        if (yc >= papplet.MaxYPoints) yc = papplet.MaxYPoints - 1;
        return yc;
    }

    /**
     * Marks the schematic as changed already at the press, before the arc is known to be kept;
     * start and end begin at the same grid point.
     */
    public void ArcMouseDown(int x, int y) {
        StatusMessage("Move to the desired end position and release the mouse button.");
        papplet.MyPietSchematic.Modifiedstate = true;
        NewArc = new tdb_arc(papplet.PinGrid, GetXCoord(x), GetYCoord(y),
                papplet.MyPietSchematic.getactperiod(), papplet.MyPietSchematic.getendperiod());
        NewArc.Set2ndCoord(papplet.PinGrid, GetXCoord(x), GetYCoord(y));
    }

    /**
     * PlaceJunction reports through its boolean result whether a junction could go at the rounded
     * grid point; the view is repainted only on success.
     */
    public void JunctionMouseDown(int x, int y) {
        GridStep = papplet.getGridStep();
        hgs = GridStep / 2;
        if (!papplet.MyPietSchematic.PlaceJunction(papplet.PinGrid, GetXCoord(x), GetYCoord(y),
                GridStep)) {
            StatusMessage("Sorry, can't place a junction here. Try again.");
        } else {
            StatusMessage("Click again to add another junction.");
            repaint();
        }
    }


    public void ArcMouseDrag(int x, int y) {
        StatusMessage("Release mouse button to add the Arc here.");
        if (NewArc != null) {
            NewArc.Set2ndCoord(papplet.PinGrid, GetXCoord(x), GetYCoord(y));
            repaint();
        }
    }

    /**
     * GridStep here is the value that GetXCoord and GetYCoord refresh in the length check, so
     * junctions use the current zoom. A zero-length arc is dropped with a message, and NewArc is
     * cleared either way.
     */
    public void ArcMouseUp(int x, int y) {

        if (NewArc != null) {
            if (NewArc.x1 != GetXCoord(x) || NewArc.y1 != GetYCoord(y)) {
                StatusMessage("Choose a position for the next Arc and press the mouse button.");
                NewArc.Set2ndCoord(papplet.PinGrid, GetXCoord(x), GetYCoord(y));
                papplet.addComponent(NewArc);
                NewArc.CheckPosition(papplet);
                NewArc.PlacePinsHere(papplet.PinGrid);
                if (AutoJunction) {
                    papplet.MyPietSchematic.PlaceJunction(papplet.PinGrid, NewArc.x1, NewArc.y1, GridStep);
                    papplet.MyPietSchematic.PlaceJunction(papplet.PinGrid, NewArc.x2, NewArc.y2, GridStep);
                }

                NewArc = null;
                repaint();
            } else {
                StatusMessage("Sorry - can't place a Arc. Length must be minimal one gridpoint.");
                NewArc = null;
            }
        }
    }

    /**
     * During a simulation a press does not select; the hit component gets SimMouseDown, and a
     * false result is reported as a refused move.
     */
    public void MouseDownSimulateRunning(int x, int y) {
        ComponentPressed = papplet.MyPietSchematic.CheckIfComponentClicked(GetXCoord(x), GetYCoord(y));
        if (ComponentPressed != null) {
            if (!ComponentPressed.SimMouseDown()) {
                StatusMessage("Sorry, cannot move component while simulating. Press 'simulate' again to stop");
            }
        } else {
            StatusMessage("Can't find a component here. Try again please.");
        }
    }

    /**
     * Forwards the release to the component hit by the last simulation press, if any.
     */
    public void MouseUpSimulateRunning(int x, int y) {
        if (ComponentPressed != null) ComponentPressed.SimMouseUp();
    }

    public void MouseDragSimulateRunning(int x, int y) {
    }

    /**
     * Puts back the schematic saved at the last press, then moves the selection back by the pixel
     * distance between that press and the last release, in whole grid steps. For example
     * UOldMouseX 100, undox 160 and step 10 give xChange -6. Integer division truncates toward
     * zero, so a distance under one step moves nothing.
     */
    public void DoUndoSchematic() {
        GridStep = papplet.getGridStep();
        if (UndoSchematic != null) {
            papplet.MyPietSchematic = new PietSchematic(UndoSchematic);
        }
        if (SelectSchematic.size() > 0) {
            int xChange = (UOldMouseX - undox) / GridStep;
            int yChange = (UOldMouseY - undoy) / GridStep;
            if (xChange != 0 || yChange != 0) {
                SelectSchematic.AdjustPosition(papplet.PinGrid, xChange, yChange);
                papplet.MyPietSchematic.Modified = true;
                papplet.MyPietSchematic.Modifiedstate = true;
                DeepEdit.MySchematic.changeGIS = true;
            }
        }
    }

    /**
     * Sends the text to the frame's status line.
     */
    public void StatusMessage(String msg) {
        papplet.StatusMessage(msg);
    }

    /**
     * Handles presses and releases for every mode; the press sets up state that the drag handler
     * and the release rely on.
     */
    class MyMouseListener extends MouseAdapter {
        public void mousePressed(MouseEvent evt) {
            // Presses are ignored until the frame has a schematic.
            if (papplet.MyPietSchematic == null) return;

            int mods = evt.getModifiers();
            Point position = new Point();
            comp TempComponent;
            comp SelectedComponent = null;
            int x = evt.getX();
            int y = evt.getY();
            double auxr = 0, ueb = 0, res = 0, z = 0, reac = 0, sref = 0, b = 0, rserie = 0,
                    xserie = 0, gshunt = 0, bshunt = 0;

            SelectBox = false;
            // The undo snapshot is taken on every press, before the mode is known, so undo always
            // goes back to the state just before the latest press.
            UndoSchematic = new PietSchematic(papplet.MyPietSchematic);
            papplet.gg.drawImage(papplet.ImageBuffer, 0, 0, papplet.MyPietSchematicPanel);

            // Drawing modes take the press before any hit test, zoom or selection handling.
            if (ArcDrawing) {
                // Hier uns jetzt um das Zeichnen der Komponente
                // und um das Setzen der Pins kuemmern
                ArcMouseDown(x, y);
                return;
            } else if (LinkDrawing) {
                // Hier uns jetzt um das Zeichnen der Komponente
                // und um das Setzen der Pins kuemmern
                LinkMouseDown(x, y);
                return;
            } else if (JunctionDrawing) {
                // Hier uns jetzt um das Zeichnen der Komponente
                // und um das Setzen der Pins kuemmern
                JunctionMouseDown(x, y);
                return;
            }
            // Hit test at the rounded grid point; null means the press landed on empty space.
            SelectedComponent = papplet.MyPietSchematic.CheckIfComponentClicked(GetXCoord(x), GetYCoord(y));

            if (SelectedComponent != null && SelectedComponent instanceof tdb_comp) {
                DeepEdit.MySchematic.changeGIS = true;
            }
            if (SelectedComponent != null && SelectedComponent instanceof fdb_comp) {
                DeepEdit.MySchematic.changeGIS = true;
            }

            // Right button zooms in by one step, up to 16, and centres the view on the clicked
            // grid point by taking away half the visible count. For example a panel 800 wide at
            // the new step 10 shows 80 points, so a click at grid x 100 gives a left offset of 60.
            if ((mods & InputEvent.BUTTON3_MASK) != 0  // Zoom In
                    && GridStep < 16) {
                SelectedComponent = null;
                position.x = GetXCoord(x); // Set Grid Center point to mouse position
                position.y = GetYCoord(y);
                papplet.setGridStep(papplet.getGridStep() + 1);

                int auxint1 = (getSize().width / papplet.getGridStep()) / 2;
                int auxint2 = (getSize().height / papplet.getGridStep()) / 2;

                // A double right-click sets step 14 and offsets by a 56th of the panel size; for
                // example a panel 840 wide gives auxint1 = 15.
                if (evt.getClickCount() == 2) { // Double right click gives 'max zoom'
                    papplet.setGridStep(14);
                    auxint1 = getSize().width / 56;
                    auxint2 = getSize().height / 56;
                }

                position.x -= auxint1;  // Here we have already Zoomed
                position.y -= auxint2;

                AdjustPosition(position);
                if (papplet.MyZoomFrame != null) {
                    papplet.MyZoomFrame.SetNewValues(papplet.getGridStep());
                }
                return;

            } else if ((mods & InputEvent.BUTTON2_MASK) != 0  // Zoom out
                    && GridStep > 1) {
                SelectedComponent = null;
                position.x = GetXCoord(x);
                position.y = GetYCoord(y);

                papplet.setGridStep(papplet.getGridStep() - 1);
                if (evt.getClickCount() == 2)
                    papplet.setGridStep(2);

                int auxint1 = (getSize().width / papplet.getGridStep()) / 2;
                int auxint2 = (getSize().height / papplet.getGridStep()) / 2;
                position.x -= auxint1;
                position.y -= auxint2;

                AdjustPosition(position);
                if (papplet.MyZoomFrame != null) {
                    papplet.MyZoomFrame.SetNewValues(papplet.getGridStep());
                }
                return;

            } else if (SelectedComponent != null &&
                    (mods & InputEvent.BUTTON1_MASK) != 0) { // Normal left mousebutton
                // A double-click on the component that was already the last clicked one opens the
                // editor for its type, unless one of that type is already open.
                if (evt.getClickCount() == 2 && SelectedComponent instanceof tdb_arc) {

                    if (SelectedComponent == PrevSelectedComponent) {
                        tdb_arc Changetdb_arc = (tdb_arc) PrevSelectedComponent;
                        if (papplet.MyTexttdb_arcChangeFrame == null) {
                            papplet.MyTexttdb_arcChangeFrame =
                                    new tdb_arcFrame(papplet, Changetdb_arc,
                                            papplet.MyPietSchematic.getactperiod(), papplet);
                        }
                    }

                }
                if (evt.getClickCount() == 2 && SelectedComponent instanceof tdb_node) {

                    if (SelectedComponent == PrevSelectedComponent) {
                        tdb_node Changetdb_node = (tdb_node) PrevSelectedComponent;
                        if (papplet.MyTexttdb_nodeChangeFrame == null) {
                            papplet.MyTexttdb_nodeChangeFrame =
                                    new tdb_nodeFrame(papplet, Changetdb_node);
                        }
                    }
                }
                if (evt.getClickCount() == 2 && SelectedComponent instanceof tdb_centroid) {

                    if (SelectedComponent == PrevSelectedComponent) {
                        tdb_centroid Changetdb_centroid = (tdb_centroid) PrevSelectedComponent;
                        if (papplet.MyTexttdb_centroidChangeFrame == null) {
                            papplet.MyTexttdb_centroidChangeFrame =
                                    new tdb_centroidFrame(papplet, Changetdb_centroid,
                                            papplet.MyPietSchematic.getactperiod(), papplet);
                        }
                    }
                }
                if (evt.getClickCount() == 2 && SelectedComponent instanceof fdb_injection) {

                    if (SelectedComponent == PrevSelectedComponent) {
                        fdb_injection Changefdb_injection = (fdb_injection) PrevSelectedComponent;
                        if (papplet.MyTextfdb_injectionChangeFrame == null) {
                            papplet.MyTextfdb_injectionChangeFrame =
                                    new fdb_injectionFrame(papplet, Changefdb_injection,
                                            papplet.MyPietSchematic.getactperiod(), papplet);
                        }
                    }
                }

                if (evt.getClickCount() == 2 && SelectedComponent instanceof fdb_link) {

                    if (SelectedComponent == PrevSelectedComponent) {
                        fdb_link Changefdb_link = (fdb_link) PrevSelectedComponent;
                        if (papplet.MyTextfdb_linkChangeFrame == null) {
                            papplet.MyTextfdb_linkChangeFrame =
                                    new fdb_linkFrame(papplet, Changefdb_link);
                        }
                    }
                }
                if (evt.getClickCount() == 2 && SelectedComponent instanceof fdb_cust) {

                    if (SelectedComponent == PrevSelectedComponent) {
                        fdb_cust Changefdb_cust = (fdb_cust) PrevSelectedComponent;
                        if (papplet.MyTextfdb_custChangeFrame == null) {
                            papplet.MyTextfdb_custChangeFrame =
                                    new fdb_custFrame(papplet, Changefdb_cust,
                                            papplet.MyPietSchematic.getactperiod(), papplet);
                        }
                    }
                }
                if (evt.getClickCount() == 2 && SelectedComponent instanceof fdb_storage) {

                    if (SelectedComponent == PrevSelectedComponent) {
                        fdb_storage Changefdb_storage = (fdb_storage) PrevSelectedComponent;
                        if (papplet.MyTextfdb_storageChangeFrame == null) {
                            papplet.MyTextfdb_storageChangeFrame =
                                    new fdb_storageFrame(papplet, Changefdb_storage,
                                            papplet.MyPietSchematic.getactperiod(), papplet);
                        }
                    }
                }

                // EditComponent runs after the blocks above; its slot checks find the frames they
                // have just set, so it opens no second frame for these types.
                if (evt.getClickCount() == 2 && SelectedComponent == PrevSelectedComponent)
                // Double click Edit
                    EditComponent();


                PrevSelectedComponent = SelectedComponent;
                PrevSelectedComponent = SelectedComponent;
                // Clicking a component outside a non-empty selection either adds it with Shift,
                // drawing it at once in its selected look into the offscreen image, or drops the
                // old selection.
                if (SelectSchematic.size() > 0 && !SelectSchematic.InSchematic(SelectedComponent)) {
                    if (evt.isShiftDown()) {
                        SelectedComponent.setSelected(true);
                        SelectSchematic.addComponent(SelectedComponent);
                        if (SelectedComponent instanceof Line) {
                            Line templine = (Line) SelectedComponent;
                            templine.draw((Graphics2D) papplet.ibg, GridXOffset, GridYOffset,
                                    papplet.getGridStep(),
                                    papplet.MyPietSchematic.Modifiedstate,
                                    papplet.MyPietStatusPanel.SimulationRunning,
                                    papplet.MyPietSchematic.cycle,
                                    papplet.MyPietSchematic.ShowReactive,
                                    papplet.MyPietSchematic.getsref(),
                                    papplet.MyPietSchematic.getactperiod(),
                                    papplet.MyPietSchematic.getactmonth(),
                                    papplet.MyPietSchematic.gettypsim());
                        } else if (SelectedComponent instanceof tdb_arc) {
                            tdb_arc temptdb_arc = (tdb_arc) SelectedComponent;
                            temptdb_arc.draw((Graphics2D) papplet.ibg, GridXOffset, GridYOffset,
                                    papplet.getGridStep(),
                                    papplet.MyPietSchematic.Modifiedstate);
                        } else if (SelectedComponent instanceof fdb_link) {
                            fdb_link tempfdb_link = (fdb_link) SelectedComponent;
                            tempfdb_link.draw((Graphics2D) papplet.ibg, GridXOffset, GridYOffset,
                                    papplet.getGridStep(),
                                    papplet.MyPietSchematic.Modifiedstate);
                        } else {
                            SelectedComponent.draw((Graphics2D) papplet.ibg, GridXOffset, GridYOffset,
                                    papplet.getGridStep());
                        }
                    } else {
                        SelectSchematic.RemoveAllComponents();
                    }
                }
                // Once the selection is non-empty its pins are lifted from PinGrid so the drag can
                // move it freely; the release writes them back with PlacePinsHere.
                if (SelectSchematic.size() > 0) {
                    SelectSchematic.RemovePinsGrid(papplet.PinGrid);
                    if (SelectSchematic.size() > 1) {
                        StatusMessage("Move all components to the desired position and release the mouse button.");
                    } else {
                        TempComponent = (comp) SelectSchematic.Components.elementAt(0);
                        StatusMessage("Move this " + TempComponent.getName() + " to the desired position and release the mouse button.");
                    }
                } else {
                    // With no selection left, the clicked component alone becomes the selection
                    // and its pins are lifted.
                    SelectedComponent.setSelected(true);
                    SelectSchematic.addComponent(SelectedComponent);
                    // Components of type ndb_comp get no move hint in the status line.
                    if (!(SelectedComponent instanceof ndb_comp)) {
                        StatusMessage("Move this " + SelectedComponent.getName() + " to the desired position and release the mouse button.");
                    }
                    SelectedComponent.RemovePinsGrid(papplet.PinGrid);
                }
                // Both drag origins start at the press point; only OldMouseX and OldMouseY advance
                // during the drag.
                OldMouseX = x;
                OldMouseY = y;
                UOldMouseX = x;
                UOldMouseY = y;
            } else {
                // Any other press clears the selection and starts a selection box at the press
                // point; a repaint is requested only if a component had been selected, so its
                // highlight goes away.
                SelectSchematic.RemoveAllComponents();
                SelectBox = true;
                SelectBoxX2 = SelectBoxX1 = x;
                SelectBoxY2 = SelectBoxY1 = y;
                if (PrevSelectedComponent != null) {
                    repaint();
                }
                PrevSelectedComponent = null;
            }
        }

        /**
         * Commits whatever the press started: placing an element, finishing a selection box, or
         * dropping the moved selection back onto the grid.
         */
        public void mouseReleased(MouseEvent evt) {
            if (papplet.MyPietSchematic == null) return;
            int x = evt.getX();
            int y = evt.getY();
            comp HelpComponent;
            // The release position is recorded for undo only when the frame has an undo menu item.
            if (papplet.UndoMenuItem != null) {
                papplet.UndoMenuItem.setEnabled(true);
                undox = x;
                undoy = y;
            }
            // In help mode the release is consumed: nothing is placed or moved, but the pins
            // lifted by the press are put back.
            if (papplet.HelpWanted) {
                if ((HelpComponent = papplet.MyPietSchematic.
                        CheckIfComponentClicked(GetXCoord(x), GetYCoord(y))) != null) {
                }
                if (SelectSchematic.size() > 0) {
                    SelectSchematic.PlacePinsHere(papplet.PinGrid);
                }
                return;
            }
            // Arc and link placement is finished on the release; junctions are placed on the press
            // alone, so a junction release does nothing.
            if (ArcDrawing) {
                // Hier uns jetzt um das Zeichnen der Komponente
                // und um das Setzen der Pins kuemmern
                ArcMouseUp(x, y);
                return;
            } else if (LinkDrawing) {
                // Hier uns jetzt um das Zeichnen der Komponente
                // und um das Setzen der Pins kuemmern
                LinkMouseUp(x, y);
                return;
            } else if (JunctionDrawing) {
                return;
            }

            // The box corners are turned into grid points and the components inside are collected
            // into the selection; Short is cleared so the next paint draws the full view again.
            if (SelectBox) {
                Short = false;
                SelectBox = false;
                repaint();
                papplet.MyPietSchematic.CheckIfComponentsInSelectBox(SelectSchematic,
                        GetXCoord(SelectBoxX1), GetYCoord(SelectBoxY1), GetXCoord(SelectBoxX2), GetYCoord(SelectBoxY2));
            }

            // The moved or newly collected selection is checked for position and its pins are
            // written back into PinGrid, after which Cut and Copy are enabled.
            if (SelectSchematic.size() > 0) {
                SelectSchematic.CheckPosition(papplet);
                SelectSchematic.PlacePinsHere(papplet.PinGrid);
                if (SelectSchematic.size() == 1) Short = false;
                papplet.CutMenuItem.setEnabled(true);
                papplet.CopyMenuItem.setEnabled(true);
                if (papplet.EnableFileOperations) {
                    papplet.CopyDiskMenuItem.setEnabled(true);
                }
                papplet.MyPietControlPanel.EnableButton("Cut");
                papplet.MyPietControlPanel.EnableButton("Copy");
            } else {
                papplet.CutMenuItem.setEnabled(false);
                papplet.CopyMenuItem.setEnabled(false);
                if (papplet.EnableFileOperations) {
                    papplet.CopyDiskMenuItem.setEnabled(false);
                }
                papplet.MyPietControlPanel.DisableButton("Cut");
                papplet.MyPietControlPanel.DisableButton("Copy");
            }
            repaint();
        }
    }

    /**
     * Tracks the pointer for the status panel and carries drags for placing, moving and box
     * selection.
     */
    class MyMouseMotionListener extends MouseMotionAdapter {
        /**
         * Shows the grid point under the pointer in the status panel, with the same rounding and
         * clamping as in editing.
         */
        public void mouseMoved(MouseEvent evt) {
            if (papplet.MyPietSchematic == null) return;
            if (papplet.MyPietStatusPanel != null) {
                papplet.MyPietStatusPanel.setposx(GetXCoord(evt.getX()));
                papplet.MyPietStatusPanel.setposy(GetYCoord(evt.getY()));
                papplet.MyPietStatusPanel.repaint();
            }
        }

        public void mouseDragged(MouseEvent evt) {
            // Drags are ignored in view mode and with the zoom buttons, so a zoom press never
            // moves anything.
            if (DeepEdit.ViewMode == true) return;
            if (papplet.MyPietSchematic == null) return;

            int x = evt.getX();
            int y = evt.getY();
            int mods = evt.getModifiers();
            if ((mods & InputEvent.BUTTON2_MASK) != 0) { // Zoom out
                return;
            } else if ((mods & InputEvent.BUTTON3_MASK) != 0) { // Zoom In
                return;
            }

            GridStep = papplet.getGridStep();
            hgs = GridStep / 2;

            // A coordinate of -1 ends the handler without any change.
            if (x == -1 || y == -1) return;
            if (ArcDrawing) {
                // Hier uns jetzt um das Zeichnen der Komponente
                // und um das Setzen der Pins kuemmern
                ArcMouseDrag(x, y);
                return;
            } else if (LinkDrawing) {
                // Hier uns jetzt um das Zeichnen der Komponente
                // und um das Setzen der Pins kuemmern
                LinkMouseDrag(x, y);
                return;
            } else if (JunctionDrawing) {

                return;
            }


            // The selection moves only in whole grid steps, and the origin advances by the steps
            // taken while the remainder is kept. For example with step 10, origin 100 and x 127,
            // the selection moves 2 and the origin becomes 120; going the other way, x 85 gives -1
            // and an origin of 90, because Java's division and remainder both truncate toward
            // zero.
            if (SelectSchematic.size() > 0) {
                int xChange = (x - OldMouseX) / GridStep;
                int yChange = (y - OldMouseY) / GridStep;
                if (xChange != 0 || yChange != 0) {
                    OldMouseX = x - ((x - OldMouseX) % GridStep);
                    OldMouseY = y - ((y - OldMouseY) % GridStep);
                    SelectSchematic.AdjustPosition(papplet.PinGrid, xChange, yChange);

                    papplet.MyPietSchematic.Modified = true;
                    papplet.MyPietSchematic.Modifiedstate = true;
                    // Dragging a single component switches to the light redraw path until the
                    // release.
                    if (SelectSchematic.size() == 1) {
                        Short = true;
                    }
                    repaint();
                }
            } else if (SelectBox) {
                SelectBoxX2 = x;
                SelectBoxY2 = y;
                repaint();
            }
        }
    }
}
