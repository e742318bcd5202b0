package de.braretro;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

/**
 * This class is used to hold all informations about individual component pins
 * (e.g. circuit connections). It takes place in the super-class for all other
 * components, such as buffers, gates and so on.
 * <p>
 * Use the copy constructor
 * {@link de.braretro.ComponentPin#ComponentPin(ComponentPin) ComponentPin()} to
 * create the pin instances of a copied component.
 * 
 */

public abstract class ComponentPin {
	/**
	 * field for holding all objects this pin is connected with
	 */
	protected Vector ConnComps;
	/**
	 * current voltage level on this pin
	 */
	private int Level = 0;
	/**
	 * "old" voltage level (level the pin had before the last call of setLevel)
	 */
	private int OldLevel = 0;
	/**
	 * the pins position relative to the component position (grid units)
	 */
	protected Point PinPos;
	/**
	 * the extent of the pin line drawn on screen (grid units)
	 */
	private Dimension PinDim;
	/**
	 * pin name (e.g. I0)
	 */
	private String Name;
	/**
	 * flags for pin properties and selected options (e.g. invertive, text
	 * invisible on screen, ...)
	 */
	private int Flags;
	/**
	 * relative x-component offset of the text name displayed on screen with
	 * respect to the pin position
	 */
	private int TextXoffs;
	/**
	 * relative y-component offset of the text name displayed on screen with
	 * respect to the pin position
	 */
	private int TextYoffs;
	/**
	 * pin type: normal operation mode (no opt. enabled)
	 */
	public static final int PIN_NORMAL = 0;
	/**
	 * pin type: inverted logic (level read back inverted)
	 */
	public static final int PIN_NEGATIVE = 1;
	/**
	 * pin type: text invisible option (name not displayed in circuit window)
	 */
	public static final int PIN_TEXT_INVISIBLE = 2;
	/**
	 * pin type: mark this pin as edge-triggered
	 */
	public static final int PIN_EDGETRIGGERED = 4;

        public static final int PIN_NOACTION = 8;

	/**
	 * Font for displaying text on the component.
	 */
	private final Font PinFont;

	/**
	 * Copy constructor for ComponentPin.
	 * 
	 * @param PinToCopy
	 *            is the pin to be obtained
	 */

	public ComponentPin(ComponentPin PinToCopy) {

		// This check runs only when assertions are on; otherwise a null argument fails with a
		// NullPointerException on the next line.
		assert (PinToCopy != null) : "Why you are creating a copy of a null Pin? Are you sure you created all component pins for this object?";
		Name = PinToCopy.Name;
		// The position and size are new objects, so moving a copied pin does not move the source
		// pin. The connection list and the levels are not copied, and the levels start again at 0.
		PinPos = new Point(PinToCopy.PinPos.x, PinToCopy.PinPos.y);
		PinDim = new Dimension(PinToCopy.PinDim.width, PinToCopy.PinDim.height);
		Flags = PinToCopy.Flags;
		TextXoffs =  PinToCopy.TextXoffs;
		TextYoffs = PinToCopy.TextYoffs;
		// The font is always the shared editor font, never the source pin's.
		PinFont = DeepEdit.TextFont;

	}

	/**
	 * Constructor for ComponentPin.
	 * 
	 * @param name
	 *            is the pin name (e.g. I1)
	 * @param x
	 *            is the x-coordinate of the pins position (component middle as
	 *            origin = 0)
	 * @param y
	 *            is the y-coordinate of the pins position (component middle as
	 *            origin = 0)
	 * @param w
	 *            is the width of the pins size
	 * @param h
	 *            is the height of the pins size
	 * @param txo
	 *            is the relative x-component offset of the text name displayed
	 *            on screen with respect to the pin position
	 * @param tyo
	 *            is the relative y-component offset of the text name displayed
	 *            on screen with respect to the pin position
	 * @param fl
	 *            is a combination of the PIN_* options defined above
	 *            (or PIN_NORMAL)
	 */
	public ComponentPin(String name, int x, int y, int w, int h, int txo,
			int tyo, int fl) {

		Name = name;
		TextXoffs = txo;
		TextYoffs = tyo;
		PinPos = new Point(x, y);
		PinDim = new Dimension(w, h);
		Flags = fl;
		PinFont = DeepEdit.TextFont;
	}

