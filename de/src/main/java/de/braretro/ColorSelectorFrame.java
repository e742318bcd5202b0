/*
 * Opens a color chooser window that builds a fixed palette, pairs one slider panel per schematic
 * color role with a live preview, and writes the chosen background and grid colors back to the
 * editor on OK. The palette array is filled first and handed to the title and input panels. Each
 * slider or checkbox change calls updateDisplay, which turns slider indexes into palette colors or
 * defaults and pushes them to the preview. CANCEL or closing the window only hides the frame.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Insets;

/***
 * ColorSelectorFrame
 * 
 * Frame for choosing the background and grid colors of the schematic.
 * 
 */

class ColorSelectorFrame extends Frame {

	// -------- Member Data --------
	//
	DeepEdit applet;
	TitlePanel titlePanel;
	InputPanel inputPanel;
	DisplayPanel displayPanel;

	int numColorValues = 256;
	int increment = 8;

	/**
	 * 256 / 8 = 32 steps per ramp for seven ramps, plus one because the gray ramp runs from 256
	 * down to 0 inclusive and so has 33 entries: 32 * 7 + 1 = 225.
	 */
	int numColors = numColorValues / increment * 7 + 1;

	Color colors[] = new Color[numColors];

	// default colors
	//
	Color defaultBgColor = new Color(00, 00, 60);
	Color defaultGridColor = Color.lightGray;
	Color defaultTextColor1 = Color.lightGray;
	Color defaultTextColor2 = Color.yellow;
	Color defaultCaptionColor = Color.yellow;
	Color defaultContractColor = Color.orange;
	Color defaultColor0 = Color.black;
	Color defaultColor1 = Color.lightGray;
	Color defaultColor105 = Color.green.darker();
	Color defaultColor20 = Color.blue;
	Color defaultColor25 = Color.blue;
	Color defaultColor110 = Color.yellow;
	Color defaultColor220 = Color.green.darker();
	Color defaultColor400 = Color.orange;
	Color defaultColor500 = Color.red;

	// ----------------------------------------------------------
	// ----------------------------------------------------------

	public ColorSelectorFrame(DeepEdit app) {

		super("Color Selector");

		applet = app;

		// set this container
		//
		setBackground(Color.lightGray);

		// build the color palette, then create the panels and add them to this container
		//
		initColorArray();

		// initColorArray must already have run, since the title and input panels receive the
		// colors array.
		titlePanel = new TitlePanel(this, "Color Selector Menu", colors);
		inputPanel = new InputPanel(this, colors);

		// The preview starts from the defaults, matching the sliders, whose Use Default boxes
		// start checked.
		displayPanel = new DisplayPanel(defaultBgColor, defaultGridColor,
										defaultTextColor1, defaultTextColor2,
										defaultCaptionColor, defaultContractColor,
										defaultColor0,
										defaultColor20,
										defaultColor110,
										defaultColor220, defaultColor400,
										defaultColor500);

		setLayout(new BorderLayout());
		add("North", titlePanel);
		add("East", displayPanel);
		add("Center", inputPanel);

		setIconImage(applet.getFrameIconImage());

		// pack lays the panels out first; setSize then replaces the packed size with a fixed 650
		// by 550 window.
		pack();
		setSize(650, 550);
		setVisible(true);
	}

	/**
	 * Container.getInsets delegates to this legacy method, so the layout keeps a 3-pixel margin on
	 * every side.
	 */
	public Insets insets() {
		return new Insets(3, 3, 3, 3);
	}

	// ---------------------------------------------------------
	// ---------------------------------------------------------

	private void initColorArray() {

		// index advances once per color and ends at 225, exactly filling colors; numColors counts
		// the same 33 + 6 * 32 entries for any increment from 1 to 256.
		int index = 0;

		// gray scale from white to black
		//
		for (int loop = numColorValues; loop >= 0; loop -= increment) {

			int red = loop;
			int green = loop;
			int blue = loop;

			if (red == numColorValues)
				red--;
			if (green == numColorValues)
				green--;
			if (blue == numColorValues)
				blue--;

			colors[index++] = new Color(red, green, blue);
		}

		// Red held at 255 while green climbs 0 to 248: red toward yellow.
		for (int loop = 0; loop <= (numColorValues - increment); loop += increment) {

			int red = numColorValues - 1;
			int green = loop;
			int blue = 0;

			if (green == numColorValues)
				green--;

			colors[index++] = new Color(red, green, blue);
		}

		// Green at 255 while red falls from 256 (clamped to 255) to 8: yellow toward green;
		// stopping at increment rather than 0 avoids repeating pure green, which the next ramp
		// starts with.
		for (int loop = numColorValues; loop >= (increment); loop -= increment) {

			int red = loop;
			int green = numColorValues - 1;
			int blue = 0;

			if (red == numColorValues)
				red--;

			colors[index++] = new Color(red, green, blue);
		}

		// Green at 255 while blue climbs 0 to 248: green toward cyan.
		for (int loop = 0; loop <= (numColorValues - increment); loop += increment) {

			int red = 0;
			int green = numColorValues - 1;
			int blue = loop;

			if (blue == numColorValues)
				blue--;

			colors[index++] = new Color(red, green, blue);

		}

		// Blue fixed at 216 (256 - 40) while green falls from 255 to 8, ending near dark blue.
		for (int loop = numColorValues; loop >= (increment); loop -= increment) {

			int red = 0;
			int green = loop;
			int blue = numColorValues - 40;

			if (green == numColorValues)
				green--;

			colors[index++] = new Color(red, green, blue);
		}

		// Blue at 255 while red climbs 0 to 248: blue toward magenta.
		for (int loop = 0; loop <= (numColorValues - increment); loop += increment) {

			int red = loop;
			int green = 0;
			int blue = numColorValues - 1;

			if (red == numColorValues)
				red--;

			colors[index++] = new Color(red, green, blue);

		}

		// Red at 255 while blue falls from 255 to 8: magenta back toward red, closing the hue
		// circle.
		for (int loop = numColorValues; loop >= (increment); loop -= increment) {

			int red = numColorValues - 1;
			int green = 0;
			int blue = loop;

			if (blue == numColorValues)
				blue--;

			colors[index++] = new Color(red, green, blue);
		}
	}

