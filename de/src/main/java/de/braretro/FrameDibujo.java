package de.braretro;

import VisualNumerics.math.Complex;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Picture of a complex matrix: one square cell of side arista per entry, darker for a larger
 * |m[i][j]| relative to the largest entry, white for an entry that is zero. Rows go down, columns
 * across.
 */
class FrameDibujo extends Frame {
    Complex[][] m;
    int ii, jj, arista;
    double max = 0.0;

    FrameDibujo(String titulo, Complex[][] mm, int iii, int jjj, int aarista) {
        super(titulo);
        m = mm;
        ii = iii;
        jj = jjj;
        // Each cell is at least 2 pixels wide, so even a very large matrix leaves every cell
        // visible.
        arista = Math.max(aarista, 2);
        // max is computed only once, over the first ii rows and jj columns. Later changes to m are
        // drawn without rescaling.
        for (int i = 0; i < ii; i++)
            for (int j = 0; j < jj; j++)
                max = Math.max(max, Complex.abs(m[i][j]));
        setBackground(Color.white);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                dispose();
            }
        });
    }

    public void paint(Graphics g) {
        // Drawing is offset by the frame insets. The 40-pixel top margin leaves room for the
        // caption drawn at y0 - 10.
        int x0 = 10 + getInsets().left, y0 = 40 + getInsets().top;
        g.setColor(Color.black);
        g.drawString(ii + " x " + jj + "   max |Y| = " + (float) max + " pu", x0, y0 - 10);
        for (int i = 0; i < ii; i++) {
            for (int j = 0; j < jj; j++) {
                double a = Complex.abs(m[i][j]);
                // Zero cells stay white, and an all-zero matrix never divides by max.
                if (a > 0.0 && max > 0.0) {
                    // The level runs from 220 (pale) down to 0 at the largest entry, with blue
                    // held at 255. For example, a = max/2 gives level 110, i.e.
                    // Color(110,110,255).
                    int level = 220 - (int) Math.round(220 * a / max);
                    g.setColor(new Color(level, level, 255));
                    g.fillRect(x0 + j * arista, y0 + i * arista, arista, arista);
                }
                g.setColor(Color.lightGray);
                g.drawRect(x0 + j * arista, y0 + i * arista, arista, arista);
            }
        }
    }
}
