/*
 * Edits one investor (mdb_inv) in a GridBag form. The constructor copies its name, logo and
 * entry/exit period and month into text fields and shows the frame at once. OK, or Enter in any
 * text field, first parses the four numbers and only then writes anything back. It then stores all
 * six values, calls CheckActive with the period and month the frame was opened with, and refreshes
 * the main frame and the simulation set-up. Select Units opens an mdb_invDialog on the same
 * investor. Each path that closes the frame also sets DeepEdit.frame.MyTextmdb_invChangeFrame to
 * null.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens to its own buttons and text fields; of the KeyListener methods only keyPressed does
 * anything.
 */
class mdb_invFrame extends java.awt.Frame implements KeyListener, ActionListener {
  /**
   * Handed on to mdb_invDialog when Select Units is pressed.
   */
  DeepEdit applet;
  String text;
  String text0;
  String alpha;
  String beta;
  String gamma;
  String cost;
  String receipts;

  String entryperiod;
  String exitperiod;
  String entrymonth;
  String exitmonth;

  /**
   * Period and month the frame was opened for; they can't be edited here and are passed to
   * CheckActive after a save.
   */
  public int actperiod;
  public int actmonth;

  public int num;

  /**
   * Created anew on each Select Units press, so a second press replaces the reference.
   */
  mdb_invDialog dlg;

  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  List MyList = null;
  Choice MyChoice1 = null;

  /**
   * MyTextField is the name and MyTextField0 the logo; MyTextField6 and MyTextField7 are the entry
   * and exit period, MyTextFielda and MyTextFieldb the entry and exit month.
   */
  TextField MyTextField0 = null;
  TextField MyTextField = null;

  TextField MyTextField1 = null;
  TextField MyTextField2 = null;
  TextField MyTextField3 = null;
  TextField MyTextField4 = null;
  TextField MyTextField5 = null;

  TextField MyTextField6 = null;
  TextField MyTextField7 = null;
  TextField MyTextField8 = null;
  TextField MyTextField9 = null;
  TextField MyTextField10 = null;

  TextField MyTextFielda = null;
  TextField MyTextFieldb = null;

  Label MyLabel = null;

  /**
   * Read in the constructor and written back only on OK or Enter.
   */
  mdb_inv Actmdb_inv = null;

  /**
   * Investor is read at once, so it must not be null; the frame is packed and made visible before
   * the constructor returns.
   */
  mdb_invFrame(DeepEdit app, mdb_inv Investor, int aactperiod, int aactmonth) {
    super("Change Investor");
    this.Actmdb_inv = Investor;
    this.setBackground(Color.lightGray);
    applet = app;
    actperiod = aactperiod;
    actmonth = aactmonth;
    text = Actmdb_inv.getName();
    text0 = Actmdb_inv.getlogo();

    receipts = String.valueOf(Actmdb_inv.getreceipts());
    cost = String.valueOf(Actmdb_inv.getcost());

    alpha = String.valueOf(Actmdb_inv.getalpha());
    beta = String.valueOf(Actmdb_inv.getbeta());
    gamma = String.valueOf(Actmdb_inv.getgamma());

    entryperiod = String.valueOf(Actmdb_inv.getentry_period());
    exitperiod = String.valueOf(Actmdb_inv.getexit_period());
    entrymonth = String.valueOf(Actmdb_inv.getentry_month());
    exitmonth = String.valueOf(Actmdb_inv.getexit_month());
    // //-----------------------------------------------------
    // Define the Fonts and FontMetrics to be used in the Window
    this.TextDialogFont = DeepEdit.TextFont;
    // Setting the frame font lets AWT children that have no font of their own use TextDialogFont.
    this.TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
    this.setFont(TextDialogFont);
    // //-----------------------------------------------------
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    this.setLayout(gridbag);

    // Components keep their preferred size; spare width is spread while weightx is 1.0, which
    // holds until the economic header sets it to 0.0.
    c.fill = GridBagConstraints.NONE; // GridBag-Parameter
    c.weightx = 1.0;

    // ------------- Name :
    c.gridwidth = 4;
    // Each of these rows is a label of width 4 followed by a field with REMAINDER, which closes
    // the row.
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "NAME:", gridbag, c, Color.blue);
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    MyTextField = Utils.makeTField(this, text, gridbag, c, 16);
    MyTextField.addActionListener(this);

    // ------------- Logo :
    c.weightx = 1.0;
    c.gridwidth = 4;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Logo:", gridbag, c, Color.blue);
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    MyTextField0 = Utils.makeTField(this, text0, gridbag, c, 16);
    MyTextField0.addActionListener(this);

    // ------------- Units : opens the unit selection dialog
    Button buttonsel = new Button("Select Units");
    // c still carries REMAINDER from the logo field, so the button takes a row of its own.
    gridbag.setConstraints(buttonsel, c);
    this.add(buttonsel);
    buttonsel.setActionCommand("Select Units");
    buttonsel.addActionListener(this);
    // ------------------------------------------------------------------------------

