package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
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

/**
 * Options window for links between transport and fuel customers. Centroids map to GISDL position
 * 18, nodes to 19 and arcs to 17. Nothing is written until OK is pressed. GISTFrame and GISTEFrame
 * are the same window for other GISDL positions.
 */
class GISTCFrame extends Frame implements KeyListener, ActionListener {
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
  DeepEdit applet;
  Checkbox C_C, N_C, A_C;
  Button button1,button2;
  GISFrame gf;
  /** GISDL positions of the centroids, nodes and arcs */
  int posC, posN, posA;

  // ==================================================================================
  // ===================== CONSTRUCTOR OF CLASS GISTCFrame ============================
  // ==================================================================================
  public GISTCFrame(GISFrame ggf, DeepEdit aapplet) {
    this(aapplet, "Transport-Fuel GIS Parameters", "TRANSPORT - FUEL GIS OPTIONS",
        new String[] {"Centroids ---> Fuel Customer", "Nodes     ---> Fuel Customer", "Arcs      ---> Fuel Customer"},
        18, 19, 17);
  }

  /** labels names the centroids', nodes' and arcs' rows, whose GISDL positions are posC, posN, posA. */
  GISTCFrame(DeepEdit aapplet, String title, String heading, String[] labels, int posC, int posN, int posA) {
    super(title);
    this.posC = posC;
    this.posN = posN;
    this.posA = posA;
    setBackground(Color.lightGray);
    // Placed at x 300 like the main GIS frame, which sits at y 0, so this one opens lower on the
    // screen.
    setLocation(300,365);
    applet = aapplet;
    TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);      // TextDialog
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0; c.gridwidth = 1; c.gridheight = 1;
    // The second gridwidth assignment wins, so the title takes a whole row.
    c.anchor = GridBagConstraints.CENTER; c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this, heading, gridbag, c, Color.blue);

    // === CHECKBOXES ===
    c.gridwidth = 6; c.gridx=-1; c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, labels[0], gridbag, c);
    // Start state read from the same position that OK writes back.
    C_C = Utils.makeCheckbox(this, "", gridbag, c, Utils.get_State(applet.GISDL,posC));
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, labels[1], gridbag, c);
    N_C = Utils.makeCheckbox(this, "", gridbag, c, Utils.get_State(applet.GISDL,posN));
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, labels[2], gridbag, c);
    // Here arcs use position 17, below the centroid and node positions, even though they are
    // listed last.
    A_C = Utils.makeCheckbox(this, "", gridbag, c, Utils.get_State(applet.GISDL,posA));
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    // === OK Cancel BUTTONS ===
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Button button1 = new Button("OK");
    button1.setActionCommand("OK");
    button1.addActionListener(this);
    gridbag.setConstraints(button1, c);
    add(button1);
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    Button button2=new Button("Cancel");
    button2.setActionCommand("Cancel");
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
        // Closing the window also calls UserWantsGIS(false), while Cancel only hides this window.
        public void windowClosing(WindowEvent e) {
          setVisible(false);
          applet.UserWantsGIS(false);
        } // windowClosing
      } // WindowAdapter
    );
    //*****************************************************************************
    this.setIconImage(applet.getFrameIconImage());
    this.pack();
    // The constructor already shows the window, so the caller's later setVisible(true) changes
    // nothing.
    this.setVisible(true);
  }
  // ==================================================================================
  // ===================================== EVENT HANLDING ==============================
  // ==================================================================================

  // === LISTEN for KEYS ====================================
  public void keyPressed(KeyEvent e) {
    // quit if press ESCAPE key
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      this.setVisible(false);
      applet.UserWantsGIS(false);
    }
  }
  public void keyReleased(KeyEvent e) {
  }
  public void keyTyped(KeyEvent e) {
  }


  public void actionPerformed(ActionEvent ev) {
    Object obj = ev.getSource();
    String str = ev.getActionCommand();
    if (obj instanceof Button) {
      // === Button ==> Cancel ===
      if (str.equals("Cancel")) {
          // Nothing is written to GISDL. The checkboxes keep whatever state the user left, but
          // that state is only read when OK is pressed.
          this.setVisible(false);
      }
      // === Button ==> OK ===
      else if (str.equals("OK")) {
        // All three positions are rewritten on every OK, whether or not they changed. Each result
        // of replaceIntPosition must be assigned back.
        if (C_C.getState()) {
          applet.GISDL = Utils.replaceIntPosition(applet.GISDL,posC,1);
        }else{
          applet.GISDL = Utils.replaceIntPosition(applet.GISDL,posC,0);
        }
        if (N_C.getState()) {
          applet.GISDL = Utils.replaceIntPosition(applet.GISDL,posN,1);
        }else{
          applet.GISDL = Utils.replaceIntPosition(applet.GISDL,posN,0);
        }
        if (A_C.getState()) {
          applet.GISDL = Utils.replaceIntPosition(applet.GISDL,posA,1);
        }else{
          applet.GISDL = Utils.replaceIntPosition(applet.GISDL,posA,0);
        }
        // ===  reinforce DrawSchema schedule global change ===
        applet.MySchematic.changeGIS = true;
        // === repaint panel ===
        if (applet.MyGIS!=null) {
          // The canvas is repainted only when MyGIS exists, but the changeGIS flag above is set
          // either way.
          applet.MyGIS.canvasMap.repaint();
        }
        repaint();
        // Hidden after the values are applied, so OK closes the window just like Cancel does.
        this.setVisible(false);
      }
    }
  }
}
// END of GIS_T_C
