package de.braretro;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/**
 * How one object type is drawn, read from the tag file: colour, display levels, the image for the
 * whole map view (IMAGE) and the one for zoomed views (IMAGE1).
 */
class JMapTag {

	private String type_;
	private Vector vecLevels_ = new Vector();
	private Color color_ = null;
	private Image image_ = null;
	private Image image1_ = null;

	JMapTag(String type) {
		type_ = type;
	}

	public String getObjType() {
		return type_;
	}

	public void addLevels(Vector v) {
		// null is ignored. Levels are appended, so repeated calls accumulate.
		if (v != null) vecLevels_.addAll(v);
	}

	/** v holds the Integers r, g, b; anything else leaves the colour unset (null). */
	public void setColor(Vector v) {
		// Elements beyond the third are ignored. Each of the three must be an Integer, and Color
		// rejects values outside 0 to 255.
		if (v != null && v.size() >= 3)
			color_ = new Color(((Integer) v.elementAt(0)).intValue(), ((Integer) v.elementAt(1)).intValue(),
					((Integer) v.elementAt(2)).intValue());
	}

	public Color getColor() {
		return color_;
	}

	public void setImage(Image im) {
		image_ = im;
	}

	public Image getImage() {
		return image_;
	}

	public void setImage1(Image im) {
		image1_ = im;
	}

	/** The zoomed image; a tag without IMAGE1 uses its IMAGE. */
	public Image getImage1() {
		// A tag without IMAGE1 uses IMAGE in zoomed views too.
		return image1_ != null ? image1_ : image_;
	}
}
