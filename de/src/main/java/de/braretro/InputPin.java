package de.braretro;

/**
 * A pin on the input side of a component. Everything but the flags lives in ComponentPin; the
 * flags are kept here too, so that a component can rebuild its pins (setPins) with the same
 * options.
 */
public class InputPin extends ComponentPin {

	/** the PIN_* options this pin was created with */
	protected int PinFlags;

	public InputPin(String name, int x, int y, int w, int h, int txo, int tyo, int fl) {
		super(name, x, y, w, h, txo, tyo, fl);
		// The flags also go to ComponentPin, and a copy is kept here for getFlags.
		PinFlags = fl;
	}

	/**
	 * Copy constructor: same name, position, size and flags, no connections.
	 */
	public InputPin(InputPin PinToCopy) {
		super(PinToCopy);
		// The copy takes the flags of the source pin.
		PinFlags = PinToCopy.PinFlags;
	}

	public int getFlags() {
		return PinFlags;
	}
}
