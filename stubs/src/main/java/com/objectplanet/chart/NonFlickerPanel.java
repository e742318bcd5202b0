/* Stand-in for com.objectplanet.chart.NonFlickerPanel (ObjectPlanet EasyCharts): an AWT panel that repaints without clearing first. */
package com.objectplanet.chart;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;

public class NonFlickerPanel extends Panel {

    public NonFlickerPanel(LayoutManager layout) {
        super(layout);
    }

    public void update(Graphics g) {
        paint(g);
    }
}
