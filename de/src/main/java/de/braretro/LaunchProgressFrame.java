/*
 * Small always-on-top progress window: a title label, a ProgressBar and a ProgressLabel laid out
 * in a FlowLayout, with the bar and label both created from the same TotalItems. Callers advance
 * both together through updateProgress and may replace the title text with setProgressLabel.
 * Neither constructor makes the window visible; show(Point, Dimension) places, sizes and reveals
 * it. The second constructor neither packs nor places the window, so it depends on show for both.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class LaunchProgressFrame extends JFrame	{
	private ProgressBar theProgressBar;
	public  Label  WindowLabel; 
	private ProgressLabel PercentLabel; 	
	private String  WindowString;
	private int textHeight;
	private int textWidth;
	private FontMetrics textFontMetrics;
	private Font  textFont;
	FlowLayout WindowLayout;

	/** Constructor */
	public LaunchProgressFrame(String FrameTitle,long TotalItems)	{
		super(FrameTitle);		
		this.setResizable(false);
		this.setBackground(Color.lightGray);
		this.addNotify();
		theProgressBar=  new ProgressBar(TotalItems); 			
		WindowString=" "+FrameTitle+" ";
		textFont = DeepEdit.TextFont;		
		WindowLabel = new Label(WindowString);
		WindowLabel.setFont(textFont);		
		PercentLabel= new ProgressLabel(TotalItems);
		PercentLabel.setFont(textFont);
		textFontMetrics=Toolkit.getDefaultToolkit().getFontMetrics(textFont);
		// Initial size is 1.15 times the padded title width when that exceeds 150 pixels, else 172
		// wide, and 4.5 text lines plus 35 high; a 16-pixel line gives (int)72.0+35=107. In this
		// constructor the pack() below then replaces it with a size fitted to the 200x65 content.
		textHeight = textFontMetrics.getMaxAscent() + textFontMetrics.getMaxDecent();
		textWidth=textFontMetrics.stringWidth(WindowString);
		if (textWidth>150){
			resize((int)(1.15*textWidth),(int)(4.5*textHeight)+35);
		}
		else{
			resize(172,(int)(4.5*textHeight)+35);
		}	
		this.getContentPane().setLayout(new FlowLayout());
		this.getContentPane().add(WindowLabel);
		this.getContentPane().add(theProgressBar);
		this.getContentPane().add(PercentLabel);
		
		// get location and size of main window
		DeepEdit.frame.getLocation();
		DeepEdit.frame.getSize();
		
		getContentPane().setPreferredSize(new Dimension(200,65));
		setLocationRelativeTo( DeepEdit.frame);
		// This absolute position overrides setLocationRelativeTo. x is half the main frame's width
		// minus 100, half the 200-pixel content width, so a 1000-pixel main frame gives x=400; y
		// is fixed at 100, and the main frame's own screen position is not used.
		setLocation( DeepEdit.frame.getSize().width/2-100, 100 );
		this.pack();
		this.setAlwaysOnTop(true); // display above all windows
	}
	
	/** alternate Constructor with bar color and bar size parameters */
	public LaunchProgressFrame(String FrameTitle, long TotalItems, Color bCol, Dimension barDim)	{
		super(FrameTitle);		
		this.setResizable(false);
		this.setBackground(Color.lightGray);
		this.addNotify();
		theProgressBar=  new ProgressBar(TotalItems, bCol, barDim); 			
		WindowString=" "+FrameTitle+" ";
		textFont = DeepEdit.TextFont;		
		WindowLabel = new Label(WindowString,Label.CENTER);
		WindowLabel.setFont(textFont);		
		PercentLabel= new ProgressLabel(TotalItems);
		PercentLabel.setFont(textFont);
		textFontMetrics=Toolkit.getDefaultToolkit().getFontMetrics(textFont);
		textHeight = textFontMetrics.getMaxAscent() + textFontMetrics.getMaxDecent();
		textWidth=textFontMetrics.stringWidth(WindowString);
		if (textWidth>150){
			resize((int)(1.15*textWidth),(int)(4.5*textHeight)+35);
		}
		else{
			resize(172,(int)(4.5*textHeight)+35);
		}	
		this.getContentPane().setLayout(new FlowLayout());
		this.getContentPane().add(WindowLabel);
		this.getContentPane().add(theProgressBar);
		this.getContentPane().add(PercentLabel);
		
		this.setAlwaysOnTop(true); // display above all windows

	}
	
	public void setProgressLabel(String sWindowLabel){
		WindowLabel.setText(sWindowLabel);
	}
	
	/**
	 * Bar and label are separate objects each given TotalItems, so both are advanced together here
	 * before repainting.
	 */
	public void updateProgress(){
			theProgressBar.updateProgress();
			PercentLabel.updateProgress(); 
			repaint();
	}
	
	public void updateProgress(long increment){
		theProgressBar.updateProgress(increment);
		PercentLabel.updateProgress(increment); 
		repaint();
}
	
	public void show(Point p, Dimension psize){
		setLocation(p);
		this.getContentPane().setPreferredSize(psize);
		this.pack();
		setVisible(true);
	}
	
}
