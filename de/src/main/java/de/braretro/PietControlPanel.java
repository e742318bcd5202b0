/*
 * Toolbar canvas that draws image buttons cut from one strip image and turns clicks into editing
 * commands on a PietEditFrame. The constructor loads the strip, waiting until it is ready, then
 * builds ImageButton objects by pairing names from botones with entries from points by index. If
 * the image fails to load, ImageButtonsDisabled shrinks the bar to a 4-pixel strip and button
 * presses are ignored. When painting, the buttons draw onto CopyImage, which is copied into
 * ImageBuffer and centred on the canvas. mouseDown remembers the button that was hit, and mouseUp
 * selects it and dispatches by name through ButtonPressed.
 */
package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

class PietControlPanel extends Canvas {

	Vector buttons;
	DeepEdit applet;
	PietEditFrame papplet;
	Image ImageBuffer = null;
	Image CopyImage = null;

	Graphics cig;
	int ButtonOffset = 0;
	ImageButton PressedButton = null;
	boolean ImageButtonsDisabled = false;
	/**
	 * Paired by index with botones when the buttons are created.
	 */
	int[] points ={0,24,48,80,104,128,160,184,208,232,264,288,312,344,368,392,416,448};
	String[] botones ={"New","Open","Save","Cut","Copy","Paste","Pointer","Simulate","Junction","Text","Node","Centroid",
			"Arc","FInjection","Customer","Link","Storage","Help"};
			
    public PietControlPanel(PietEditFrame pef) {			
    	
    	papplet=pef;
    	applet=pef.applet;

		buttons = new Vector();

		LoadButtonsImage();
				
    	// Only the first 17 name/offset pairs are turned into buttons.
    	for (int i = 0; i <17; i++) {
    		buttons.addElement(new ImageButton(botones[i],points[i]));			   	   
    	}

		if (!ImageButtonsDisabled)
			setSize(getSize().width, 36);
		else
			setSize(getSize().width, 4);
    }
	
	public Dimension preferredSize()   {
		// Width follows DeepEdit.frame, so that frame must exist before layout asks for this size.
		// The heights match those set in the constructor.
		int w=DeepEdit.frame.getSize().width;
		if (ImageButtonsDisabled)
			return new Dimension(w, 4);
		else
			return new Dimension(w, 36);
	}

	/**
	 * Returns the first button whose name matches exactly, or null, which the
	 * Enable/Disable/Select/Unselect helpers skip while still repainting.
	 */
	public ImageButton getButton(String Name) {
		for (int ix = 0; ix < buttons.size(); ix++) {
			ImageButton TempButton = (ImageButton) buttons.elementAt(ix);
			if (TempButton.getName().equals(Name))
				return TempButton;
		}
		return null;
	}

	public void EnableButton(String Name) {
		ImageButton TempButton = getButton(Name);
		if (TempButton != null)
			TempButton.Enable();
		repaint();
	}

	public void DisableButton(String Name) {
		ImageButton TempButton = getButton(Name);
		if (TempButton != null)
			TempButton.Disable();
		repaint();
	}

	public void SelectButton(String Name) {
		ImageButton TempButton = getButton(Name);
		if (TempButton != null)
			TempButton.Select();
		repaint();
	}

	public void UnselectButton(String Name) {
		ImageButton TempButton = getButton(Name);
		if (TempButton != null)
			TempButton.Unselect();
		repaint();
	}

	public void EnableAllButtons() {
		EnableButton("New");
		// Open and Save are enabled only when the editor allows file operations; Pointer ends up
		// as the selected tool.
		if (papplet.EnableFileOperations) {
			EnableButton("Open");
			EnableButton("Save");
		}
		EnableButton("Cut");
		EnableButton("Copy");
		EnableButton("Paste");
		EnableButton("Pointer");
		EnableButton("Simulate");
		EnableButton("Junction");
		EnableButton("Text");
		EnableButton("Arc");
		EnableButton("Node");
		EnableButton("Centroid");
		EnableButton("FInjection");
		EnableButton("Customer");
		EnableButton("Link");
		EnableButton("Storage");
		EnableButton("Help");
		SelectButton("Pointer");
	}
		
	public void DrawButtons(Graphics g) {
		// Centres the strip. For example, a 600-pixel canvas with a 440-pixel image gives an
		// offset of 80.
		ButtonOffset = (getSize().width - CopyImage.getWidth(this)) / 2;
		for (int ix = 0; ix < buttons.size(); ix++) {
			ImageButton TempButton = (ImageButton) buttons.elementAt(ix);
			TempButton.Draw(cig);
		}
		// Buttons are drawn into CopyImage through cig, then CopyImage is copied into ImageBuffer,
		// which is only ImageButton.SIZE high, so only that top band is shown.
		Graphics ibg = ImageBuffer.getGraphics();
		ibg.drawImage(CopyImage, 0, 0, this);
		g.drawImage(ImageBuffer, ButtonOffset, 4, this);
	}

