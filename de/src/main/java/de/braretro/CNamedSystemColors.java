/*
 * Pairs four legend labels with colors by shared index. getName and getColor accept only 0 to 3
 * and throw ArrayIndexOutOfBoundsException otherwise.
 */
package de.braretro;

import java.awt.Color;

class CNamedSystemColors {
    String names[]=new String[4];
    Color colors[]=new Color[4];

    public CNamedSystemColors() { 

	names[0]="Full Connected/ Busbar"; colors[0]=Color.gray;
	names[1]="One Side"; colors[1]=Color.yellow;
	names[2]="More than One"; colors[2]=Color.orange;

    names[3]="No Connected"; colors[3]=Color.red;
    }

    public String getName(int i) { return names[i]; }
    public Color getColor(int i) { return colors[i]; }
}
