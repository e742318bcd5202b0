package de.braretro;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** The map file's corners and the Mercator transform. */
public class JMapTest {

	@Test
	public void withoutMapCornersTheMapSpansItsPointsWestOnTheLeft() throws Exception {
		File f = File.createTempFile("gis", ".map");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f)) {
			// A point and a line: the corners are taken over both, longitudes 71.5..73.0 and
			// latitudes -37.0..-33.0.
			w.write("OBJECT \"city\" \"A\" <71.5, -33.0>\nOBJECT \"river\" \"R\" <73.0,-36.5, 72.0,-37.0>\n");
		}
		JMapDataRepository r = new JMapDataRepository(f.getAbsolutePath(), "maps/none.tag", new DeepEdit());
		assertEquals(2, r.getVecFeatures().size());
		JMapRectangle m = r.getMapRectangle();
		assertEquals(73.0, m.x1, 0); // upper left: largest (west) longitude, largest latitude
		assertEquals(-33.0, m.y1, 0);
		assertEquals(71.5, m.x2, 0);
		assertEquals(-37.0, m.y2, 0);
		// a missing map file leaves no features and the whole world
		assertEquals(180.0, new JMapDataRepository("maps/none.map", "maps/none.tag", new DeepEdit()).getMapRectangle().x1, 0);
	}

	@Test
	public void mercatorStretchesTheLatitudesAndMapsBack() {
		JMapTransformMercator t = new JMapTransformMercator(new Rectangle(0, 0, 400, 400), 80, 60, 40, 0);
		Point equator = t.getPoint(60.0, 0.0);
		Point mid = t.getPoint(60.0, 30.0);
		assertEquals(400, equator.y);
		assertEquals(200, equator.x);
		// 30 degrees north lies below the half height: higher latitudes take more room
		assertEquals(true, mid.y > 200);
		// The way back starts from whole pixels, hence the tolerances of 0.3 and 0.2 degrees.
		JMapPoint back = t.getPoint(mid.x, mid.y);
		assertEquals(30.0, back.y, 0.3);
		assertEquals(60.0, back.x, 0.2);
	}
}
