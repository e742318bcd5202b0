package de.braretro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Status line of the main window: the current message with the grid position of the mouse, and a
 * LED at the right edge that blinks green while a simulation runs.
 */
public class StatusPanel extends Panel {

  public static final int STATUSPANEL_HEIGHT = 20;
  protected static final int STATUSLEDS_WIDTH = 20;
  protected static final Color BackGroundColor = Color.lightGray;
  protected static final Color TextColor = Color.black;

  protected String ActMessage = "Please wait";
  protected int posx;
  protected int posy;

  public boolean SimulationInitializeInProgress = false;
  public boolean SimulationRunning = false;
  boolean StatusLedOn = false;

  public StatusPanel() {
    setFont(DeepEdit.TextFont);
  }

  public void setposx(int pposx) { posx = pposx; }
  public void setposy(int pposy) { posy = pposy; }

  /** True while a simulation runs or is being set up. */
  public boolean isSimulationRunning() {
    return SimulationRunning || SimulationInitializeInProgress;
  }

  public String getMessage() {
    return ActMessage;
  }

  public Dimension getPreferredSize() {
    return new Dimension(400, STATUSPANEL_HEIGHT);
  }

  public void paint(Graphics g) {
    int w = getSize().width;
    g.setColor(BackGroundColor);
    // The text area stops STATUSLEDS_WIDTH short of the right edge, leaving a black square for the
    // LED.
    g.fillRect(0, 0, w - STATUSLEDS_WIDTH, STATUSPANEL_HEIGHT);
    g.setColor(TextColor);
    FontMetrics fm = g.getFontMetrics();
    g.drawString(ActMessage + " (" + posx + "," + posy + ")", 2, fm.getAscent() + 2);
    g.setColor(Color.black);
    g.fillRect(w - STATUSLEDS_WIDTH, 0, STATUSLEDS_WIDTH, STATUSPANEL_HEIGHT);
    // Each repaint flips the LED, so it blinks at the rate of repaints while running.
    StatusLedOn = !StatusLedOn;
    // Running takes priority over set-up, so the LED is green while running and red only during
    // set-up. When off, it is gray.
    if (SimulationRunning && StatusLedOn) g.setColor(Color.green);
    else if (SimulationInitializeInProgress && StatusLedOn) g.setColor(Color.red);
    else g.setColor(Color.gray);
    g.fillOval(w - STATUSLEDS_WIDTH + 3, 3, 14, 14);
  }

  public void StatusMessage(String msg) {
    ActMessage = msg;
    // Every repaint also flips the LED, so message updates advance the blink too.
    repaint();
  }
}