	public boolean mouseDown(Event event, int x, int y) {
		// Undoes the horizontal centring and the 4-pixel top inset used in DrawButtons, so hit
		// tests use image coordinates.
		x -= ButtonOffset;
		y -= 4;
		for (int ix = 0; ix < buttons.size(); ix++) {
			ImageButton TempButton = (ImageButton) buttons.elementAt(ix);
			if (TempButton.CheckIfPressed(x, y)) {
				PressedButton = TempButton;
				repaint();
				return true;
			}
		}
		// The event is consumed even when no button was hit.
		return true;
	}

	public boolean mouseUp(Event event, int x, int y) {
		if (PressedButton != null) {
			// The button is selected and repainted before its command runs. Clearing PressedButton
			// afterwards means a later release without a hit does nothing.
			PressedButton.Select();
			repaint();
			ButtonPressed(PressedButton.getName());
			PressedButton = null;
		}
		return true;
	}
	
	/**
	 * Overrides the default update, so the background is not cleared. Gray and light-gray line
	 * pairs at the top, and at y 30/31 when buttons are shown, frame the bar.
	 */
	public synchronized void update(Graphics g) {
		g.setColor(Color.gray);
		g.drawLine(0, 0, getSize().width, 0);
		if (!ImageButtonsDisabled)
			g.drawLine(0, 30, getSize().width, 30);
		g.setColor(Color.lightGray);
		g.drawLine(0, 1, getSize().width, 1);
		if (!ImageButtonsDisabled)
			g.drawLine(0, 31, getSize().width, 31);
		if (CopyImage != null && !ImageButtonsDisabled)
			DrawButtons(g);

	}

	public synchronized void paint(Graphics g) {
		// Routes paint through update so both paths draw the same way.
		update(g);
	}

	
	public void LoadButtonsImage() {
		Image ButtonsImage =
			this.applet.getImage(this.applet.getDocumentBase(), "images/allbuttonsp.gif");
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(ButtonsImage, 0);
		try {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			// Blocks until the strip image is loaded or fails.
			tracker.waitForAll();
		} catch (Exception e) {
			String message = e.toString();
			String[] DlgButtons = { "OK" };
			new SimpleDialog(DeepEdit.frame,
				"Reading imagebuttons", message, DlgButtons, 1, 0, 0, 1);
			// If waiting is interrupted, the buffers stay null and update draws only the separator
			// lines.
			return;
		}
		if (tracker.isErrorAny()) {
			ImageButtonsDisabled = true;
			String message =
				"Can't read images/allbuttonsp.gif ImageButtons will be disabled";
			String[] DlgButtons = { "OK" };
			new SimpleDialog(DeepEdit.frame,
				"Error while reading imagebuttons",
				message,
				DlgButtons,
				1,
				0,
				0,
				1);
			return;
		}
		// Both off-screen images are created from DeepEdit.frame using the loaded strip's width.
		ImageBuffer =DeepEdit.frame.createImage(ButtonsImage.getWidth(this), ImageButton.SIZE);
		CopyImage = DeepEdit.frame.createImage(ButtonsImage.getWidth(this),
					ButtonsImage.getHeight(this));
		cig = CopyImage.getGraphics();
		cig.drawImage(ButtonsImage, 0, 0, this);
	}
	
	
	public void ButtonPressed(String PressedButton) {
		// When the images are disabled, every press is ignored.
		if (ImageButtonsDisabled)
			return;
		// Dispatch relies on the exact strings in botones; a name with no matching branch does
		// nothing.
		if (PressedButton.equals("New"))
			papplet.UserWantsNewSchematic();
		else if (PressedButton.equals("Open"))
			papplet.UserWantsOpenSchematic();
		else if (PressedButton.equals("Save"))
			papplet.UserWantsSaveSchematic();
		else if (PressedButton.equals("Cut"))
			papplet.UserWantsCutSchematic();
		else if (PressedButton.equals("Copy"))
			papplet.UserWantsCopySchematic();
		else if (PressedButton.equals("Paste"))
			papplet.UserWantsPasteSchematic();
		else if (PressedButton.equals("Pointer"))
			papplet.UserWantsPointer();
		else if (PressedButton.equals("Simulate"))
			papplet.UserWantsSimulate();
		else if (PressedButton.equals("Junction"))
			papplet.UserWantsJunctionDrawing();
		else if (PressedButton.equals("Text"))
			papplet.UserWantsTextDrawing();
		else if (PressedButton.equals("Node"))
			papplet.UserWantstdb_nodeDrawing();
		else if (PressedButton.equals("Centroid"))
			papplet.UserWantstdb_centroidDrawing();
		else if (PressedButton.equals("Arc"))
			papplet.UserWantsArcDrawing();
		else if (PressedButton.equals("FInjection"))
			papplet.UserWantsfdb_injectionDrawing();
		else if (PressedButton.equals("Customer"))
			papplet.UserWantsfdb_custDrawing();
		else if (PressedButton.equals("Link"))
			papplet.UserWantsLinkDrawing();
		else if (PressedButton.equals("Storage"))
			papplet.UserWantsfdb_storageDrawing();
		else if (PressedButton.equals("Help"))
			papplet.UserWantsHelp();
	}


}
