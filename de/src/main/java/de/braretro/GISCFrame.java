/*
 * Shows a frame of four checkboxes that choose which fuel-network elements the GIS view draws:
 * injections, links, storages and customers, kept in slots 13 to 16 of the shared applet.GISDL
 * settings. The constructor reads each slot to set its checkbox, lays the rows out with one reused
 * GridBagConstraints, then packs and shows itself. Only OK copies the checkbox states back into
 * GISDL, marks the schematic through MySchematic.changeGIS and repaints the GIS map if present.
 * Cancel just hides the frame, while closing the window or Escape also calls
 * applet.UserWantsGIS(false).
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
class GISCFrame extends Frame implements KeyListener,ActionListener {
protected Font TextDialogFont;
protected FontMetrics TextDialogFontMetrics;
/**
 * Each checkbox mirrors one GISDL slot: Injections 13, Links 14, Storages 15, Customers 16; their
 * states reach GISDL only on OK.
 */
Checkbox Injections;
Checkbox Links;
Checkbox Storages;
Checkbox Customers;
GISFrame gf;
DeepEdit applet;
Button button1,button2;

public GISCFrame(GISFrame gisframe, DeepEdit ap) {
	super ("Fuel GIS Parameters");
  this.setBackground(Color.lightGray);
  this.setLocation(300,365);

	applet = ap;
	gf = gisframe;


	// set font used for all text
	TextDialogFont = new Font ("TimesRoman", Font.PLAIN, 10);
	TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
	this.setFont(TextDialogFont);

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	this.setLayout(gridbag);

	// c is reused for every component, and each addition takes the values c holds at that moment,
	// so the order of assignments below decides each cell's width and anchor.
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	c.gridwidth = 1;
	c.gridheight =1;
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"FUEL NETWORK GIS OPTIONS",gridbag, c, Color.blue);

	c.gridwidth = 6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag, c);


	// Each option row is an empty leading label, the caption, the checkbox and a spacer, all six
	// columns wide, closed by a REMAINDER spacer that ends the row.
	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this,"",gridbag, c);
	Utils.makeLabel(this,"Fuel Injections",gridbag, c);
	// Seeds the checkbox from GISDL slot 13 so the frame opens on the current setting.
	Injections = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,13));

	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this,"",gridbag, c);
	Utils.makeLabel(this,"Fuel Links",gridbag, c);
	Links = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,14));

	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this,"",gridbag, c);
	Utils.makeLabel(this,"Storages",gridbag, c);
	Storages = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,15));
	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

        c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this,"",gridbag, c);
	Utils.makeLabel(this,"Fuel Customers",gridbag, c);
	Customers = Utils.makeCheckbox(this,"",gridbag,c,Utils.get_State(applet.GISDL,16));

	Utils.makeLabel(this," ",gridbag, c);
	Utils.makeLabel(this," ",gridbag, c);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag, c);
	// A row of blank labels gives vertical space between the last option and the buttons.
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
	// Closing the window both hides the frame and tells the applet the user no longer wants GIS.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		setVisible(false);
		applet.UserWantsGIS(false);
		}
	});
setIconImage(applet.getFrameIconImage());
pack();
setVisible(true);
}

//not really used since we have no TextBoxes
public void keyPressed(KeyEvent event){
	// Escape acts like closing the window: it hides the frame and switches GIS off in the applet.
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
		// Example: with Injections checked and Links unchecked, slot 13 becomes 1.0 and slot 14
		// becomes 0.0; each call reassigns GISDL, so later writes build on the earlier result.
		if (Injections.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,13,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,13,0.0);
		if (Links.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,14,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,14,0.0);
		if (Storages.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,15,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,15,0.0);
		if (Customers.getState()) applet.GISDL = Utils.replaceIntPosition(applet.GISDL,16,1.0);
		else applet.GISDL = Utils.replaceIntPosition(applet.GISDL,16,0.0);
		// The flag is set after all four slots are written, so anything reacting to changeGIS sees
		// the complete update.
		applet.MySchematic.changeGIS = true;
		// The repaint is skipped when no GIS view exists; the flag still records the change.
		if (applet.MyGIS !=null) applet.MyGIS.canvasMap.repaint();
		this.repaint();
		setVisible(false);
		return;
	  }
	}
}

} // end class GISCFrame
