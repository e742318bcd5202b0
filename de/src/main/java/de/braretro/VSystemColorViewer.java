/*
 * A canvas that paints the given title and then the voltage color legend as rows. Each row is a
 * black-outlined swatch with the band name beside it.
 */
package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class VSystemColorViewer extends Canvas {

    VNamedSystemColors colors;
    String titulo = "";

    public VSystemColorViewer(String Title) {
        titulo = Title;
        colors = new VNamedSystemColors();
    }//endofconstructor

    public Dimension getPreferredSize() {
        return new Dimension(150, 256);
    }

    public void paint(Graphics g) {
        // Draws indexes 0 to 11. Each row sits 20 pixels below the last, and the swatch fill
        // starts one pixel inside its 16 by 16 outline.
        for (int i = 0; i < 12; i++) {
            g.setColor(Color.blue);
            g.drawString(titulo, 20, 18);
            g.setColor(Color.black);
            g.drawRect(10, 26 + 20 * i, 16, 16);
            g.setColor(colors.getColor(i));
            g.fillRect(11, 27 + 20 * i, 15, 15);
            g.setColor(Color.black);
            g.drawString(colors.getName(i), 40, 40 + 20 * i);
        }
    }
}
