package de.braretro;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * Drawing helpers for the components: arrows, wide lines and ovals, and the symbols of the fuel
 * transport links (pipe, train, truck, ship). Coordinates are pixels; each helper draws in the
 * current colour and leaves the stroke as it found it.
 */
public class GraphicsUtil {

	private GraphicsUtil() {
	}

	/**
	 * Line from (x1,y1) to (x2,y2), width pixels wide, with a filled head of size headSize at
	 * (x2,y2).
	 */
	public static void drawArrow(Graphics2D g, int x1, int y1, int x2, int y2, int width, int headSize) {
		Stroke s = g.getStroke();
		g.setStroke(new BasicStroke(Math.max(1, width)));
		double dx = x2 - x1;
		double dy = y2 - y1;
		double len = Math.sqrt(dx * dx + dy * dy);
		// A zero-length arrow has no direction for the head, so nothing is drawn.
		if (len == 0) {
			g.setStroke(s);
			return;
		}
		double ux = dx / len;
		double uy = dy / len;
		double head = Math.max(2, headSize);
		// the shaft ends at the base of the head, so a wide line does not blunt the point
		int bx = (int) Math.round(x2 - ux * head);
		int by = (int) Math.round(y2 - uy * head);
		g.drawLine(x1, y1, bx, by);
		double half = head / 2.0;
		Polygon p = new Polygon();
		p.addPoint(x2, y2);
		// The two base corners sit half a head to each side along the perpendicular (−uy, ux), so
		// the head is as wide as it is long. Example: head 10 pointing right gives corners 5 px
		// above and below a base 10 px behind the tip.
		p.addPoint((int) Math.round(bx - uy * half), (int) Math.round(by + ux * half));
		p.addPoint((int) Math.round(bx + uy * half), (int) Math.round(by - ux * half));
		g.fillPolygon(p);
		g.setStroke(s);
	}

	/** line width pixels wide */
	public static void drawLine(Graphics2D g, int x1, int y1, int x2, int y2, int width) {
		Stroke s = g.getStroke();
		g.setStroke(new BasicStroke(Math.max(1, width)));
		g.drawLine(x1, y1, x2, y2);
		g.setStroke(s);
	}

	/** oval outline width pixels wide */
	public static void drawOval(Graphics2D g, int x, int y, int w, int h, int width) {
		Stroke s = g.getStroke();
		g.setStroke(new BasicStroke(Math.max(1, width)));
		g.drawOval(x, y, w, h);
		g.setStroke(s);
	}

	/** pipeline: a double line; last != 0 marks the end of the link with an arrow head */
	public static void drawPipe(Graphics2D g, int x1, int y1, int x2, int y2, int gs, int last) {
		// Each rail sits gs/4 from the centre line, so the rails are about gs/2 apart. Below gs 4
		// the offset stays at 1 px.
		int[] o = offset(x1, y1, x2, y2, Math.max(1, gs / 4));
		g.drawLine(x1 + o[0], y1 + o[1], x2 + o[0], y2 + o[1]);
		g.drawLine(x1 - o[0], y1 - o[1], x2 - o[0], y2 - o[1]);
		end(g, x1, y1, x2, y2, gs, last);
	}

	/** railway: a line with cross ties about one grid step apart */
	public static void drawTrain(Graphics2D g, int x1, int y1, int x2, int y2, int gs, int last) {
		g.drawLine(x1, y1, x2, y2);
		double len = Math.hypot(x2 - x1, y2 - y1);
		// n segments of about one grid step give n−1 ties, and neither end gets one. Example:
		// length 100 and gs 20 give n 5, with ties at 20, 40, 60 and 80 px. A link shorter than
		// two grid steps gets none.
		int n = (int) (len / Math.max(2, gs));
		int[] o = offset(x1, y1, x2, y2, Math.max(1, gs / 3));
		for (int i = 1; i < n; i++) {
			int px = x1 + (int) ((x2 - x1) * i / (double) n);
			int py = y1 + (int) ((y2 - y1) * i / (double) n);
			g.drawLine(px - o[0], py - o[1], px + o[0], py + o[1]);
		}
		end(g, x1, y1, x2, y2, gs, last);
	}

	/** road transport: a dashed line */
	public static void drawTruck(Graphics2D g, int x1, int y1, int x2, int y2, int gs, int last) {
		dashed(g, x1, y1, x2, y2, new float[] { Math.max(2, gs), Math.max(2, gs / 2) });
		end(g, x1, y1, x2, y2, gs, last);
	}

	/** sea transport: a dotted line */
	public static void drawShip(Graphics2D g, int x1, int y1, int x2, int y2, int gs, int last) {
		dashed(g, x1, y1, x2, y2, new float[] { 1, Math.max(2, gs / 2) });
		end(g, x1, y1, x2, y2, gs, last);
	}

	private static void dashed(Graphics2D g, int x1, int y1, int x2, int y2, float[] dash) {
		Stroke s = g.getStroke();
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
		g.drawLine(x1, y1, x2, y2);
		g.setStroke(s);
	}

	private static void end(Graphics2D g, int x1, int y1, int x2, int y2, int gs, int last) {
		if (last != 0) {
			// only the head: the shaft is the symbol line already drawn
			double len = Math.hypot(x2 - x1, y2 - y1);
			if (len == 0) return;
			int h = Math.max(2, gs);
			// The base point lies h pixels back from (x2,y2) along the link. drawArrow then gets a
			// shaft exactly as long as its head, so only the head shows. Example: h 10 on a link
			// pointing right puts the base 10 px left of the end.
			int bx = (int) Math.round(x2 - (x2 - x1) * h / len);
			int by = (int) Math.round(y2 - (y2 - y1) * h / len);
			drawArrow(g, bx, by, x2, y2, 1, h);
		}
	}

	/** offset of length d at a right angle to the line */
	private static int[] offset(int x1, int y1, int x2, int y2, int d) {
		double len = Math.hypot(x2 - x1, y2 - y1);
		if (len == 0) return new int[] { 0, 0 };
		// (−dy, dx) scaled to length d is perpendicular to the line. Example: a line to the right
		// with d 5 gives (0, 5).
		return new int[] { (int) Math.round(-(y2 - y1) * d / len), (int) Math.round((x2 - x1) * d / len) };
	}
}
