/*
 * Buffers painting: update() fills an off-screen image with color, lets paint() draw on it in
 * black, then copies the image to the screen in one call.
 */
package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Canvas drawn through an off-screen image, so repaints do not flicker; color fills the background.
 */
class NoFlickerCanvas extends Canvas {
	Color color = Color.white;
	private Image offImage;
	private Dimension offSize;

	public void update(Graphics g) {
		Dimension d = getSize();
		if (d.width <= 0 || d.height <= 0) return;
		if (offImage == null || !d.equals(offSize)) {
			offImage = createImage(d.width, d.height);
			offSize = d;
		}
		// createImage returns null while the canvas is not displayable, so paint() then draws
		// directly without the buffer.
		if (offImage == null) {
			paint(g);
			return;
		}
		Graphics og = offImage.getGraphics();
		og.setColor(color);
		og.fillRect(0, 0, d.width, d.height);
		og.setColor(Color.black);
		paint(og);
		og.dispose();
		g.drawImage(offImage, 0, 0, this);
	}
}
