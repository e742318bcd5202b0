/*
 * Builds twelve labelled ColorSliderPanel rows that share the controller and the palette size, and
 * stacks them top to bottom in one column.
 */
package de.braretro;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;

/**
 * Centre of the ColorSelectorFrame: one slider per colour shown in the DisplayPanel, in the same
 * order. Each slider indexes the colour palette given to the constructor.
 */
class InputPanel extends Panel {

	/**
	 * Package-private, so other classes of the package can reach each slider directly.
	 */
	ColorSliderPanel BgCSliderPanel;
	ColorSliderPanel GridCSliderPanel;
	ColorSliderPanel TextC1SliderPanel;
	ColorSliderPanel TextC2SliderPanel;
	ColorSliderPanel CaptionCSliderPanel;
	ColorSliderPanel ContractCSliderPanel;
	ColorSliderPanel C0SliderPanel;
	ColorSliderPanel C20SliderPanel;
	ColorSliderPanel C110SliderPanel;
	ColorSliderPanel C220SliderPanel;
	ColorSliderPanel C400SliderPanel;
	ColorSliderPanel C500SliderPanel;

	InputPanel(ColorSelectorFrame myController, Color[] colors) {
		// Only the palette length reaches the sliders; the Color values themselves are not read
		// here, and a null array throws before any slider is built.
		int n = colors.length;
		BgCSliderPanel = new ColorSliderPanel(myController, "Background color", n);
		GridCSliderPanel = new ColorSliderPanel(myController, "Grid color", n);
		TextC1SliderPanel = new ColorSliderPanel(myController, "Text 1 color", n);
		TextC2SliderPanel = new ColorSliderPanel(myController, "Text 2 color", n);
		CaptionCSliderPanel = new ColorSliderPanel(myController, "Caption color", n);
		ContractCSliderPanel = new ColorSliderPanel(myController, "Contract color", n);
		C0SliderPanel = new ColorSliderPanel(myController, "0 kV color", n);
		C20SliderPanel = new ColorSliderPanel(myController, "20 kV color", n);
		C110SliderPanel = new ColorSliderPanel(myController, "110 kV color", n);
		C220SliderPanel = new ColorSliderPanel(myController, "220 kV color", n);
		C400SliderPanel = new ColorSliderPanel(myController, "400 kV color", n);
		C500SliderPanel = new ColorSliderPanel(myController, "500 kV color", n);

		// Zero rows lets the grid grow with each added component: one column, a 2-pixel gap
		// between rows, and every row the same height.
		setLayout(new GridLayout(0, 1, 0, 2));
		// The add order is the on-screen order, so moving these lines moves the rows without
		// renaming any field.
		add(BgCSliderPanel);
		add(GridCSliderPanel);
		add(TextC1SliderPanel);
		add(TextC2SliderPanel);
		add(CaptionCSliderPanel);
		add(ContractCSliderPanel);
		add(C0SliderPanel);
		add(C20SliderPanel);
		add(C110SliderPanel);
		add(C220SliderPanel);
		add(C400SliderPanel);
		add(C500SliderPanel);
	}
}
