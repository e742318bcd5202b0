package de.braretro;

import java.awt.Graphics2D;

/**
 * Measurement point of the fdb network: one input pin, whose name the PIET text
 * dialog changes. The analyzer lists the probes of the PIET schematic.
 */
class fdb_Probe extends fdb_comp {

	public fdb_Probe(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod) {
		super(x, y, 3, 3, 0, 0, 3, 3, 1, 0, entryperiod, exitperiod);
		ComponentName = "Probe";
		ClassName = "fdb_Probe";
		IPin[0] = new InputPin("Probe", 0, 3, 2, -2, 0, -1, ComponentPin.PIN_NORMAL);
		RegisterPins(PinGrid, x, y);
	}

	public fdb_Probe(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
	}

	public comp Copy(int xo, int yo) {
		return new fdb_Probe(this, xo, yo);
	}

	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
		super.draw(g, xp, yp, gs, Modifiedstate);
		// Grid positions are shifted by the view origin and scaled by gs: Pos (10,5), origin (8,4)
		// and gs 4 give the pixel corner (8,4).
		int x = Pos.x - xp;
		int y = Pos.y - yp;
		g.setColor(ProbeColor);
		g.drawRect(x * gs, y * gs, 3 * gs, 3 * gs);
		g.drawLine(x * gs, (y + 3) * gs, (x + 3) * gs, y * gs);
		// The name starts one cell right of the three-cell box and is skipped when no input pin
		// exists.
		if (IPin[0] != null) g.drawString(IPin[0].getName(), (x + 4) * gs, (y + 1) * gs);
	}
}
