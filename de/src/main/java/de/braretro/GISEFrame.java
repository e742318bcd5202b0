/*
 * Shows a frame of five checkboxes that choose which electric-network elements the GIS view draws:
 * generators, busbars, loads, transformers and lines, kept in slots 2, 3, 4, 9 and 5 of the shared
 * applet.GISDL settings. The constructor seeds each checkbox from its slot, lays out one row per
 * option with a reused GridBagConstraints, then packs and shows itself. Only OK writes the states
 * back into GISDL, sets MySchematic.changeGIS and repaints the GIS map when one exists. Cancel and
 * closing the window just hide the frame, while Escape also calls applet.UserWantsGIS(false).
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** main frame for setting elements in GIS */
class GISEFrame extends Frame implements KeyListener,ActionListener {
protected Font TextDialogFont;
protected FontMetrics TextDialogFontMetrics;
DeepEdit applet;
Checkbox Generators;
Checkbox Barrs;
Checkbox Loads;
Checkbox Lines;
Checkbox Transformers;
GISFrame gf;
Button button1,button2;

public GISEFrame(GISFrame gisframe, DeepEdit ap) {
	super ("Electric GIS Parameters");
  this.setBackground(Color.lightGray);
  this.setLocation(300,365);
	applet = ap;

	// set font used for all text
	TextDialogFont = new Font ("TimesRoman", Font.PLAIN, 10);
	TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
	this.setFont(TextDialogFont);

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	this.setLayout(gridbag);

	// c is reused for every component, and each addition takes the values c holds at that moment;
	// REMAINDER ends a row and 6 keeps the next cell on it.
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	c.gridwidth = 1;
	c.gridheight =1;
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"ELECTRIC NETWORK GIS OPTIONS",gridbag, c, Color.blue);

	c.gridwidth = 6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag, c);

	// Each option row is a blank label, the caption, the checkbox and a spacer, closed by a
	// REMAINDER spacer.
	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this," ",gridbag, c);
	Utils.makeLabel(this,"Generators",gridbag, c);
	// Seeds the checkbox from GISDL slot 2 so the frame opens on the current setting.
	Generators = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,2));

	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this," ",gridbag, c);
	Utils.makeLabel(this,"Busbars",gridbag, c);
	Barrs = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,3));

	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this," ",gridbag, c);
	Utils.makeLabel(this,"Loads",gridbag, c);
	Loads = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,4));
	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this," ",gridbag, c);
	// Transformers appears before Lines on screen but uses slot 9, while Lines, shown last, uses
	// slot 5; the screen order does not follow the slot numbers.
	Utils.makeLabel(this,"Transformers",gridbag, c);
	Transformers = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,9));

	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this," ",gridbag, c);
	Utils.makeLabel(this,"Lines",gridbag, c);
	Lines = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,5));
	Utils.makeLabel(this," ",gridbag, c);
	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag, c);


	// A row of blank labels gives vertical space between the options and the buttons.
	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this," ", gridbag, c);
	Utils.makeLabel(this," ", gridbag, c);
	Utils.makeLabel(this," ", gridbag, c);
	Utils.makeLabel(this," ", gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag, c);
	// The buttons are centred, with two spacer labels between them, so OK and Cancel sit apart on
	// one row.
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth = 6;
	Utils.makeLabel(this," ", gridbag, c);
	Button button1 = new Button("OK");
	button1.setActionCommand("OK");
	button1.addActionListener(this);
	gridbag.setConstraints(button1,c);
	add(button1);
	Utils.makeLabel(this," ", gridbag, c);
	Utils.makeLabel(this," ", gridbag, c);
	Button button2 = new Button("Cancel");
	button2.setActionCommand("Cancel");
	button2.addActionListener(this);
	gridbag.setConstraints(button2,c);
	add(button2);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag, c);
	// Closing this window only hides it; unlike Escape, it does not call applet.UserWantsGIS.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		setVisible(false);
		}
	});
	setIconImage(applet.getFrameIconImage());
	pack();
	setVisible(true);
}

//not really used since we have no TextBoxes
public void keyPressed(KeyEvent event){
	// Escape hides the frame and also switches GIS off in the applet.
	if(event.getKeyCode() == KeyEvent.VK_ESCAPE) {
		setVisible(false);
        applet.UserWantsGIS(false);
    }
}

public void keyReleased(KeyEvent event){}
public void keyTyped(KeyEvent event){}

public void actionPerformed(ActionEvent ev) {
	Object obj = ev.getSource();
	String s = ev.getActionCommand();
	if (obj instanceof Button) {
	  // Cancel leaves GISDL untouched; if this instance is shown again, the checkboxes keep their
	  // unapplied states.
	  if (s.equals("Cancel")) {
		setVisible(false);
		return;
	  }
	  if (s.equals("OK")) {
		// Example: with Generators checked and Barrs unchecked, slot 2 becomes 1.0 and slot 3
		// becomes 0.0; each call reassigns GISDL, so later writes build on the earlier result.
		if (Generators.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,2,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,2,0.0);
		if (Barrs.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,3,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,3,0.0);
		if (Loads.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,4,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,4,0.0);
		if (Lines.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,5,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,5,0.0);
		if (Transformers.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,9,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,9,0.0);
		// The flag is set only after all five slots are written, so anything reacting to changeGIS
		// sees the full update.
		applet.MySchematic.changeGIS = true;
		// The map repaint is skipped when no GIS view exists; changeGIS still records the change.
		if (applet.MyGIS !=null) applet.MyGIS.canvasMap.repaint();
		this.repaint();
		setVisible(false);
		return;
	  }
	}
}

} // end class GISEFrame
