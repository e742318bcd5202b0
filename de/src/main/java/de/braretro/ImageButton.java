package de.braretro;

import java.awt.Graphics;

/**
 * One 24 by 24 pixel button of the PIET editor's tool bar. Its pictures are columns of the strip
 * image images/allbuttonsp.gif: the row at y 24 shows it ready, 48 selected, 72 pressed and 96
 * disabled. Draw copies the row of the button's state to the top row of the strip, which the tool
 * bar shows.
 */
class ImageButton {

	static final int SIZE = 24;
	static final int ROW_ENABLED = 24;
	static final int ROW_SELECTED = 48;
	static final int ROW_PRESSED = 72;
	static final int ROW_DISABLED = 96;

	String Name;
	int X;
	boolean Enabled = true;
	boolean Selected = false;
	boolean Pressed = false;

	ImageButton(String name, int x) {
		Name = name;
		X = x;
	}

	public String getName() {
		return Name;
	}

	/** True (and the button shows pressed) when the enabled button lies under (x,y) of the strip. */
	public boolean CheckIfPressed(int x, int y) {
		if (!Enabled) return false;
		// The hit test is half-open and only covers the top row of the strip. For example, X = 48
		// takes x from 48 to 71 and y from 0 to 23.
		if (x >= X && x < X + SIZE && y >= 0 && y < SIZE) {
			Pressed = true;
			return true;
		}
		return false;
	}

	/** Copies the picture of the state into the shown row of the strip that g draws on. */
	public void Draw(Graphics g) {
		// Disabled wins over pressed, and pressed wins over selected.
		int row = ROW_ENABLED;
		if (!Enabled) row = ROW_DISABLED;
		else if (Pressed) row = ROW_PRESSED;
		else if (Selected) row = ROW_SELECTED;
		// This moves the state row up by row pixels. For pressed, y 72 to 95 lands on y 0 to 23.
		g.copyArea(X, row, SIZE, SIZE, 0, -row);
	}

	public void Enable() {
		Enabled = true;
	}

	/**
	 * Clearing the other states makes a re-enabled button show ready.
	 */
	public void Disable() {
		Enabled = false;
		Selected = false;
		Pressed = false;
	}

	public void Select() {
		Selected = true;
		Pressed = false;
	}

	public void Unselect() {
		Selected = false;
		Pressed = false;
	}
}
