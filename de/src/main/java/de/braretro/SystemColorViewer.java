/*
 * A canvas that paints a title and then the first twelve entries of a NamedSystemColors: each
 * entry gets an outlined colour swatch with its name beside it.
 */
package de.braretro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class SystemColorViewer extends Canvas { 
	NamedSystemColors colors;
	String titulo = "";

	public SystemColorViewer(String Title){
		titulo = Title;
		colors = new NamedSystemColors();	
	}
	public Dimension getPreferredSize() { 
		return new Dimension(150,256); 
	} 
	public void paint(Graphics g) { 
	// The rows are 20 pixels apart: swatch i starts at y=26+20*i and its name's baseline is at
	// y=40+20*i. For example, row 2 has its swatch at y=66 and its text at y=80.
	for (int i = 0; i < 12; i++) { 
		g.setColor(Color.blue); g.drawString(titulo,20,18);
		g.setColor(Color.black); g.drawRect(10,26+20*i,16,16);
		g.setColor(colors.getColor(i)); g.fillRect(11,27+20*i,15,15);
		g.setColor(Color.black); g.drawString( colors.getName(i), 40, 40+20*i); 
		} 
	}
}
