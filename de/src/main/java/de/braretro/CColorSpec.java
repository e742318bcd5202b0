/*
 * Opens a frame holding a scrollable color legend drawn by CSystemColorViewer, titled with the
 * given text, and shows it at once.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CColorSpec extends Frame {
  public CColorSpec(String Titlet) {
    super(Titlet);
    setBackground(Color.lightGray);
    ScrollPane sc = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    sc.add(new CSystemColorViewer(Titlet));
    sc.getVAdjustable().setUnitIncrement(1);
    sc.getHAdjustable().setUnitIncrement(1);
    pack();
    add(sc);
    // Closing the window hides it and releases its resources; the frame is not reused.
    addWindowListener(new WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                  setVisible(false);
                  dispose();
              }
    });
    pack();
    setVisible(true);
  }
}
