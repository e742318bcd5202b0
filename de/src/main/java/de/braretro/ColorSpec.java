package de.braretro;

import java.awt.Color;
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Frame with a list of all available system colors to be used in your own
 * program.
 * <p>
 * The frame is shown as soon as it is created and hides and disposes itself
 * when it is closed:<br> <blockquote>
 * <code>ColorSpec cs = new ColorSpec("COLOR SPECIFICATION");</code>
 * </blockquote>
 * 
 */

public class ColorSpec extends java.awt.Frame {

	/**
	 * Constructor.
	 * 
	 * @param Titlet
	 *            the title of the Frame
	 */
	public ColorSpec(String Titlet) { // constructor
		// as SubClass of Frame: repeat construktor of Frame
		super(Titlet); // title of Frame
		setBackground(Color.lightGray);
		// create a new instance of ScrollPane
		final ScrollPane sc = new ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);
		sc.add(new SystemColorViewer(Titlet));
		// A unit step of 1 pixel makes arrow scrolling fine-grained.
		sc.getVAdjustable().setUnitIncrement(1);
		sc.getHAdjustable().setUnitIncrement(1);
		// set the initial size of the ScrollPane
		sc.setSize(150, 300);
		// append the ScrollPane to the Frame
		add(sc);

		// enable close operation on this Frame
		addWindowListener(new WindowAdapter() {
			// The frame is disposed, not just hidden, so the frame can't be shown again after
			// closing.
			public void windowClosing(WindowEvent we) {
				setVisible(false);
				dispose();
			}
		});

		// precalculate the size of the Frame with all its Elements
		pack();

		// resize the ScrollPane after packing the Frame
		sc.setSize(400, 400);

		setVisible(true);
	} // end constructor

}
