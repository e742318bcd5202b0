package de.braretro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the map features (JMapObject) and the tags (JMapTag) of one map. Both files are read from
 * the program's code base. The map file is a list of tokens:
 *   MAP <x1, y1, x2, y2>                     map corners, upper left and lower right
 *   OBJECT "type" "label" <x, y, x, y, ...>  one feature and its points
 * x is the longitude (west positive), y the latitude (north positive); other tokens are skipped.
 * Without MAP the corners are those of the features' points.
 */
class JMapDataRepository {

	private Vector<JMapObject> vecFeatures_ = new Vector<JMapObject>();
	private Vector vecTags_ = new Vector();
	private JMapRectangle mapRectangle_ = null;

	JMapDataRepository(String mapfile, String tagfile, DeepEdit app) {
		// The two files are read in separate tries, so a bad tag file still lets the map load.
		// Each failure is only printed, and the lists stay empty.
		try {
			URL url = new URL(app.getCodeBase(), tagfile);
			Object tags = new JMapTagsContentHandler(app).getContent(url.openConnection());
			// Any result other than a Vector leaves the tag list empty.
			if (tags instanceof Vector) vecTags_ = (Vector) tags;
		} catch (Exception e) {
			System.out.println("Couldn't read tag file " + tagfile + ": " + e);
		}
		try {
			readMap(new URL(app.getCodeBase(), mapfile));
		} catch (Exception e) {
			System.out.println("Couldn't read map file " + mapfile + ": " + e);
		}
	}

	private void readMap(URL url) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine())
			sb.append(line).append('\n');
		in.close();
		// Lines are joined with '\n', and that is a separator, so no token runs across a line end.
		StringTokenizer st = new StringTokenizer(sb.toString(), " \t\n\r");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Keywords match in any case. A MAP or OBJECT as the last token is skipped, and a
			// later MAP replaces an earlier one.
			if (token.equalsIgnoreCase("MAP") && st.hasMoreTokens()) {
				mapRectangle_ = new JMapRectangle(JTokenParser.parseDoubleVec(st));
			} else if (token.equalsIgnoreCase("OBJECT") && st.hasMoreTokens()) {
				String type = JTokenParser.parseQuoteString(st);
				String label = JTokenParser.parseQuoteString(st);
				JMapObject mo = new JMapObject(type, label);
				Vector v = JTokenParser.parseDoubleVec(st);
				// Values are taken in x,y pairs, and an odd trailing value is dropped. A null
				// vector still adds the feature, with no points.
				for (int i = 0; v != null && i + 1 < v.size(); i += 2)
					mo.insert(((Double) v.elementAt(i)).doubleValue(), ((Double) v.elementAt(i + 1)).doubleValue());
				vecFeatures_.addElement(mo);
			}
		}
	}

	public Vector<JMapObject> getVecFeatures() {
		return vecFeatures_;
	}

	public Vector getVecTags() {
		return vecTags_;
	}

	/** The MAP corners; else the box of all points (largest x to the left); else the whole world. */
	public JMapRectangle getMapRectangle() {
		if (mapRectangle_ != null) return mapRectangle_;
		JMapRectangle r = null;
		for (int i = 0; i < vecFeatures_.size(); i++) {
			Vector pts = vecFeatures_.elementAt(i).getVector();
			for (int j = 0; j < pts.size(); j++) {
				JMapPoint p = (JMapPoint) pts.elementAt(j);
				if (r == null) r = new JMapRectangle(p.x, p.y, p.x, p.y);
				// x1 and y1 take the largest values because west and north lie to the upper left.
				// Points (10,50) and (-5,40) give (10,50,-5,40).
				r.x1 = Math.max(r.x1, p.x);
				r.y1 = Math.max(r.y1, p.y);
				r.x2 = Math.min(r.x2, p.x);
				r.y2 = Math.min(r.y2, p.y);
			}
		}
		// Zero width or height would make the transform divide by zero (Mercator scalex = width /
		// (x1 - x2)). A single point or a straight line therefore falls back to the world.
		if (r == null || r.x1 == r.x2 || r.y1 == r.y2) r = new JMapRectangle(180, 90, -180, -90);
		return r;
	}
}
