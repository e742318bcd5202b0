package de.braretro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Panel of the LDCFrame: the load duration curve of one load over the 8760 hours of a year,
 * P(t) = Pmin + (Pmax - Pmin) * exp(-t / T). Pmin and Pmax come in per unit and are shown in MW
 * (times sref); T is the load's "T Param" in hours (0 gives a step from Pmax to Pmin).
 */
class DisplayLDC extends Panel {

  static final double HOURS = 8760.0;

  double ldcmin, ldcmax, ldctime, sref;
  String Name;
  int year;

  DisplayLDC(double ldcmin, double ldcmax, double ldctime, String Name, int year, double sref) {
    this.ldcmin = ldcmin;
    this.ldcmax = ldcmax;
    this.ldctime = ldctime;
    this.Name = Name;
    this.year = year;
    this.sref = sref;
    setBackground(Color.darkGray);
  }

  /**
   * Load in MW after t hours.
   */
  double valueAt(double t) {
    // With T at 0 or below the shape is 1 only at t = 0 and 0 after, a step from Pmax to Pmin.
    // Example: Pmin 0.2, Pmax 1.0, T 1000 and sref 100 give (0.2 + 0.8 × e^-1) × 100 ≈ 49.4 MW at
    // t = 1000.
    double shape = (ldctime > 0) ? Math.exp(-t / ldctime) : (t <= 0 ? 1.0 : 0.0);
    return (ldcmin + (ldcmax - ldcmin) * shape) * sref;
  }

  public Dimension getPreferredSize() {
    return new Dimension(260, 240);
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    int left = 45, right = 12, top = 34, bottom = 30;
    int w = d.width - left - right, h = d.height - top - bottom;
    // A panel smaller than its margins draws nothing.
    if (w <= 0 || h <= 0) return;
    g.setFont(new Font("Dialog", Font.PLAIN, 10));
    g.setColor(Color.white);
    g.drawString(Name + "  (year " + year + ")", left, 14);

    // The vertical scale is the larger magnitude of the start value and Pmin in MW. An all-zero
    // load falls back to 1 so the divisions below never divide by zero.
    double pmax = Math.max(Math.abs(valueAt(0)), Math.abs(ldcmin * sref));
    if (pmax <= 0) pmax = 1.0;
    // axes
    g.setColor(Color.lightGray);
    g.drawLine(left, top, left, top + h);
    g.drawLine(left, top + h, left + w, top + h);
    g.drawString(format(pmax), 2, top + 4);
    g.drawString("0", left - 10, top + h);
    g.drawString("MW", 2, top - 8);
    g.drawString("0", left, top + h + 12);
    g.drawString("8760 h", left + w - 34, top + h + 12);
    // curve
    g.setColor(Color.yellow);
    int px = left, py = top + h - (int) (h * valueAt(0) / pmax);
    for (int x = 1; x <= w; x++) {
      // Pixel x maps to hour 8760·x/w, so the last pixel is exactly the end of the year.
      double t = HOURS * x / w;
      int y = top + h - (int) (h * valueAt(t) / pmax);
      g.drawLine(px, py, left + x, y);
      px = left + x;
      py = y;
    }
    g.setColor(Color.white);
    g.drawString("Pmax " + format(ldcmax * sref) + "  Pmin " + format(ldcmin * sref) + " MW", left, 27);
  }

  private static String format(double v) {
    // Rounds to two decimals for the labels, so 3.14159 shows as 3.14.
    return String.valueOf(Math.round(v * 100) / 100.0);
  }
}
