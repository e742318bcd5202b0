package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;

// Window that hosts the analyzer panel of a PietEditFrame

class PietAnalyzerFrame extends Frame {

	PietEditFrame applet;
	PietAnalyzerPanel MyAnalyzerPanel = null;

	/**
	 * Opens at once with a fixed 400x250 size; the panel receives both the editor and this frame.
	 */
	public PietAnalyzerFrame(PietEditFrame app) {
		super("Piet Editor");
		applet = app;

		setBackground(Color.lightGray);
		setLayout(new BorderLayout());

		// The analyzer panel fills the center of the frame

		add("Center", MyAnalyzerPanel = new PietAnalyzerPanel(app,this));
		setSize(400, 250);
		setVisible(true);
		repaint();
	}

	// Painting is delegated to the analyzer panel

	public void paint(Graphics g) {
		if (MyAnalyzerPanel != null)
			MyAnalyzerPanel.repaint();
	}

	// On window close, hide the frame and detach it from the editor
	public boolean handleEvent(Event ev) {
		// Clearing the editor's reference lets it open a new analyzer window later instead of
		// reusing this hidden one.
		if (ev.id == Event.WINDOW_DESTROY) {
			setVisible(false);
			applet.MyAnalyzerFrame = null;
			return true;	
		}
		else
			return super.handleEvent(ev);
	}
}
