package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Bar drawn offscreen and then copied in one step, so the screen does not flicker.
 */
public class ProgressBar extends Canvas 
{
private long TotalItems;   	//Total number of Generations or Iterations
private long Count; 		//Current Number of Generation or Iteration
private int BarWidth;
private double Percent;		// Percentage

private Dimension ProgressBarSize;

private Image offImage;
private Graphics offGraphics;

// This sets the color of the progress bar

private Color barColor;

//==========================================================================
//This is the class constructor
//==========================================================================

public ProgressBar(long NumberOfItems)
	{
	TotalItems = NumberOfItems;
	Count = 0;
	Percent = 0;
	
	ProgressBarSize = new Dimension(150, 15);
      // Drawing always uses ProgressBarSize, not the current canvas size, while the bar width uses
      // the current size.
      resize(ProgressBarSize);
	
	// Use this canvas's background color

	barColor = getBackground();
	}

//==========================================================================
//This is the class constructor
//==========================================================================

public ProgressBar(long NumberOfItems, Color bCol, Dimension barDim)
	{
	TotalItems = NumberOfItems;
	Count = 0;
	Percent = 0;
	
	ProgressBarSize = barDim;
      resize(ProgressBarSize);
	
	barColor = bCol;
	}

//==========================================================================
//This is from the Canvas class.  It changes the visibility of this object,
//in this case we want to make this bar visible so this is how we can have it
//show up later
//==========================================================================

public void show()
	{
	super.show();
	}

//==========================================================================
//This method increments the progress by a value of one
//==========================================================================

public synchronized void updateProgress()
	{
	Count++;
	// TotalItems of 0 makes Percent infinite or NaN. With 200 items, the 50th step gives 25.0.
	Percent = (((double)Count/(double)TotalItems)*100);
	// Example: 25 percent on a 150 pixel canvas gives (int)(0.25*149) = 37 pixels.
	BarWidth = (int)((Percent/100) * (size().width - 1));
	repaint();
	}

//==========================================================================
//This is overloaded method that sets Count
//to the value of increment 
//==========================================================================

public synchronized void updateProgress(long increment)
	{
	// Sets the count to an absolute value; it does not add to it.
	Count = increment;
	Percent = (((double)Count/(double)TotalItems)*100);
	BarWidth = (int)((Percent /100) * (size().width - 1));
	repaint();
	}

//==========================================================================
//This method resets the progress bar
//==========================================================================

public void Reset()
	{
	Count = 0;
	Percent = (((double)Count/(double)TotalItems)*100);
	BarWidth = (int)((Percent / 100) * (size().width - 1));
	repaint();
	}

//==========================================================================
//Overides the paint method to call the update method which diplays the bar
//==========================================================================

public void paint(Graphics g)
	{
	update(g);
	}

//==========================================================================
//Overiddes the graphics object to call update with current graphical values
//==========================================================================

public void repaint()
	{
	// Draws at once on the caller's thread instead of scheduling a paint; getGraphics() returns
	// null before the canvas is displayable.
	update(getGraphics());
	}

//==========================================================================
//This method is called after some of the parameters have been
//changed to update the graphics on the applet
//==========================================================================

public void update(Graphics g)
	{
	// A new offscreen image is made on every draw; createImage returns null while the canvas has
	// no peer.
	offImage = createImage(ProgressBarSize.width, ProgressBarSize.height);
      	offGraphics = offImage.getGraphics();
	offGraphics.setColor(getBackground());
      	offGraphics.fill3DRect(0, 0, ProgressBarSize.width - 1, ProgressBarSize.height - 1, false);
	offGraphics.setColor(barColor);
	offGraphics.fill3DRect(0, 0, BarWidth, ProgressBarSize.height - 1, true);
	g.drawImage(offImage, 0, 0, this);
	}

	// Returns the actual percentage calculated by the progress bar
	//==========================================================================

public int getPercent()
	{
	// Truncated toward zero, so 99.9 is reported as 99.
	return (int)Percent;
	}
}
