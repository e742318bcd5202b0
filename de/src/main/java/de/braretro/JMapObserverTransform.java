/*
 * Subscribes to the canvas's configure notifications; update only sets and clears the lock_ guard,
 * and returns at once when the guard is already set.
 */
package de.braretro;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Observable;

class JMapObserverTransform extends JMapObserverBase
{
	int lock_ = 0;
	Dimension d = new Dimension();
	Dimension d2 = new Dimension();
	Rectangle r = new Rectangle();
	Rectangle r2 = new Rectangle();
	
	JMapObserverTransform(JMapCanvas canvas)
	{
		super(canvas);
		canvas.obConfigure().addObserver(this);
	}

	public void update(Observable o, Object obj)
	{
		if (lock_ != 0) return;
		lock_ = 1;
		lock_ = 0;
	}
}
