/*
 * Opens a titled window that shows a color legend for the ratio ifpromedio. The legend is drawn by
 * a ShCSystemColorViewer inside a scroll pane that shows scrollbars as needed. Closing the window
 * hides and disposes it.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ShCColorSpec extends Frame

{

    public ShCColorSpec(double ifpromedio, String Titlet)

    {

        super(Titlet);

        setBackground(Color.lightGray);

        ScrollPane sc = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

        sc.add(new ShCSystemColorViewer(Titlet,ifpromedio));

        // A unit increment of 1 makes each arrow click on a scrollbar move by one pixel.
        sc.getVAdjustable().setUnitIncrement(1);

        sc.getHAdjustable().setUnitIncrement(1);

        // The pane is sized to 150 by 300, and pack fits the frame around it.
        sc.setSize(150,300);

        add(sc);

  //- register as a window listener

        this.addWindowListener( new WindowAdapter() {

                    public void windowClosing( WindowEvent evt) {

                                       ShCColorSpec.this.setVisible( false);

                                       ShCColorSpec.this.dispose();

                  }} );



        pack();

        setVisible(true);



    }

    

}
