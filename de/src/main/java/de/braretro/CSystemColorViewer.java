/*
 * Paints the CNamedSystemColors legend under a title: one row per entry, with a black outlined
 * swatch and its label.
 */
package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class CSystemColorViewer extends Canvas {
  CNamedSystemColors colors; 
  String titulo=""; 
  public CSystemColorViewer(String Title) { 
	titulo=Title;
	colors = new CNamedSystemColors(); 
  }
  public Dimension getPreferredSize () { return new Dimension(150, 96);}
  /**
   * Row i sits 20 pixels below row i-1, starting at y 26; the fill is inset one pixel inside the
   * outline.
   */
  public void paint(Graphics g) {
    for(int i=0; i<4; i++){
          g.setColor(Color.blue); g.drawString(titulo,20,18); 
          g.setColor(Color.black); g.drawRect(10, 26+20*i, 16, 16);
		  g.setColor(colors.getColor(i)); g.fillRect(11, 27+20*i, 15, 15);
		  g.setColor(Color.black); g.drawString(colors.getName(i),40, 40+20*i);
    }
  }
}
