/*
 * Draws a light gray grid over the canvas. Horizontal lines are spaced MyGIS.GSlat apart and
 * vertical lines MyGIS.GSlon apart in map units, and each grid value is converted back to screen
 * pixels.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class JMapObserverGridLines extends JMapObserverBase
{
	
	int lock_ = 0;
	
	JMapDataRepository dataRepository_;
	
	JMapObserverGridLines(JMapCanvas canvas)
	{
		super(canvas);
		canvas.obDraw().addObserver(this);
	}
    
	protected void draw(Graphics g)
	{
		double gridCoord=0;
		
		if(lock_ != 0 || !canvas_.isVisible() || !canvas_.isValid())
			return;
		
		lock_ = 1;
		
		Rectangle r = new Rectangle();
		r = canvas_.bounds();
		// Moved to the origin so the corners are canvas-local pixels.
		r = new Rectangle(0,0,r.width,r.height);
		
		// draw horizontal lines
		
		g.setColor(Color.lightGray.darker());
		
		JMapPoint mapMin = transform_.getPoint(r.x, r.y);
		JMapPoint mapMax = transform_.getPoint(r.x+r.width, r.y+r.height);
		Double dX0 = new Double(mapMin.x);
		Double dY0 = new Double(mapMin.y);
		Double dX1 = new Double(mapMax.x);
		Double dY1 = new Double(mapMax.y);
		// intValue truncates toward zero, so grid lines fall on whole map units.
		Point min = new Point(dX0.intValue(), dY0.intValue());
		Point max = new Point(dX1.intValue(), dY1.intValue());
		
		// Runs from one unit below the bottom edge's map y up to the top edge's, so it draws only
		// when map y grows upward. Example: top 54.7 and bottom 47.2 with GSlat 1 give lines at 46
		// through 54.
		for(gridCoord=max.y-1; gridCoord <= min.y; gridCoord += canvas_.applet.MyGIS.GSlat)
		{
			Point gridPoint = transform_.getPoint(mapMin.x, gridCoord);

		    g.drawLine(r.x, gridPoint.y, r.x+r.width, gridPoint.y); 
	    }       

		// draw vertikal lines

	    mapMin = transform_.getPoint(r.x, r.y);
		mapMax = transform_.getPoint(r.x+r.width, r.y);
		dX0 = new Double(mapMin.x);
		dY0 = new Double(mapMin.y);
		dX1 = new Double(mapMax.x);
		dY1 = new Double(mapMax.y);
		min = new Point(dX0.intValue(), dY0.intValue());
		max = new Point(dX1.intValue(), dY1.intValue());
		
		// Reassigned after min and max were taken from the top edge, so each vertical line spans
		// from the top map y to the bottom map y.
		mapMax = transform_.getPoint(r.x+r.width, r.y+r.height);
		
		// Runs from the right edge's whole value minus one up to the left edge's, so lines appear
		// only when map x falls from left to right.
		for(gridCoord=max.x-1; gridCoord <= min.x; gridCoord += canvas_.applet.MyGIS.GSlon)
	    {
			Point gridTop = transform_.getPoint(gridCoord, mapMin.y);
			Point gridBottom = transform_.getPoint(gridCoord, mapMax.y);
		            
			g.drawLine(gridTop.x,gridTop.y,gridBottom.x,gridBottom.y);
	    }

		lock_ = 0;
	}
}
