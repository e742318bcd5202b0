/*
 * Holds a fixed legend of per-unit voltage bands, each paired with a color. The scale runs from
 * black below 0.90 pu, through shades of blue toward white at 1.00 to 1.02, and up through shades
 * of red to pure red above 1.10 pu.
 */
package de.braretro;

import java.awt.Color;

class VNamedSystemColors {
    /**
     * names[i] labels colors[i]; the constructor sets entries 0 through 11.
     */
    String[] names = new String[13];
    Color[] colors = new Color[13];

    public VNamedSystemColors() {

        names[0] = "under 0.90 pu";
        colors[0] = Color.black;
        names[1] = "0.90 to 0.92";
        colors[1] = new Color(0, 14, 190);
        names[2] = "0.92 to 0.94";
        colors[2] = new Color(0, 17, 236);
        names[3] = "0.94 to 0.96";
        colors[3] = new Color(57, 71, 255);
        names[4] = "0.96 to 0.98";
        colors[4] = new Color(125, 134, 255);
        names[5] = "0.98 to 1.00";
        colors[5] = new Color(195, 199, 255);
        names[6] = "1.00 to 1.02";
        colors[6] = new Color(255, 255, 255);
        names[7] = "1.02 to 1.04";
        colors[7] = new Color(255, 202, 201);
        names[8] = "1.04 to 1.06";
        colors[8] = new Color(254, 166, 164);
        names[9] = "1.06 to 1.08";
        colors[9] = new Color(254, 108, 104);
        names[10] = "1.08 to 1.10";
        colors[10] = new Color(253, 46, 41);
        names[11] = "over 1.10 pu";
        colors[11] = new Color(255, 0, 0);
    }

    /**
     * There is no bounds check: an index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    public String getName(int i) {
        return names[i];
    }

    public Color getColor(int i) {
        return colors[i];
    }

}//endofclass
