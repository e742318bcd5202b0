/*
 * Builds an AWT window that shows a Server's Kunde, KN and TN values under an "Angebot Spanien"
 * service-type heading, with a Repaint and an Exit button. The constructor creates one
 * GridBagLayout and one GridBagConstraints and hands both to createAngebot to lay out the
 * information rows. It then reuses the same constraints object for a spacer row and the button
 * row, so whatever the builder left in it carries over. Closing the window or pressing Escape only
 * hides it, while Exit disposes it.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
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

class ServerFrameSpanien extends Frame implements KeyListener, ActionListener {

	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	/**
	 * Source of every displayed value; it is stored before the builder method runs, because that
	 * method reads its fields.
	 */
	Server MyServer;
	Button button1;
	Button button2;

	/**
	 * Constructs the whole window and makes it visible before returning.
	 */
	public ServerFrameSpanien(Server MMyServer) {

		super("Server visualization parameters");
		setBackground(Color.lightGray);
		MyServer = MMyServer;

		// Uses the static DeepEdit.TextFont for the frame, set before labels are added so they
		// inherit it.
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		// Adds the heading and information rows; afterwards c still holds anchor WEST, weightx 0.0
		// and fill NONE from the last row.
		createAngebot(gridbag, c);

		c.gridwidth = 3;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// A blank full-width row separates the information from the buttons.
		Utils.makeLabel(this, " ", gridbag, c);

		// Centered cells three columns wide place Repaint and Exit next to each other on the same
		// row.
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 3;

		// The action command, not the button label, decides what actionPerformed does.
		Button button1 = new Button("Repaint");
		button1.setActionCommand("Repaint");
		button1.addActionListener(this);
		gridbag.setConstraints(button1, c);
		add(button1);
		Button button2 = new Button("Exit");
		button2.setActionCommand("Exit");
		button2.addActionListener(this);
		gridbag.setConstraints(button2, c);
		add(button2);

		// A REMAINDER spacer ends the button row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		// The close box hides the frame without disposing it, so it keeps its resources.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
			}
		});

		// Sizes the frame to fit its components at their preferred sizes, then shows it.
		pack();
		setVisible(true);

	} // Constructor

	/**
	 * Reservation layout: heading, service type "Reservation", a red status line, and rows for
	 * Kunde, KN, TN, DATUM and ANTWORT. Every row is a caption and a value, each three columns
	 * wide and left-anchored, then a blank REMAINDER label that closes the row.
	 */
	public void createUDL(GridBagLayout gridbag, GridBagConstraints c) {

		// With fill NONE, components keep their natural size; weightx 1.0 makes the heading row
		// absorb extra frame width.
		c.fill = c.NONE;
		c.weightx = 1.0;

		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Wheeling Online Server Information", gridbag, c,
				Color.blue);
		// weightx drops to 0.0, so later rows take no extra width.
		c.gridwidth = 3;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Service Type : ", gridbag, c);
		Utils.makeLabel(this, "Reservation", gridbag, c, Color.blue);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Status: ", gridbag, c);
		Utils.makeLabel(this, "!!! Wheeling request !!!", gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Kunde: ", gridbag, c, Color.black);
		// The field's value is captured when its label is built; later changes to MyServer are not
		// shown, even after Repaint.
		Utils.makeLabel(this, MyServer.Kunde, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Kunde-Nummer: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.KN, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Transaktions-Nummer: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.TN, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Datum: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.DATUM, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Form der Antwort: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.ANTWORT, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

	} // createUDL

	/**
	 * Builds the layout the constructor uses: heading, blank row, service type "Angebot Spanien",
	 * then rows for Kunde, KN and TN.
	 */
	public void createAngebot(GridBagLayout gridbag, GridBagConstraints c) {

		c.fill = c.NONE;
		c.weightx = 1.0;

		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Wheeling Online Server Information", gridbag, c,
				Color.blue);
		c.gridwidth = 3;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		// Example row: "  Service Type : " and "Angebot Spanien" each take three columns, and the
		// REMAINDER spacer pushes the next caption to a new row.
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Service Type : ", gridbag, c);
		Utils.makeLabel(this, "Angebot Spanien", gridbag, c, Color.blue);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Kunde: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.Kunde, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Kunde-Nummer: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.KN, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Transaktions-Nummer: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.TN, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

	} // createAngebot

	/**
	 * Same rows as createAngebot, but the service type reads "Nachfrage".
	 */
	public void createNachfrage(GridBagLayout gridbag, GridBagConstraints c) {

		c.fill = c.NONE;
		c.weightx = 1.0;

		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Wheeling Online Server Information", gridbag, c,
				Color.blue);
		c.gridwidth = 3;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Service Type : ", gridbag, c);
		Utils.makeLabel(this, "Nachfrage", gridbag, c, Color.blue);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Kunde: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.Kunde, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Kunde-Nummer: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.KN, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Transaktions-Nummer: ", gridbag, c, Color.black);
		Utils.makeLabel(this, MyServer.TN, gridbag, c, Color.red);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

	} // createNachfrage

	// KEY INTERFACE
	public void keyPressed(KeyEvent event) {
		// Escape hides the frame, the same as closing the window; other keys are ignored.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
			setVisible(false);
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	// ACTION LISTENER
	public void actionPerformed(ActionEvent ev) {

		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		int auxi = 0;

		// Non-Button sources are ignored. "Exit" disposes the frame; any other command repaints
		// the labels as they were built.
		if (obj instanceof Button) {
			if (label.equals("Exit"))
				dispose();
			else {
				repaint();
			}
		} // Button

	} // actionPerformed

} // class ServerFrameSpanien
