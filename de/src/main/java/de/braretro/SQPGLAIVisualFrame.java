/*
 * Builds a result window from SQPGLAI's fields after a calculation: totals of generation, demand
 * at SEBE and unserved load, then one row per named branch. Each row shows the flow in MW (Flujo
 * times sref) and its share of totgen. band() maps that share to a NamedSystemColors colour, which
 * also becomes the alternate colour of the Line or Trafo of that name on the schematic. Exit or
 * closing the window restores the schematic colours, disposes the window, clears
 * MySQPGLAIVisualFrame and repaints.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Result of the SQPGL area of influence: how much of the load centre's demand the generator
 * serves, and each branch's flow as a share of the generator's output. The branches are coloured
 * on the schematic by that share in the bands of the colour legend (ColorSpec) SQPGLAI opens with
 * it; Exit restores the schematic colours.
 */
class SQPGLAIVisualFrame extends Frame implements ActionListener {

  private SQPGLAI MySQPGLAI;
  /**
   * Colours are looked up by the band index 0 to 11 that band() returns.
   */
  private final NamedSystemColors legend = new NamedSystemColors();
  /**
   * Indexed like NomBra; an entry stays null where the branch name is null.
   */
  Label[] shareLabels;

  SQPGLAIVisualFrame(SQPGLAI sqpglai) {
    super("SQPGL Area of Influence: " + sqpglai.GenAI);
    MySQPGLAI = sqpglai;
    setBackground(Color.lightGray);
    setFont(DeepEdit.TextFont);
    GridBagLayout gridbag = new GridBagLayout();
    setLayout(gridbag);
    GridBagConstraints c1 = new GridBagConstraints(), c2 = new GridBagConstraints();
    c1.anchor = GridBagConstraints.WEST;
    c2.anchor = GridBagConstraints.EAST;
    c2.gridwidth = GridBagConstraints.REMAINDER;

    // Flujo holds per-unit flows, and sref converts them to MW.
    double sref = MySQPGLAI.getSref();
    double pgen = MySQPGLAI.totgen;
    Label title = new Label("AREA OF INFLUENCE OF " + MySQPGLAI.GenAI + " ON " + MySQPGLAI.SEBE, Label.CENTER);
    title.setForeground(Color.blue);
    GridBagConstraints ct = new GridBagConstraints();
    ct.gridwidth = GridBagConstraints.REMAINDER;
    add(title, ct);
    add(new Label(" Generation of " + MySQPGLAI.GenAI + " [MW]"), c1);
    add(new Label(fmt(pgen)), c2);
    add(new Label(" Load at " + MySQPGLAI.SEBE + " [MW]"), c1);
    add(new Label(fmt(MySQPGLAI.totdem)), c2);
    add(new Label(" Load not served by " + MySQPGLAI.GenAI + " [MW]"), c1);
    add(new Label(fmt(MySQPGLAI.totunser)), c2);
    add(new Label(" Branch flows [MW] and share of the generation [%]"), ct);

    // A null NomBra gives no branch rows; Flujo is read at the same indices.
    int n = MySQPGLAI.NomBra == null ? 0 : MySQPGLAI.NomBra.length;
    shareLabels = new Label[n];
    for (int b = 0; b < n; b++) {
      if (MySQPGLAI.NomBra[b] == null) continue;
      double flow = MySQPGLAI.Flujo[b] * sref;
      // Example: Flujo -0.3 with sref 100 gives -30 MW. With pgen 120 the share is 30*100/120 = 25
      // %, which is band 3. A generation of at most 1e-6 MW gives share 0 and avoids a division by
      // zero.
      double share = pgen > 1e-6 ? Math.abs(flow) * 100.0 / pgen : 0.0;
      Color col = legend.getColor(band(share));
      add(new Label(" " + MySQPGLAI.NomBra[b] + "   " + fmt(flow)), c1);
      shareLabels[b] = new Label(fmt(share) + " %");
      shareLabels[b].setBackground(col);
      add(shareLabels[b], c2);
      // A Line of that name is preferred, else a Trafo. A name matching neither gives null, and
      // the instanceof test then skips colouring.
      comp c = MySQPGLAI.ActSchematic.SearchComponentByName(
          MySQPGLAI.ActSchematic.SearchComponentByName("Line", MySQPGLAI.NomBra[b]) != null ? "Line" : "Trafo",
          MySQPGLAI.NomBra[b]);
      if (c instanceof ndb_comp) {
        ((ndb_comp) c).setAlternatekv_Color(col);
        // Wider lines mark every branch above band 0.
        if (share >= 1) ((ndb_comp) c).lw = 2;
      }
    }
    Button exit = new Button("Exit");
    exit.setActionCommand("Exit");
    exit.addActionListener(this);
    add(exit, ct);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exit();
      }
    });
    // The repaint shows the new branch colours at once.
    if (DeepEdit.MySchematicPanel != null) DeepEdit.MySchematicPanel.repaint();
    pack();
    setLocation(160, 0);
    setVisible(true);
  }

  /** the band of the share in the legend ColorSpec shows (NamedSystemColors) */
  static int band(double share) {
    // Below 1 % is band 0. From 1 % up to 90 % the band is 1 + share/10 truncated, so 5 gives 1,
    // 25 gives 3 and 89.9 gives 9. From 90 % up to 110 % the band is 10, and 110 % and above is
    // 11.
    if (share < 1) return 0;
    if (share >= 110) return 11;
    if (share >= 90) return 10;
    return 1 + (int) (share / 10);
  }

  private static String fmt(double v) {
    // Rounds to two decimals: 25.678 becomes 2567.8, then 2568, then "25.68". valueOf keeps ".0"
    // on whole numbers.
    return String.valueOf(Math.rint(v * 100) / 100);
  }

  void exit() {
    // Colours are put back before the window goes, undoing the alternate colours set in the
    // constructor.
    MySQPGLAI.ActSchematic.restoreColor();
    setVisible(false);
    dispose();
    MySQPGLAI.MySQPGLAIVisualFrame = null;
    if (DeepEdit.MySchematicPanel != null) DeepEdit.MySchematicPanel.repaint();
  }

  public void actionPerformed(ActionEvent ev) {
    if ("Exit".equals(ev.getActionCommand())) exit();
  }
}
