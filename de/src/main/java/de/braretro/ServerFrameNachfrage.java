/*
 * Builds an AWT window that shows a Server's Kunde, KN and TN values under a "Nachfrage"
 * service-type heading, with a Repaint and an Exit button below them. The constructor creates one
 * GridBagLayout and one GridBagConstraints and passes both to createNachfrage, which lays out the
 * information rows. It then reuses the same constraints object for a spacer row and the button
 * row, so settings left by the builder method carry over. Closing the window or pressing Escape
 * only hides it, while the Exit button disposes it.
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

class ServerFrameNachfrage extends Frame implements KeyListener, ActionListener {

	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	/**
	 * Server whose fields supply the displayed values; it is assigned before any create method
	 * runs, because each builder reads its fields while adding labels.
	 */
	Server MyServer;
	Button button1;
	Button button2;

	/**
	 * Builds, packs and shows the window in one step, so callers need not call setVisible
	 * afterwards.
	 */
	public ServerFrameNachfrage(Server MMyServer) {

		super("Server visualization parameters");
		setBackground(Color.lightGray);
		MyServer = MMyServer;

		// The font comes from the static DeepEdit.TextFont; it is set on the frame before any
		// label is added, so child components without a font of their own inherit it.
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		// Lays out the heading and the information rows, and leaves c with anchor WEST, weightx
		// 0.0 and fill NONE, which the spacer and buttons below inherit unless reset.
		createNachfrage(gridbag, c);

		// A blank label with REMAINDER forms its own row, separating the information rows from the
		// buttons.
		c.gridwidth = 3;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		// Centers each button in its cell and gives it three columns, so Repaint and Exit sit side
		// by side on one row.
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 3;

		// actionPerformed matches on the action command: "Exit" disposes the frame, and any other
		// command, such as "Repaint", repaints it.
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

		// The trailing REMAINDER label closes the button row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);

		// Closing through the window decoration only hides the frame; its native resources stay
		// allocated until Exit calls dispose.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
			}
		});

		// pack sizes the frame to its components' preferred sizes, which fill NONE leaves
		// unstretched.
		pack();
		setVisible(true);

	} // Constructor

	/**
	 * Lays out a reservation view: a blue heading, service type "Reservation", a red status line,
	 * then Kunde, KN, TN, DATUM and ANTWORT from MyServer, one per row. Each row follows the same
	 * pattern: a caption and its value with gridwidth 3 and anchor WEST, then a blank REMAINDER
	 * label that ends the row.
	 */
	public void createUDL(GridBagLayout gridbag, GridBagConstraints c) {

		// fill NONE keeps every component at its preferred size, and weightx 1.0 gives the heading
		// row horizontal weight so that extra frame width goes to its column.
		c.fill = c.NONE;
		c.weightx = 1.0;

		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Wheeling Online Server Information", gridbag, c,
				Color.blue);
		// From here on weightx is 0.0, so the following rows claim no extra width of their own.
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
		// The String is read from MyServer when the label is built, so a later reassignment of the
		// field is not shown, and Repaint does not reread it.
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
	 * Uses the same row pattern as createUDL, but with service type "Angebot" and only the Kunde,
	 * KN and TN rows, with no status, DATUM or ANTWORT.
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

		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "  Service Type : ", gridbag, c);
		Utils.makeLabel(this, "Angebot", gridbag, c, Color.blue);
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
	 * Builds the layout the constructor uses: the heading, a blank row, service type "Nachfrage",
	 * then the Kunde, KN and TN rows from MyServer.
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

		// For example, caption "  Service Type : " and value "Nachfrage" each take three columns
		// in consecutive cells, and the blank REMAINDER label after them fills the rest of the
		// row, forcing the next caption onto a new row.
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
		// Only Escape reacts; it hides the frame rather than disposing it, matching the
		// window-closing handler.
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

		// Only Button sources are handled. The "Exit" command disposes the frame; any other
		// command just schedules a repaint, which redraws the existing labels without rereading
		// MyServer.
		if (obj instanceof Button) {
			if (label.equals("Exit"))
				dispose();
			else {
				repaint();
			}
		} // Button

	} // actionPerformed

} // class ServerFrameNachfrage
