/*
 * Builds and immediately shows an AWT window that lists fields of a Server as coloured label rows,
 * with the rows chosen by the server's type string. The constructor sets up one GridBagLayout and
 * one shared GridBagConstraints and passes both to at most one of three row builders. It then
 * appends a spacer and a row with Repaint and Exit buttons. Each builder writes a blue title, a
 * blank row, and then rows made of a caption, a value and a blank label that closes the row.
 * Button clicks go to actionPerformed; closing the window only hides it, while Exit disposes it.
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
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Registers itself as the ActionListener of both buttons; the KeyListener methods only act if the
 * frame is added as a key listener somewhere.
 */
class ServerFrame extends Frame implements KeyListener, ActionListener {
    /**
     * Font shared with DeepEdit's text font so the window matches it; the metrics are measured for
     * that font in the constructor.
     */
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    /**
     * Source of every value shown (Type, Kunde, KN, TN, DATUM, ANTWORT); it is read once while
     * building the labels, so later changes to the Server do not appear in the window.
     */
    Server MyServer;
    Button button1;
    Button button2;

    public ServerFrame(Server MMyServer) {
        super("Server visualization parameters");
        setBackground(SystemColor.control);
	
        MyServer = MMyServer;
        // The font must be set before the labels are added so that pack() measures them with it.
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        // The comparisons are case-insensitive and start from the literal, so a null Type matches
        // none of them. Any type other than these three gets no info rows, and the window then
        // shows only the buttons.
        if ("UDL".equalsIgnoreCase(MyServer.Type)) createUDL(gridbag, c);
        if ("Angebot".equalsIgnoreCase(MyServer.Type)) createAngebot(gridbag, c);
        if ("Nachfrage".equalsIgnoreCase(MyServer.Type)) createNachfrage(gridbag, c);

        // Resets the shared constraints after a builder has changed them; the REMAINDER that
        // follows makes this blank label end the last info row, or fill the first row if no
        // builder ran.
        c.gridwidth = 3;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);

        // Centred, width-3 cells for the two buttons, which sit side by side in one row closed by
        // the blank label below.
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 3;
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
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);

        // Closing the window hides it but does not dispose it, so it keeps its components and
        // could be shown again; only the Exit button releases it.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                setVisible(false);
            }
        });

        // pack() must follow the last add() so the window is sized to the preferred sizes of all
        // the labels and buttons; the constructor then shows the window right away.
        pack();
        setVisible(true);
    }
    
    /**
     * Rows for a reservation-type server, covering customer, customer number, transaction number,
     * date and answer form. It relies on the caller's constraints object and leaves it changed,
     * with anchor WEST and gridwidth REMAINDER.
     */
    public void createUDL(GridBagLayout gridbag, GridBagConstraints c) {
        c.fill = c.NONE;
        c.weightx = 1;
        c.gridwidth = 1;
        c.gridheight = 1;

        c.anchor = GridBagConstraints.CENTER;
        // REMAINDER makes the title take a whole row; weightx 1 on this first row lets its column
        // absorb extra width.
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, "Wheeling Online Server Information", gridbag, c, Color.blue);
        c.gridwidth = 3;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0;
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        // Row pattern: the caption and the value each use gridwidth 3 and stay in one row, then
        // the blank label with REMAINDER ends that row. For example, the Status row holds the
        // caption, the red request text and a spacer.
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Service Type : ", gridbag, c);
        Utils.makeLabel(this, "Reservation", gridbag, c, Color.blue);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Status: ", gridbag, c);
        Utils.makeLabel(this, "!!! Wheeling request !!!", gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Kunde: ", gridbag, c, Color.black);
        // The value comes straight from the Server field; if it is empty the row shows only the
        // caption.
        Utils.makeLabel(this, MyServer.Kunde, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Kunde-Nummer: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.KN, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Transaktions-Nummer: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.TN, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Datum: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.DATUM, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Form der Antwort: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.ANTWORT, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
    }
    
    /**
     * Same layout as createUDL, with the service type shown as Angebot and only the customer,
     * customer number and transaction number rows.
     */
    public void createAngebot(GridBagLayout gridbag, GridBagConstraints c) {
        c.fill = c.NONE;
        c.weightx = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, "Wheeling Online Server Information", gridbag, c, Color.blue);
        c.gridwidth = 3;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0;
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Service Type : ", gridbag, c);
        Utils.makeLabel(this, "Angebot", gridbag, c, Color.blue);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Kunde: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.Kunde, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Kunde-Nummer: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.KN, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Transaktions-Nummer: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.TN, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
    }
    
    /**
     * Same rows as createAngebot, with the service type shown as Nachfrage.
     */
    public void createNachfrage(GridBagLayout gridbag, GridBagConstraints c) {
        c.fill = c.NONE;
        c.weightx = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, "Wheeling Online Server Information", gridbag, c, Color.blue);
        c.gridwidth = 3;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0;
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Service Type : ", gridbag, c);
        Utils.makeLabel(this, "Nachfrage", gridbag, c, Color.blue);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Kunde: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.Kunde, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Kunde-Nummer: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.KN, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "  Transaktions-Nummer: ", gridbag, c, Color.black);
        Utils.makeLabel(this, MyServer.TN, gridbag, c, Color.red);
        c.gridwidth = c.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);
    }
    
    @Override
    public void keyPressed(KeyEvent event) {
       // Escape hides the window in the same way as closing it, without disposing it.
       if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }
    @Override
    public void keyReleased(KeyEvent event) {
    }
    @Override
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Handles the two buttons added in the constructor, told apart by their action command.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();
        String label = ev.getActionCommand();
        int auxi = 0;

        // Only Button sources are handled; any other source is ignored.
        if (obj instanceof Button) {
            // Exit disposes the frame and frees its native resources. Any other command, which
            // here is only Repaint, asks AWT to redraw the window without rebuilding the labels.
            if (label.equals("Exit")) {
                dispose();
            } else {
                repaint();
            }
        }
    }
}
