/*
 * Draws a one-line status bar: the current message followed by a position in parentheses, with a
 * round LED in a 20-pixel strip at the right edge. Callers set the position and the two simulation
 * flags directly. The position and flags appear only at the next paint, while StatusMessage
 * repaints at once. Each paint toggles the LED's on phase, so it blinks only while something keeps
 * repainting the panel.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

class PietStatusPanel extends Panel {
  DeepEdit applet;
  PietEditFrame papplet;

 //Groesse des Infopanels
 public static final int STATUSPANEL_HEIGHT      = 20;
 //Infotext

 protected Font        StatusFont;
 protected FontMetrics StatusFontMetrics;
 
 protected static final Color BackGroundColor  = Color.lightGray;
 protected static final Color TextColor        = Color.black;
 
 protected String            ActMessage="Please wait";
 
 //Statusleds
 protected static final int STATUSLEDS_WIDTH   = 20;
 protected int posx;
 protected int posy;
 
 /**
  * SimulationRunning and SimulationInitializeInProgress are read by SimulateRunning and by the LED
  * colour choice.
  */
 boolean SimulationInitializeInProgress=false;
 boolean SimulationRunning=false;
 boolean StatusLedOn=false;

   public PietStatusPanel(PietEditFrame cpappletappl) {
     papplet=cpappletappl;
     setLayout(new BorderLayout());
     StatusFont        = PietEditFrame.TextFont;
     setFont(StatusFont);
     StatusFontMetrics = getFontMetrics(StatusFont);
     repaint();
   }
   
   public void setposx(int pposx) {posx=pposx;}
   public void setposy(int pposy) {posy=pposy;}
   
   public boolean SimulateRunning() {
  return (SimulationRunning | SimulationInitializeInProgress);
   }

   /**
    * The width follows the owning editor frame, and the height is fixed at STATUSPANEL_HEIGHT.
    */
   public Dimension preferredSize() {
     int w = papplet.getSize().width;
     int h = STATUSPANEL_HEIGHT;
     return new Dimension(w, h);
   }

   public void DrawStatusLED(Graphics g) {
  StatusLedOn=!StatusLedOn; //Blinken
  int LedX = getSize().width - STATUSLEDS_WIDTH;
  // Running takes precedence over initializing. In the off phase, or when neither flag is set, the
  // LED is gray, which gives green/gray or red/gray blinking.
  if (SimulationRunning && StatusLedOn) g.setColor(Color.green);
  else if (SimulationInitializeInProgress && StatusLedOn) g.setColor(Color.red);
  else g.setColor(Color.gray);
  // The 15-pixel circle inset by 3 fits inside the 20 × 20 LED strip.
  g.fillOval(LedX+3,3,15,15);
   }

   public void paint(Graphics g) {
   
     g.setColor(BackGroundColor);
     // The background fill stops short of the LED strip, which is painted black separately below.
     g.fillRect(0, 0, getSize().width-STATUSLEDS_WIDTH,STATUSPANEL_HEIGHT);
     g.setColor(Color.lightGray);
     
     g.setColor(TextColor);
     // For a message "Ready" at position (12,7) the bar shows "Ready (12,7)".
     String pos= " ("+posx+","+posy+")";
     g.drawString(ActMessage+pos,2,StatusFontMetrics.getHeight()-2);
     
     g.setColor(Color.black);
     g.fillRect (getSize().width-STATUSLEDS_WIDTH,0,STATUSLEDS_WIDTH ,STATUSPANEL_HEIGHT);
     g.setColor(BackGroundColor);
     g.drawRect (getSize().width-STATUSLEDS_WIDTH,0,STATUSLEDS_WIDTH ,STATUSPANEL_HEIGHT);

     DrawStatusLED(g);
   }
   
   public void StatusMessage(String msg) {
     ActMessage=msg;
     repaint();
   }
   
}
