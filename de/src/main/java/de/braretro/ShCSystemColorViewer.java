/*
 * Draws the legend on a canvas. It paints the title, then twelve rows, each with an outlined color
 * swatch and its label from ShCNamedSystemColors. The rows are placed 20 pixels apart.
 */
package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class ShCSystemColorViewer extends Canvas

{

    // Data members

    ShCNamedSystemColors colors;

    String titulo= "";

    //Standard Constructor

    public ShCSystemColorViewer(String Title, double ifpromedio)

    {

        titulo=Title;

        colors = new ShCNamedSystemColors(ifpromedio);

    }

    public Dimension getPreferredSize()

    {

        return new Dimension(150,256);

    }

    public void paint(Graphics g)

    {

        // Twelve rows match the indices 0 to 11 that ShCNamedSystemColors fills.
        for(int i=0; i<12; i++)

        {

            g.setColor(Color.blue);

            g.drawString(titulo,20,18);

            g.setColor(Color.black);

            g.drawRect(10,26+20*i,16,16);

            g.setColor(colors.getColor(i));

            // The fill starts one pixel inside the drawn rectangle so the black outline stays
            // visible.
            g.fillRect(11,27+20*i,15,15);

            g.setColor(Color.black);

            g.drawString(colors.getName(i),40,40+20*i);

        }

    }



}
