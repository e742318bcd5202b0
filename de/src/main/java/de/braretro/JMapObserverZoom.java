/*
 * Zooms the map canvas in response to mouse input. update receives either a selected Rectangle,
 * which pushes a new transform fitted to that area, or a Point, which pops back to the previous
 * transform. The canvas holds the stack of transforms. This observer reads the current transform,
 * widens the selection to the canvas aspect ratio, and builds an equirectangular or Mercator
 * transform from the selection's map corners.
 */
package de.braretro;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;

class JMapObserverZoom extends JMapObserverBase {
	/**
	 * Nonzero while update runs, so any notification raised during a zoom is ignored.
	 */
	int lock_ = 0;

	JMapObserverZoom(JMapCanvas canvas) {
		super(canvas);
		canvas.obMouseAreaSelection().addObserver(this);
		canvas.obMouseButtonPressed().addObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
		if (lock_ == 0) {
			lock_ = 1;
			if (canvas_.isVisible() && canvas_.isValid()) {
				transform_ = canvas_.getTransform();
				if (arg instanceof Rectangle) {
					zoom((Rectangle) arg); // zoom in
				}
				if (arg instanceof Point) {
					dezoom(); // zoom out
				}
			}
			lock_ = 0;
		}
	}

	public void dezoom() {
		transform_ = canvas_.popTransform();
		canvas_.repaint();
	}

	public void zoom(Rectangle zr) {
		Rectangle r = new Rectangle();

		r = canvas_.bounds();
		double oldAspect = (double) r.width / (double) r.height;
		double newAspect = (double) zr.width / (double) zr.height;

		int xshift = 0, yshift = 0;
		// Widens the narrower side so the area keeps the canvas aspect. A 400x200 canvas (2.0) and
		// a 100x100 selection (1.0) give xshift (2-1)*100/2 = 50, which makes the area 200x100.
		if (oldAspect > newAspect) {
			xshift = (int) ((oldAspect / newAspect - 1) * (double) zr.width / 2);
		}
		if (oldAspect < newAspect) {
			yshift = (int) ((newAspect / oldAspect - 1) * (double) zr.height / 2);
		}
		JMapPoint mp0 = transform_.getPoint(zr.x - xshift, zr.y - yshift);
		JMapPoint mp1 = transform_.getPoint(zr.x + zr.width + xshift, zr.y + zr.height + yshift);

		if(canvas_.applet.MyGIS.projection.equals("Equirectangle")) {
			this.canvas_.pushTransform(new JMapTransformEqui(r, mp0.x, mp0.y, mp1.x, mp1.y));
		}
		else {
			this.canvas_.pushTransform(new JMapTransformMercator(r, mp0.x, mp0.y, mp1.x, mp1.y));
		}
		canvas_.repaint();
		Point p1,p2; 
		
		if(canvas_.applet.MyGIS.projection.equals("Equirectangle")) {
			JMapTransformEqui lastTransform_=(JMapTransformEqui)this.canvas_.getTransform();
			p1 = lastTransform_.getPoint(mp0.x, mp0.y);
			p2 = lastTransform_.getPoint(mp1.x, mp1.y);
			lastTransform_.getPoint(p1.x, p1.y);
			lastTransform_.getPoint(p2.x, p2.y);	
		}
		else {
			JMapTransformMercator lastTransform_=(JMapTransformMercator)this.canvas_.getTransform();
			p1 = lastTransform_.getPoint(mp0.x, mp0.y);
			p2 = lastTransform_.getPoint(mp1.x, mp1.y);
			lastTransform_.getPoint(p1.x, p1.y);
			lastTransform_.getPoint(p2.x, p2.y);
		}
		if (p1 == p2) {
			canvas_.getGraphics();
		}
	}
}