    // ------------- Economic information header:
    c.gridwidth = 6;
    // With REMAINDER in force, the blank spacer and the header each fill a whole row.
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    c.weightx = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue);

    // ------------- Entry Period = Text Field
    c.gridwidth = 6;
    // Each cell has width 6; a row runs caption, field, unit label, caption, field, unit label,
    // and the REMAINDER on the last label closes it.
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Entry Period:", gridbag, c);
    MyTextField6 = Utils.makeTField(this, entryperiod, gridbag, c, 10);
    MyTextField6.addActionListener(this);
    Utils.makeLabel(this, "year", gridbag, c);

    // ------------- Exit Period = Text Field
    Utils.makeLabel(this, "Exit Period:", gridbag, c);
    MyTextField7 = Utils.makeTField(this, exitperiod, gridbag, c, 10);
    MyTextField7.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "year", gridbag, c);
    // ------------

    // ------------- Text Entry Month= Text Field
    c.gridwidth = 6;
    // Blank labels fill the caption cells so the month fields sit under the period fields of the
    // row above.
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, " ", gridbag, c);
    MyTextFielda = Utils.makeTField(this, entrymonth, gridbag, c, 10);
    MyTextFielda.addActionListener(this);
    Utils.makeLabel(this, "month", gridbag, c);

    // ------------- exit Month = Text Field
    Utils.makeLabel(this, " ", gridbag, c);
    MyTextFieldb = Utils.makeTField(this, exitmonth, gridbag, c, 10);
    MyTextFieldb.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "month", gridbag, c);
    // ------------
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    // ------------- OK Button
    c.anchor = GridBagConstraints.CENTER;
    // Button row: blank, OK, blank, Cancel, blank, then a REMAINDER blank to close the row; the
    // blanks space the buttons apart.
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Button button1 = new Button("OK");
    gridbag.setConstraints(button1, c);
    this.add(button1);
    button1.setActionCommand("OK");
    button1.addActionListener(this);

    // ------------- Cancel Button
    Utils.makeLabel(this, " ", gridbag, c);
    Button button2 = new Button("Cancel");
    gridbag.setConstraints(button2, c);
    this.add(button2);
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);

    Utils.makeLabel(this, " ", gridbag, c);
    // ------------
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    // Add a Window Listener:
    this.addWindowListener(new WindowAdapter() {
      // The close box discards the frame without writing anything to the investor.
      public void windowClosing(WindowEvent event) {
        setVisible(false);
        dispose();
        DeepEdit.frame.MyTextmdb_invChangeFrame = null;
      }
    });
    // Set an Icon
    this.setIconImage(app.getFrameIconImage());
    this.pack();
    this.setVisible(true);
  }

  public void paint(Graphics g) {
  } // end of paint

  // ---------------------------------------------------------
  public void keyPressed(KeyEvent event) {
    // Escape discards edits just as Cancel does.
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
      setVisible(false);
      dispose();
      DeepEdit.frame.MyTextmdb_invChangeFrame = null;
    }
  } // end of keypressed

  public void keyReleased(KeyEvent event) {
  } // end of keyreleased

  public void keyTyped(KeyEvent event) {
  } // end of keytyped

  /**
   * Only TextField and Button sources are handled; the action command decides what happens.
   */
  public void actionPerformed(ActionEvent ev) {
    Object obj = ev.getSource();
    String label = ev.getActionCommand();
    if (obj instanceof TextField || obj instanceof Button) {
      // open the unit selection dialog
      if (label.equals("Select Units")) {
        // The dialog gets the same investor object, and this frame is not hidden.
        dlg = new mdb_invDialog(this, applet, Actmdb_inv);
        dlg.setVisible(true);
      }
      // Enter in any text field commits like OK, so pressing Enter in the name field saves all six
      // values.
      if (label.equals("OK") || obj instanceof TextField) {
        this.setVisible(false);
        // The frame is hidden first and shown again only when a number fails to parse.
        if (Actmdb_inv != null) {
          // Read all the information into the mdb_inv
          try {
            // All numbers are read first; if one fails to parse, nothing has been applied yet.
            int newEntryPeriod = Integer.parseInt(MyTextField6.getText());
            int newExitPeriod = Integer.parseInt(MyTextField7.getText());
            int newEntryMonth = Integer.parseInt(MyTextFielda.getText());
            int newExitMonth = Integer.parseInt(MyTextFieldb.getText());
            Actmdb_inv.setName(MyTextField.getText());
            Actmdb_inv.setlogo(MyTextField0.getText());
            Actmdb_inv.setentry_period(newEntryPeriod);
            Actmdb_inv.setexit_period(newExitPeriod);
            Actmdb_inv.setentry_month(newEntryMonth);
            Actmdb_inv.setexit_month(newExitMonth);
            // CheckActive runs after the new entry and exit values are set, using the period and
            // month captured when the frame was opened.
            Actmdb_inv.CheckActive(this.actperiod, this.actmonth);
          } catch (Exception e) {
            // Every exception is shown in a dialog on DeepEdit.frame, including one thrown by a
            // setter or by CheckActive after some values were already stored.
            String message = e.toString();
            String[] DlgButtons = { "OK" };
            new SimpleDialog(DeepEdit.frame, "Reading Investor information", message, DlgButtons, 1,
                0, 0, 1);
            // A parse error keeps the form open; for example '2O30' in Entry Period leaves the
            // investor untouched and shows the frame again for correction.
            if (e instanceof NumberFormatException) {
              setVisible(true);
              return;
            }
          }
          // After a number format error the frame stays open; other errors still refresh and set up.
          DeepEdit.frame.updatecomponent();
          DeepEdit.SimulateSetUp();
        }
        // Reached after a save, after a non-parse error, or when no investor is attached, in which
        // case both refresh calls are skipped.
        this.dispose();
        DeepEdit.frame.MyTextmdb_invChangeFrame = null;
        // release the unit dialog
        if (dlg != null) {
          dispose();
          dlg = null;
        }
      }
      // ---------------------------------------------------------------------------
      if (label.equals("Cancel")) {
        // Cancel writes nothing back, so any typed values are lost.
        this.setVisible(false);
        dispose();
        DeepEdit.frame.MyTextmdb_invChangeFrame = null;
        // release the unit dialog
        if (dlg != null) {
          dispose();
          dlg = null;
        }
      }
      // ---------------------------------------------------------------------------
    }
  } // end of action Performed
}
