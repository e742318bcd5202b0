/*
 * Opens a frame with the given title that shows a VSystemColorViewer inside a 150 by 300 scroll
 * pane. Scrollbars appear as needed, and closing the window hides and disposes it.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * this object is a window that displays the apps colors
 */
public class VColorSpec extends Frame {

    public VColorSpec(String Titlet) {
        super(Titlet);
        setBackground(java.awt.Color.lightGray);
        ScrollPane sc = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        sc.add(new VSystemColorViewer(Titlet));
        // A unit increment of 1 makes each arrow click scroll by a single pixel.
        sc.getVAdjustable().setUnitIncrement(1);
        sc.getHAdjustable().setUnitIncrement(1);
        sc.setSize(150, 300);
        add(sc);
        addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent event) {
                        setVisible(false);
                        dispose();
                    }
                }
        );
        pack();
        setVisible(true);
    }//endof constructor

}//endof class
