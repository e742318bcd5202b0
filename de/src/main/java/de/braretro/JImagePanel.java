package de.braretro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel of the OverviewFrame: the scaled picture of the whole network and, over it, the rectangle
 * (xx, yy, ww, hh) of the part the drawing area shows. A click centres the drawing area there.
 */
class JImagePanel extends JPanel {

	Image image;
	int xx = 0, yy = 0, ww = 0, hh = 0;
	private OverviewFrame parent;

	JImagePanel(Image img, OverviewFrame owner) {
		parent = owner;
		// The scaled instance is produced lazily; waiting for it here lets the caller read its
		// width and height right away.
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(img, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
			// The interrupt flag is restored. The image may then still be loading, so its size can
			// be unknown.
			Thread.currentThread().interrupt();
		}
		// getWidth and getHeight return -1 while unknown, and BufferedImage rejects sizes below 1.
		// The size is clamped to at least 1.
		int w = Math.max(1, img.getWidth(this));
		int h = Math.max(1, img.getHeight(this));
		// Copying into a BufferedImage means paintComponent draws a finished picture rather than
		// one still loading.
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.drawImage(img, 0, 0, this);
		g.dispose();
		image = b;
		setPreferredSize(new Dimension(w, h));

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// facx and facy are divisors, so a zero or negative scale, or a missing drawing
				// area, ignores the click.
				if (parent.facx <= 0 || parent.facy <= 0 || DeepEdit.MySchematicPanel == null)
					return;
				// Half the rectangle is subtracted so the click becomes its centre, and the result
				// is scaled to drawing coordinates with a floor of 0. For example, x = 100, ww =
				// 40 and facx = 0.1 give 800.
				DeepEdit.MySchematicPanel.AdjustPosition(new Point(
						Math.max(0, (int) ((e.getX() - ww / 2) / parent.facx)),
						Math.max(0, (int) ((e.getY() - hh / 2) / parent.facy))));
				parent.updateImage();
			}
		});
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
		g.setColor(Color.red);
		g.drawRect(xx, yy, ww, hh);
	}
}
