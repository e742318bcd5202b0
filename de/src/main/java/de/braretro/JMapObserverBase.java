package de.braretro;

import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the map observers. A Graphics argument (the canvas paint) takes the canvas's current
 * transform and calls draw; subclasses that watch the mouse override update.
 */
class JMapObserverBase implements Observer {

	JMapCanvas canvas_;
	JMapTransformBase transform_;

	JMapObserverBase(JMapCanvas canvas) {
		canvas_ = canvas;
		// This may be null when the canvas has no transform yet.
		transform_ = canvas.getTransform();
	}

	public void update(Observable o, Object arg) {
		if (arg instanceof Graphics) {
			// The transform is fetched at each paint because zooming pushes and pops it. While it
			// is null nothing is drawn.
			transform_ = canvas_.getTransform();
			if (transform_ != null) draw((Graphics) arg);
		}
	}

	protected void draw(Graphics g) {
	}
}
