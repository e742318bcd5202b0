package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * Text "N Percent finished" drawn offscreen and then copied in one step.
 */
public class ProgressLabel extends Canvas 
{
private long TotalItems;   	//Total number of Generations or Iterations
private long Count; 		//Current Number of Generation or Iteration
private int Percent, BaseX, BaseY;

// Graphics control

private Dimension ProgressLabelSize;

// Font handling

private FontMetrics theFontMetrics;
private Font theFont;

// Offscreen buffer

private Image offImage;
private Graphics offGraphics;

//==========================================================================
//This is the class constructor
//==========================================================================

public ProgressLabel(long NumberOfItems)
	{
	TotalItems = NumberOfItems;
	Count = 0;
	Percent = 0;
	
	// This directly sets the size

	ProgressLabelSize = new Dimension(150, 15);

	// Not quite sure this is the right way to do it ...
	
	setSize(ProgressLabelSize);
	setPreferredSize(ProgressLabelSize);

	// Default font

	theFont = new Font( "Helvetica", Font.PLAIN, 10 );
      theFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(theFont);

   	// The baseline is set one ascent down so that the text sits at the top edge.
   	BaseY = theFontMetrics.getMaxAscent();

	// Get a centered x position

	BaseX = (ProgressLabelSize.width/2) -
			(theFontMetrics.stringWidth(" 0 Percent finished")/2);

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
	// Truncated to an int right away: 1 of 3 items gives 33.
	Percent = (int)(((double)Count/(double)TotalItems)*100);
	repaint();
	}

//==========================================================================
//This is overloaded method that sets Count
//to the value of increment 
//==========================================================================

public synchronized void updateProgress(long increment)
	{
	Count = increment;
	Percent = (int)(((double)Count/(double)TotalItems)*100);
	repaint();
	}

//==========================================================================
//This method resets the progress bar
//==========================================================================

public void Reset()
	{
	Count = 0;
	Percent = (int)(((double)Count/(double)TotalItems)*100);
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
//Overides the graphics object to call update with current graphical values
//==========================================================================

public void repaint()
	{
	update(getGraphics());
	}

//==========================================================================
//This method allows changing the label's font
//==========================================================================

public void setFont( Font textFont )
	{
	theFont = textFont;

	// Recompute the fontmetrics (they go with the font)

      theFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(theFont);
   	BaseY = theFontMetrics.getMaxAscent();
	BaseX = (ProgressLabelSize.width/2) -
			(theFontMetrics.stringWidth(" 0 Percent finished")/2);

	}


//==========================================================================
//This method is called after some of the parameters have been
//changed to update the graphics on the applet
//==========================================================================

public void update(Graphics g)
	{
	// Uses the fixed size from the constructor, not the current canvas size.
	offImage = createImage(ProgressLabelSize.width, ProgressLabelSize.height);
      offGraphics = offImage.getGraphics();

	// Default color is black
	
	offGraphics.setColor(Color.black);

	// Set font

	offGraphics.setFont(theFont);

	// Compute current value
	
	offGraphics.drawString(Percent + " Percent finished", BaseX, BaseY);

	// Paint image all at once

	g.drawImage(offImage, 0, 0, this);

	}

	// Returns the actual percentage calculated by the progress bar
	//==========================================================================

	public int getPercent()
	{
	return Percent;
	}
}
