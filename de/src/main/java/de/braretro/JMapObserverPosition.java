/*
 * On every mouse move or drag over the canvas, converts the pointer to map coordinates and paints
 * latitude and longitude in a box at the bottom right. Each value is shown as whole degrees,
 * minutes and seconds.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Observable;

class JMapObserverPosition extends JMapObserverBase
{
	int lock_ = 0;
	int width_ = 0;
	
	JMapObserverPosition(JMapCanvas canvas)
	{
		super(canvas);
		canvas.obMouseMove().addObserver(this);
		canvas.obMouseDrag().addObserver(this);
	}

	/**
	 * Ignores nested calls and notifications that do not carry a Point; the transform is fetched
	 * again on each call so the readout follows the current view.
	 */
	public void update(Observable o, Object obj)
	{
		if (lock_ != 0) return;
		lock_ = 1;
		if (canvas_.isVisible() && canvas_.isValid())
		{
			transform_ = canvas_.getTransform();
			if ((obj instanceof Point))
				drawPosition((Point)obj);
		}
		lock_ = 0;
	}

	
	public void drawPosition(Point p)
	{
		// Paints straight onto the canvas graphics, outside the draw observers.
		Graphics g = canvas_.getGraphics();

		JMapPoint mp = transform_.getPoint(p);
		double aux1;
		double aux2;
		
		Double dpos1 = new Double(mp.x);
		Double dpos2 = new Double(mp.y);
		
		String sLat = "lat: ";
		String sLon = "lon: ";
		
		// Whole degrees, then the fraction times 60 gives minutes, and that fraction times 60
		// gives seconds, each floored. Example: 52.75 gives 52, 45 and 0, suffixed N.
		if(mp.y >= 0.0D)
		{
			aux1 = mp.y;
			aux2 = Math.floor(aux1);
			sLat = sLat + StringUtil.printf((int)aux2,4)+" ";
			aux1 = (aux1-aux2)*60.0D;
			aux2 = Math.floor(aux1);
			sLat = sLat + StringUtil.printf((int)aux2,4)+" ";
			aux1 = (aux1-aux2)*60.0D;
			aux2 = Math.floor(aux1);
			sLat = sLat + StringUtil.printf((int)aux2,4)+" N ";
		}
		else
		{
			// Splits the absolute value and prints each part negated; -10.5 gives -10, -30 and 0,
			// suffixed S.
			aux1 = Math.abs(mp.y);
			aux2 = Math.floor(aux1);
			sLat = sLat + StringUtil.printf((int)-aux2,4)+" ";
			aux1 = (aux1-aux2)*60.0D;
			aux2 = Math.floor(aux1);
			sLat = sLat + StringUtil.printf((int)-aux2,4)+" ";
			aux1 = (aux1-aux2)*60.0D;
			aux2 = Math.floor(aux1);
			sLat = sLat + StringUtil.printf((int)-aux2,4)+" S ";
		}
		
		// Same split for longitude; values of zero or more get the suffix W, negative ones E.
		if(mp.x >= 0.0D)
		{
			aux1 = mp.x;
			aux2 = Math.floor(aux1);
			aux1 = (aux1-aux2)*60.0D;
			sLon = sLon + StringUtil.printf((int)aux2,4)+" ";
			aux2 = Math.floor(aux1);
			aux1 = (aux1-aux2)*60.0D;
			sLon = sLon + StringUtil.printf((int)aux2,4)+" ";
			aux2 = Math.floor(aux1);
			sLon = sLon + StringUtil.printf((int)aux2,4)+" W ";
		}
		else
		{		
			aux1 = Math.abs(mp.x);
			aux2 = Math.floor(aux1);
			aux1 = (aux1-aux2)*60.0D;
			sLon = sLon + StringUtil.printf((int)-aux2,4)+" ";
			aux2 = Math.floor(aux1);
			aux1 = (aux1-aux2)*60.0D;
			sLon = sLon + StringUtil.printf((int)-aux2,4)+" ";
			aux2 = Math.floor(aux1);
			sLon = sLon + StringUtil.printf((int)-aux2,4)+" E ";
		}
		
		g.setFont(new Font("Monospaced", Font.PLAIN, 9));
		FontMetrics fm = g.getFontMetrics();
		
		// Width is measured once, from the first latitude string plus 10, and kept for later calls
		// so the box keeps its size.
		if (width_ == 0) width_ = fm.stringWidth(sLat) + 10;
		
		g.setColor(Color.lightGray);
		g.fill3DRect(canvas_.bounds().width-width_-5, canvas_.bounds().height-fm.getHeight()*2-10, width_, fm.getHeight()*2+5, true);
		g.setColor(Color.black);
		g.drawString(sLat, canvas_.bounds().width-width_, canvas_.bounds().height-fm.getHeight()-10);
		g.drawString(sLon, canvas_.bounds().width-width_, canvas_.bounds().height-10);
	}
}