	// -------------------------------------------------
	// update display
	// -------------------------------------------------
	
	void updateDisplay() {

		Color BgColor, GridColor, TextColor1, TextColor2, CaptionColor,
				ContractColor,
				Color0,
				Color20,
				Color110, 
				Color220, 
				Color400, 
				Color500;
		
		// Each getValue is a palette index, or -1 when that role's Use Default box is checked.
		int BgC = inputPanel.BgCSliderPanel.getValue();
		int GridC = inputPanel.GridCSliderPanel.getValue();
		int TextC1 = inputPanel.TextC1SliderPanel.getValue();
		int TextC2 = inputPanel.TextC2SliderPanel.getValue();
		int CaptionC = inputPanel.CaptionCSliderPanel.getValue();
		int ContractC = inputPanel.ContractCSliderPanel.getValue();
		int C0 = inputPanel.C0SliderPanel.getValue();
		int C20 = inputPanel.C20SliderPanel.getValue();
		int C110 = inputPanel.C110SliderPanel.getValue();
		int C220 = inputPanel.C220SliderPanel.getValue();
		int C400 = inputPanel.C400SliderPanel.getValue();
		int C500 = inputPanel.C500SliderPanel.getValue();

		// Example: BgC = 0 picks colors[0], the clamped white; BgC = -1 keeps defaultBgColor.
		BgColor = (BgC >= 0) ? colors[BgC] : defaultBgColor;
		GridColor = (GridC >= 0) ? colors[GridC] : defaultGridColor;
		TextColor1 = (TextC1 >= 0) ? colors[TextC1] : defaultTextColor1;
		TextColor2 = (TextC2 >= 0) ? colors[TextC2] : defaultTextColor2;
		CaptionColor = (CaptionC >= 0) ? colors[CaptionC] : defaultCaptionColor;
		ContractColor = (ContractC >= 0) ? colors[ContractC] : defaultContractColor;
		Color0 = (C0 >= 0) ? colors[C0] : defaultColor0;
		Color20 = (C20 >= 0) ? colors[C20] : defaultColor20;
		Color110 = (C110>= 0) ? colors[C110] : defaultColor110;
		Color220  = (C220 >= 0) ? colors[C220] : defaultColor220;
		Color400 = (C400 >= 0) ? colors[C400] : defaultColor400;
		Color500 = (C500 >= 0) ? colors[C500] : defaultColor500;

		// Only the preview changes here; the editor sees nothing until OK.
		displayPanel.updateColors(BgColor, GridColor, TextColor1, TextColor2,
									CaptionColor, ContractColor, 
									Color0,
									Color20,
									Color110, 
									Color220, 
									Color400, 
									Color500);
	}

	// ----------------------
	// window event handling
	// ----------------------

	public boolean handleEvent(Event ev) {

		// Closing hides the frame without disposing it, so its sliders and checkboxes keep their
		// states.
		if (ev.id == Event.WINDOW_DESTROY) {
			setVisible(false);
			return true;
		}

		return super.handleEvent(ev);
	}

	// ------------------
	// button action
	// ------------------

	public boolean action(Event ev, Object arg) {

		// In the AWT 1.0 event model a Button's action argument is its label string, which is what
		// the checks below compare.
		if (ev.target instanceof Button) {

			String label = (String) arg;

			// done
			//
			if (arg.equals("CANCEL") == true) {
				setVisible(false);
				return true;
			}
			if (arg.equals("OK")==true) {
				// Only the preview's background and grid colors go back to the applet; the repaint
				// redraws the schematic with them before the window hides.
				applet.BackGroundColor=displayPanel.currentBgColor;
				applet.setGridColor(displayPanel.currentGridColor);
				applet.MySchematicPanel.repaint();
				setVisible(false);
				return true;
			}
		}
		// False tells AWT 1.0 that actions from other components were not handled here.
		return false;
	}
}
