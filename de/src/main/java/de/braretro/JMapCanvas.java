package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Observable;
import java.util.Stack;

/**
 * The map drawing area. It keeps a stack of transforms (one per zoom step) and hands its events to
 * the observers: obDraw gets the Graphics of each paint, obMouseMove and obMouseDrag the mouse
 * Point, obMouseAreaSelection the Rectangle dragged open with the mouse, obMouseButtonPressed the
 * Point of a click (press and release without dragging), obConfigure the new size.
 */
class JMapCanvas extends Canvas {

	/** Observable whose notify sets the changed flag first. */
	static class JMapObservable extends Observable {
		/**
		 * java.util.Observable delivers nothing unless the changed flag is set, so every notify
		 * would otherwise reach no observer.
		 */
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	}

	DeepEdit applet;

	private Stack transforms_ = new Stack();
	private JMapObservable obDraw_ = new JMapObservable();
	private JMapObservable obMouseMove_ = new JMapObservable();
	private JMapObservable obMouseDrag_ = new JMapObservable();
	private JMapObservable obMouseAreaSelection_ = new JMapObservable();
	private JMapObservable obMouseButtonPressed_ = new JMapObservable();
	private JMapObservable obConfigure_ = new JMapObservable();

	private Image offImage_;
	private Point pressed_ = null;
	private Rectangle band_ = null;

	JMapCanvas(DeepEdit app) {
		applet = app;
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed_ = e.getPoint();
				band_ = null;
			}

			public void mouseReleased(MouseEvent e) {
				// A release whose press this canvas never saw is ignored.
				if (pressed_ == null) return;
				// band_ is read first because drawBand(null) sets it to null.
				Rectangle r = band_;
				// The band is erased before the observers run, so an observer that repaints never
				// finds an XOR rectangle left on screen.
				drawBand(null);
				pressed_ = null;
				// The drag counts as an area only when it is more than 3 pixels in both
				// directions. A 3 x 40 drag is reported as a click at the release point.
				if (r != null && r.width > 3 && r.height > 3)
					obMouseAreaSelection_.notifyObservers(r);
				else
					obMouseButtonPressed_.notifyObservers(e.getPoint());
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				obMouseMove_.notifyObservers(e.getPoint());
			}

			public void mouseDragged(MouseEvent e) {
				// A drag without a press on this canvas draws no band but still goes to
				// obMouseDrag.
				if (pressed_ != null) {
					Point p = e.getPoint();
					// The rectangle is normalised so that width and height are never negative. A
					// press at (50,40) dragged to (20,60) gives (20,40,30,20).
					drawBand(new Rectangle(Math.min(p.x, pressed_.x), Math.min(p.y, pressed_.y),
							Math.abs(p.x - pressed_.x), Math.abs(p.y - pressed_.y)));
				}
				obMouseDrag_.notifyObservers(e.getPoint());
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				obConfigure_.notifyObservers(getSize());
			}
		});
	}

	/** Erases the old rubber band (XOR) and draws the new one; null only erases. */
	private void drawBand(Rectangle r) {
		Graphics g = getGraphics();
		if (g != null) {
			// In XOR mode, drawing the same rectangle twice restores the pixels. This is how the
			// old band is erased.
			g.setXORMode(Color.white);
			g.setColor(Color.black);
			if (band_ != null) g.drawRect(band_.x, band_.y, band_.width, band_.height);
			if (r != null) g.drawRect(r.x, r.y, r.width, r.height);
			// The Graphics from getGraphics is a new one and is released here.
			g.dispose();
		}
		band_ = r;
	}

	public void pushTransform(JMapTransformBase t) {
		transforms_.push(t);
	}

	/** Drops the top transform and returns the new top; the first transform is never dropped. */
	public JMapTransformBase popTransform() {
		// Popping at size 1 keeps the base transform and returns it again.
		if (transforms_.size() > 1) transforms_.pop();
		return getTransform();
	}

	public JMapTransformBase getTransform() {
		// This is null until the first pushTransform.
		return transforms_.isEmpty() ? null : (JMapTransformBase) transforms_.peek();
	}

	public Observable obDraw() { return obDraw_; }
	public Observable obMouseMove() { return obMouseMove_; }
	public Observable obMouseDrag() { return obMouseDrag_; }
	public Observable obMouseAreaSelection() { return obMouseAreaSelection_; }
	public Observable obMouseButtonPressed() { return obMouseButtonPressed_; }
	public Observable obConfigure() { return obConfigure_; }

	/**
	 * The default AWT update clears the background before paint. paint already fills the whole
	 * area, so skipping update avoids the extra clear.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/** Draws the observers into an off-screen image, then shows it. */
	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		// A canvas that is not yet laid out (zero size) draws nothing.
		if (w <= 0 || h <= 0) return;
		// The off-screen image is created again only when the canvas size changes.
		if (offImage_ == null || offImage_.getWidth(null) != w || offImage_.getHeight(null) != h)
			offImage_ = createImage(w, h);
		Graphics og = offImage_.getGraphics();
		og.setColor(getBackground());
		og.fillRect(0, 0, w, h);
		obDraw_.notifyObservers(og);
		og.dispose();
		g.drawImage(offImage_, 0, 0, this);
		// paint overwrote the screen, including any band. Forgetting it keeps the next drawBand
		// from XOR-ing the old rectangle back in.
		band_ = null;
	}
}
