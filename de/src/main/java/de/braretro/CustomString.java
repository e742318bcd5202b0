package de.braretro;

import java.awt.Color;

/**
 * String helpers for the colour panels.
 */
class CustomString {

    /**
     * The colour as six hex digits RRGGBB, upper case, without a leading sign.
     */
    static String colorToHexRGB(Color c) {
        // The mask drops alpha; Color(0, 128, 255) gives "0080FF".
        return String.format("%06X", c.getRGB() & 0xFFFFFF);
    }
}