	/**
	 * Draw this component pin on the screen (using graphics g)
	 * 
	 * @param g
	 *            is the graphics class
	 * @param x
	 *            is the x-coordinate of the component position (+midpoint)
	 * @param y
	 *            is the y-coordinate of the component position (+midpoint)
	 * @param gs
	 *            is the grid-size for scaling (especially for zoom mode)
	 */
	public void draw(Graphics2D g, int x, int y, int gs) {

		// The pin offset is added to the component position before scaling. Example: x=10,
		// PinPos.x=-2, gs=8 gives 64.
		g.drawLine((x + PinPos.x) * gs, (y + PinPos.y) * gs,
				(x + PinPos.x + PinDim.width) * gs, (y + PinPos.y
						+ PinDim.height)
						* gs);
		if (DeepEdit.ShowPins)
			g.fillRect((int)((x+PinPos.x-0.1)*gs),(int)((y+PinPos.y-0.1)*gs),(int) (0.4 * gs),(int) (0.4 * gs));
	}

	/**
	 * Highlight the pin (e.g. for pin selection).
	 * 
	 * @param g
	 *            is the graphics class
	 * @param x
	 *            is the x-coordinate of the component position (+midpoint)
	 * @param y
	 *            is the y-coordinate of the component position (+midpoint)
	 * @param gs
	 *            is the grid-size for scaling (especially for zoom mode)
	 */

	public void HighlightPin(Graphics2D g, int x, int y, int gs) {

		g.setColor(Color.RED);
		g.setStroke(new BasicStroke(2));
		// The box is one grid unit wide, starting 0.4 units up and left of (x, y), so it sits
		// roughly centred on that point. The caller must pass the pin's own position, not the
		// component's.
		g.drawRect((int) ((x - 0.4) * gs), (int) ((y - 0.4) * gs), gs, gs);

	}

	/**
	 * Get the voltage level behind the pin (on the side of ComponentPin).
	 */

	public int getLevel() {

		// With PIN_NEGATIVE set, level 0 reads as 5 and any other value reads as 0. The stored
		// Level itself is never inverted.
		if ((Flags & PIN_NEGATIVE) == 0)
			{
			return Level;
			}
		else
			{
                        if (Level == 0) 
					{
					return 5;	
					}
			else 
					{
					return 0;
					}
			}

	}

	/**
	 * Gets the old voltage level behind the pin (on the side of ComponentPin). 
	 */

	public int getOldLevel() {

		// This applies the same inversion as getLevel, so edge checks comparing old and new levels
		// see the logical values.
		if ((Flags & PIN_NEGATIVE) == 0)
			{
			return OldLevel;
			}
		else
			{
                        if (OldLevel == 0) 
					{
					return 5;	
					}
			else 
					{
					return 0;
					}
			}

	}



	/**
	 * Set voltage level behind the pin (on the side of ComponentPin).
	 * 
	 * @param l
	 *            is the logical level to be updated
	 */
	public void setLevel(int l) {
	// Each call moves the previous level to OldLevel, even when the new value is the same. So
	// after two equal sets, OldLevel equals Level and no edge shows.
	OldLevel=Level;
	Level = l;

	}

	/**
	 * Get the pins name.
	 */
	public String getName() {

		return Name;
	}

	/**
	 * Set the pins name.
	 * 
	 * @param n
	 *            is the new name of the ComponentPin
	 */

	public void setName(String n) {

		// A null name is ignored and the current name is kept.
		if (n != null) {
			Name = n;
		}
	}

}
