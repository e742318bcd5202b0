/*
 * Gives one color role a label, a Use Default checkbox and a horizontal slider over palette
 * indexes. It asks its ColorSelectorFrame to refresh the preview whenever either control changes.
 * getValue reports the chosen index, or -1 while the checkbox is set.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * @hidden
 */

class ColorSliderPanel extends Panel {

	// -------------------------------
	// member data
	// -------------------------------

	ColorSelectorFrame controller;

	Label instructionsLabel;
	Checkbox defaultCheckBox;
	Scrollbar slider;

	// ---------------------------
	// constructor
	// ---------------------------

	ColorSliderPanel(ColorSelectorFrame myController, String instructions,
			int myMaxSize) {

		controller = myController;

		int min = 0;
		// Index range is 0 to myMaxSize - 1; with 225 colors that gives max 224 and incr 224 / 32
		// = 7, which Scrollbar takes as the thumb's visible amount.
		int max = myMaxSize - 1;
		int start = 0;
		int incr = max / 32;

		instructionsLabel = new Label(instructions, Label.CENTER);
		defaultCheckBox = new Checkbox("Use Default");
		slider = new Scrollbar(Scrollbar.HORIZONTAL, start, incr, min, max);

		// Checked at start, so getValue returns -1 and the default color applies until the user
		// unchecks it.
		defaultCheckBox.setState(true);

		setLayout(new BorderLayout());
		add("West", instructionsLabel);
		add("East", defaultCheckBox);
		add("South", slider);
	}

	// --------------------------------------------------------------------
	// get the selected color index, -1 if the default is to be used
	// --------------------------------------------------------------------

	int getValue() {
		if (defaultCheckBox.getState())
			return -1;
		else
			return slider.getValue();
	}

	// ----------------
	// handle event
	// ----------------

	public boolean handleEvent(Event e) {

		// Every slider movement or checkbox toggle refreshes the preview; true marks the event
		// handled, while events from other targets return false.
		if (e.target instanceof Scrollbar) {
			controller.updateDisplay();
			return true;
		}
		if (e.target instanceof Checkbox) {
			controller.updateDisplay();
			return true;
		}
		return false;
	}
}
