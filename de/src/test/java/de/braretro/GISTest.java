/*
 * Starts the program without a GUI, opens the coordinate-bearing network and switches on the GIS
 * view once for the whole class. The tests then read the colour of the rendered map at the
 * generator's coordinates and drive the canvas with synthetic mouse events. They share the static
 * app, the map canvas and DeepEdit.GISDL, and close switches the view off again.
 */
package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * View GIS on a network whose busbars, generators and loads carry latitude and longitude
 * (gis/GIS1.sim) over the shipped map maps/maps.map, and its display options.
 */
public class GISTest {

	static final int GEN_RED = 0xD91220; // maps/generator.png
	static DeepEdit app;

	@BeforeClass
	public static void start() throws Exception {
		// Cleared before startAfterLicenceCheck so the program starts in its non-GUI mode.
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/gis/GIS1.sim"));
		GeoMapFrame options = new GeoMapFrame(app);
		// The "Start GIS" command is what opens the map view that every test reads through
		// DeepEdit.MyGIS.
		options.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "Start GIS"));
		options.dispose();
	}

	@AfterClass
	public static void close() {
		app.UserWantsGIS(false);
	}

	/** colour drawn at a map point (waits up to 5 s for the icon images to load) */
	static int colourAt(double lon, double lat, boolean waitForIcon) throws Exception {
		JMapCanvas c = DeepEdit.MyGIS.canvasMap;
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		int rgb = 0;
		for (int i = 0; i < 50; i++) {
			// Paints on the event thread and waits for it to finish, so the image is complete
			// before it is sampled.
			EventQueue.invokeAndWait(() -> {
				Graphics g = img.getGraphics();
				c.paint(g);
				g.dispose();
			});
			Point p = c.getTransform().getPoint(lon, lat);
			// Masks off the alpha byte so the value can be compared with the 24-bit GEN_RED.
			rgb = img.getRGB(p.x, p.y) & 0xFFFFFF;
			// Without waitForIcon the first sample is returned, so a missing icon gives an answer
			// after one paint instead of after 5 s.
			if (!waitForIcon || rgb == GEN_RED) break;
			Thread.sleep(100);
		}
		return rgb;
	}

	static void mouse(int id, int x, int y) throws Exception {
		JMapCanvas c = DeepEdit.MyGIS.canvasMap;
		// A drag event carries the button-1-down modifier; press and release carry none.
		int mod = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, mod, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void viewGISDrawsTheGeneratorAtItsPlaceAndZoomsByRectangle() throws Exception {
		assertEquals(GEN_RED, colourAt(71.5, -32.9, true)); // Gen1
		JMapCanvas c = DeepEdit.MyGIS.canvasMap;
		double fac = c.getTransform().getfac();
		Point gen = c.getTransform().getPoint(71.5, -32.9);
		// Press, drag and release span an 80 by 80 pixel box centred on the generator.
		mouse(MouseEvent.MOUSE_PRESSED, gen.x - 40, gen.y - 40);
		mouse(MouseEvent.MOUSE_DRAGGED, gen.x + 40, gen.y + 40);
		mouse(MouseEvent.MOUSE_RELEASED, gen.x + 40, gen.y + 40);
		assertTrue(c.getTransform().getfac() > 5 * fac);
		assertEquals(GEN_RED, colourAt(71.5, -32.9, true)); // still drawn at its place
		mouse(MouseEvent.MOUSE_PRESSED, 10, 10); // a click zooms back out
		mouse(MouseEvent.MOUSE_RELEASED, 10, 10);
		assertEquals(fac, c.getTransform().getfac(), 1e-9);
	}

	@Test
	public void electricOptionsHideTheGenerators() throws Exception {
		int dl = DeepEdit.GISDL;
		try {
			assertEquals(GEN_RED, colourAt(71.5, -32.9, true));
			GISEFrame f = new GISEFrame(app.MyGISFrame, app);
			f.Generators.setState(false);
			f.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "OK"));
			f.dispose();
			// Unticking Generators and pressing OK clears bit value 2 of the shared GISDL.
			assertEquals(0, DeepEdit.GISDL & 2); // GISDL position 2
			// Does not wait for the icon, since it should never appear.
			assertNotEquals(GEN_RED, colourAt(71.5, -32.9, false));
		} finally {
			// Restores the static flags so later tests still draw generators.
			DeepEdit.GISDL = dl;
		}
	}
}
