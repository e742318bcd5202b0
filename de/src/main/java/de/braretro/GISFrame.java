/*
 * Builds and shows the GIS options window, which edits the applet's shared GISDL positions and the
 * map settings held by applet.MyGIS. The constructor lays out the rows. Six Options buttons open
 * sub-windows for the three networks and their three pairwise links, and each press builds a fresh
 * one. Three text fields and four checkboxes collect general display settings. Nothing is written
 * back until Repaint, which copies checkbox states into GISDL positions 1, 6, 7 and 8, sets
 * applet.MySchematic.changeGIS, repaints the map and parses the text fields into MyGIS. Exit, the
 * window close box and Escape hide the window and call applet.UserWantsGIS(false).
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//***********************************************************************
//*********** G I S *******************************
//***********************************************************************
class GISFrame extends Frame implements KeyListener, ActionListener {
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
  /**
   * Shared owner of state: GISDL is read when the checkboxes are built and rewritten on Repaint,
   * and MySchematic and MyGIS are touched there too.
   */
  DeepEdit applet;
  Checkbox MyCheckbox1, MyCheckbox2, MyCheckbox3, MyCheckbox4;
  /**
   * Their text is only parsed on Repaint, so edits have no effect until that button is pressed.
   */
  TextField MyTextField1 = null, MyTextField2 = null,  MyTextField3 = null;
  Button tOp,cOp,eOp,tcOp,teOp,ceOp;
  /**
   * Each holds the most recent window opened by the matching Options button; a new press replaces
   * the reference with a new window.
   */
  GISTFrame myGISTFrame;
  GISCFrame myGISCFrame;
  GISEFrame myGISEFrame;
  GISTCFrame myGISTCFrame;
  GISTEFrame myGISTEFrame;
  GISCEFrame myGISCEFrame;
  Choice regionsCho = null;
  Button button1,button2;
  // ==================================================================================
  // ===================== CONSTRUCTOR OF CLASS GISFrame ===============================
  // ==================================================================================
  public GISFrame(DeepEdit aapplet) {
    super("GIS Visualization Parameters");
    setBackground(Color.lightGray);
    // Top of the screen at x 300; GISTCFrame opens at the same x, 365 pixels lower.
    setLocation(300,0);
    applet = aapplet;
    // Set on the frame so components added without their own font inherit this 10-point face.
    TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);      // TextDialog
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.CENTER;
    // REMAINDER makes the title the last cell of its row, so the next component starts a new row.
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this, "GEOGRAPHICAL NETWORKS INFORMATION", gridbag, c,Color.blue);

    // The first gridwidth value is overwritten at once; gridx -1 is GridBagConstraints.RELATIVE,
    // placing each cell after the previous one.
    c.gridwidth = 6; c.gridx=-1; c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    // Row pattern used for every option row: cells of width 6, an empty padding label first, then
    // the label and button, with REMAINDER on the final padding label to close the row.
    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "", gridbag, c);
    Utils.makeLabel(this, "Transport Network (T)", gridbag, c);
    tOp = new Button("Options");
    tOp.setActionCommand("TOptions");
    tOp.addActionListener(this);
    gridbag.setConstraints(tOp, c);
    add(tOp);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "", gridbag, c);
    Utils.makeLabel(this, "Fuel Network (C)", gridbag, c);
    cOp = new Button("Options");
    cOp.setActionCommand("COptions");
    cOp.addActionListener(this);
    gridbag.setConstraints(cOp, c);
    add(cOp);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "", gridbag, c);
    Utils.makeLabel(this, "Electricity Network (E)", gridbag, c);
    eOp = new Button("Options");
    eOp.setActionCommand("EOptions");
    eOp.addActionListener(this);
    gridbag.setConstraints(eOp, c);
    add(eOp);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "", gridbag, c);
    Utils.makeLabel(this, "Interrelation T-C", gridbag, c);
    tcOp = new Button("Options");
    tcOp.setActionCommand("TCOptions");
    tcOp.addActionListener(this);
    gridbag.setConstraints(tcOp, c);
    add(tcOp);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "", gridbag, c);
    Utils.makeLabel(this, "Interrelation T-E", gridbag, c);
    teOp = new Button("Options");
    teOp.setActionCommand("TEOptions");
    teOp.addActionListener(this);
    gridbag.setConstraints(teOp, c);
    add(teOp);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "", gridbag, c);
    Utils.makeLabel(this, "Interrelation C-E", gridbag, c);
    ceOp = new Button("Options");
    ceOp.setActionCommand("CEOptions");
    ceOp.addActionListener(this);
    gridbag.setConstraints(ceOp, c);
    add(ceOp);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);
    // ------- General OPTIONS --------------------
    c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "GIS DISPLAY GENERAL OPTIONS", gridbag, c,Color.blue);

    c.gridwidth = 6; c.gridx=-1; c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "HighR. Bound:", gridbag, c);
    // Starts at "200" rather than reading MyGIS.HR, so pressing Repaint without editing writes 200
    // back.
    MyTextField1 = Utils.makeTField(this, "200", gridbag, c, 10);
    Utils.makeLabel(this, " km", gridbag, c);
    Utils.makeLabel(this, "", gridbag, c);
    Utils.makeLabel(this, "", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Grid Step:", gridbag, c);
    MyTextField2 = Utils.makeTField(this, "1", gridbag, c, 10);
    Utils.makeLabel(this, " \u00b0 lon", gridbag, c);
    Utils.makeLabel(this, "", gridbag, c);
    // Latitude step sits in the fifth cell of the row, after an empty spacer label, and its unit
    // label closes the row.
    MyTextField3 = Utils.makeTField(this, "1", gridbag, c, 10);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " \u00b0 lat", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Names:", gridbag, c);
    // Initial state comes from GISDL position 1, the same position Repaint writes for this box.
    MyCheckbox1 = Utils.makeCheckbox(this, "", gridbag, c, Utils.get_State(applet.GISDL,1));
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Big Cities:", gridbag, c);
    // Checkbox numbering does not follow screen order: Big Cities is box 4 at position 6, Small
    // Cities box 2 at position 7 and Comments box 3 at position 8.
    MyCheckbox4 = Utils.makeCheckbox(this, "", gridbag, c, Utils.get_State(applet.GISDL,6));
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, "Small Cities:", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    MyCheckbox2 = Utils.makeCheckbox(this, "", gridbag, c, Utils.get_State(applet.GISDL,7));

    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Comments:", gridbag, c);
    MyCheckbox3 = Utils.makeCheckbox(this, "", gridbag, c, Utils.get_State(applet.GISDL,8));
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    c.gridwidth = 1; c.gridheight = 1;
    c.gridwidth = 6; c.gridx=-1; c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    // This local shadows the button1 field, so the field stays null; the listener identifies the
    // button by its action command instead.
    Button button1 = new Button("Repaint");
    button1.setActionCommand("Repaint");
    button1.addActionListener(this);
    gridbag.setConstraints(button1, c);
    add(button1);
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    Button button2=new Button("Exit");
    button2.setActionCommand("Exit");
    button2.addActionListener(this);
    gridbag.setConstraints(button2, c);
    add(button2);
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this, " ", gridbag, c);
    //*****************************************************************************
    // Vinculamos un WindowAdapter personalizado a nuestro objeto Frame,
    // para contar con la capacidad de salir con una sola invocación
    // al ser cerrada la ventana por el usuario
    //*****************************************************************************
    this.addWindowListener(
      new WindowAdapter() {
        // Hides without disposing, so the same frame can be shown again, and tells the applet the
        // GIS view is no longer wanted.
        public void windowClosing(WindowEvent e) {
          setVisible(false);
          applet.UserWantsGIS(false);
        } // windowClosing
      } // WindowAdapter
    );
    //*****************************************************************************
    this.setIconImage(applet.getFrameIconImage());
    // pack sizes the frame to the preferred sizes of the grid's components before it is shown.
    this.pack();
    this.setVisible(true);
  }
  // ==================================================================================
  // ===================================== EVENT HANLDING ==============================
  // ==================================================================================

  // === LISTEN for KEYS ====================================
  public void keyPressed(KeyEvent e) {
    // quit if press ESCAPE key
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      // Same exit path as the Exit button and the close box.
      this.setVisible(false);
      applet.UserWantsGIS(false);
    }
  }
  public void keyReleased(KeyEvent e) {
  }
  public void keyTyped(KeyEvent e) {
  }


  /**
   * Dispatches on the action command string, and only for events whose source is a Button.
   */
  public void actionPerformed(ActionEvent ev) {
    Object obj = ev.getSource();
    String str = ev.getActionCommand();
    if (obj instanceof Button) {
      // === Button ==> Exit ===
      if (str.equals("Exit")) {
          this.setVisible(false);
          applet.UserWantsGIS(false);
      }
      // === Button ==> Repaint ===
      else if (str.equals("Repaint")) {
        // Writes both 1 and 0, so each position always ends up matching its checkbox. For example,
        // unchecked Names sets position 1 to 0 even if it was 1 before.
        if (MyCheckbox1.getState()) {
              applet.GISDL = Utils.replaceIntPosition(applet.GISDL,1,1);
        }else{
              applet.GISDL = Utils.replaceIntPosition(applet.GISDL,1,0);
        }
        if (MyCheckbox2.getState()) {
              applet.GISDL = Utils.replaceIntPosition(applet.GISDL,7,1);
        }else{
              applet.GISDL = Utils.replaceIntPosition(applet.GISDL,7,0);
        }
        if (MyCheckbox3.getState()) {
              applet.GISDL = Utils.replaceIntPosition(applet.GISDL,8,1);
        }else{
              applet.GISDL = Utils.replaceIntPosition(applet.GISDL,8,0);
        }
        if (MyCheckbox4.getState()) {
              applet.GISDL = Utils.replaceIntPosition(applet.GISDL,6,1);
        }else{
              applet.GISDL = Utils.replaceIntPosition(applet.GISDL,6,0);
        }
        // ===  reinforce DrawSchema schedule global change ===
        applet.MySchematic.changeGIS = true;
        // === repaint panel ===
        if (applet.MyGIS!=null) {
          // repaint only queues a paint request on the AWT event thread, so the painting happens
          // after this handler finishes.
          applet.MyGIS.canvasMap.repaint();
        }
        if (applet.MyGIS!=null) {
          // Double.valueOf throws NumberFormatException on empty or non-numeric text. Any field
          // after the failing one is then left unchanged, while the GISDL writes and the changeGIS
          // flag above are already done. Text such as "1e2" parses to 100.
          applet.MyGIS.HR = Double.valueOf(MyTextField1.getText()).doubleValue();
          applet.MyGIS.GSlon = Double.valueOf(MyTextField2.getText()).doubleValue();
          applet.MyGIS.GSlat = Double.valueOf(MyTextField3.getText()).doubleValue();
        }
        repaint();
      }
      else if (str.equals("TOptions")) {
        // Clearing the reference does not hide the earlier window, so a window opened before stays
        // on screen beside the new one.
        if (myGISTFrame!=null){
          myGISTFrame = null;
        }
        // The constructor receives this frame and the shared applet, so the sub-window can write
        // GISDL directly.
        myGISTFrame = new GISTFrame(this,applet);
        myGISTFrame.setVisible(true);
        repaint();
      }
      else if (str.equals("COptions")) {
        if (myGISCFrame!=null){
          myGISCFrame = null;
        }
        myGISCFrame = new GISCFrame(this,applet);
        myGISCFrame.setVisible(true);
        repaint();
      }
      else if (str.equals("EOptions")) {
        if (myGISEFrame!=null){
          myGISEFrame = null;
        }
        myGISEFrame = new GISEFrame(this,applet);
        myGISEFrame.setVisible(true);
        repaint();
      }
      else if (str.equals("TCOptions")) {
        if (myGISTCFrame!=null){
          myGISTCFrame = null;
        }
        // GISTCFrame's constructor already shows itself; it reads and, on OK, writes GISDL
        // positions 18, 19 and 17.
        myGISTCFrame = new GISTCFrame(this,applet);
        myGISTCFrame.setVisible(true);
        repaint();
      }
      else if (str.equals("TEOptions")) {
        if (myGISTEFrame!=null){
          myGISTEFrame = null;
        }
        myGISTEFrame = new GISTEFrame(this,applet);
        myGISTEFrame.setVisible(true);
        repaint();
      }
      else if (str.equals("CEOptions")) {
        if (myGISCEFrame!=null){
          myGISCEFrame = null;
        }
        myGISCEFrame = new GISCEFrame(this,applet);
        myGISCEFrame.setVisible(true);
        repaint();
      }
    }
  }
}
// END of GIS
