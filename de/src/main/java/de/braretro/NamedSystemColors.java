package de.braretro;

import java.awt.Color;

/**
 * Legend of the share bands in percent that the pricing tools' floatToColor draws: up to 1 % is
 * not paid (dark gray), then one colour per 10 % band, 90 to 110 % red and 110 % or more black.
 */
class NamedSystemColors {
    /**
     * Index i names the band whose colour is colors[i]. Both arrays hold 12 entries, so 0 to 11
     * are the only valid indexes.
     */
    String names[] = new String[12];
    Color colors[] = new Color[12];

    public NamedSystemColors() {
        names[0] = "up to 1 % (not paid)"; colors[0] = Color.darkGray;
        names[1] = "1 to 10 %";   colors[1] = Color.white;
        names[2] = "10 to 20 %";  colors[2] = Color.cyan;
        names[3] = "20 to 30 %";  colors[3] = Color.green;
        names[4] = "30 to 40 %";  colors[4] = Color.yellow;
        names[5] = "40 to 50 %";  colors[5] = Color.pink;
        names[6] = "50 to 60 %";  colors[6] = Color.blue;
        names[7] = "60 to 70 %";  colors[7] = Color.magenta;
        names[8] = "70 to 80 %";  colors[8] = Color.orange;
        names[9] = "80 to 90 %";  colors[9] = new Color(204, 136, 0);
        names[10] = "90 to 110 %"; colors[10] = Color.red;
        names[11] = "over 110 %"; colors[11] = Color.black;
    }

    /**
     * i must be 0 to 11.
     */
    public String getName(int i) { return names[i]; }
    /**
     * Same range as getName: outside 0 to 11 this throws ArrayIndexOutOfBoundsException.
     */
    public Color getColor(int i) { return colors[i]; }
}
