/*
 * Fills three choices from the viewer's current font: the installed font families, four styles and
 * ten sizes. On OK the selection becomes a new Font handed to the viewer's setfont. OK, Cancel and
 * closing the window all go through close. The dialog is modeless, and the constructor packs and
 * places it but does not show it.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The text viewer's "Option..." dialog: font family, style and size of the viewer's text. OK
 * passes the font to the viewer; OK, Cancel and closing clear the viewer's reference so that a new
 * dialog can be opened.
 */
class FontDialog extends Dialog implements ActionListener {

  ZFileViewer viewer;
  Choice family, style, size;

  public FontDialog(ZFileViewer parent) {
    super(parent, "Font", false);
    viewer = parent;
    Font f = parent.getfont();
    setLayout(new BorderLayout());
    Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
    family = new Choice();
    // Every installed family is listed, so the list depends on the machine.
    for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
      family.add(name);
    }
    family.select(f.getFamily());
    style = new Choice();
    style.add("Plain");
    style.add("Bold");
    style.add("Italic");
    style.add("Bold Italic");
    // The style items follow Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC (0 to 3). The font's style
    // int therefore selects its own item, and actionPerformed uses the selected index directly as
    // the style.
    style.select(f.getStyle());
    size = new Choice();
    for (int s : new int[] {8, 9, 10, 11, 12, 14, 16, 18, 20, 24}) size.add(String.valueOf(s));
    size.select(String.valueOf(f.getSize()));
    p.add(new Label("Font:"));
    p.add(family);
    p.add(style);
    p.add(size);
    add("Center", p);
    Panel b = new Panel(new FlowLayout(FlowLayout.CENTER));
    Button ok = new Button("OK");
    Button cancel = new Button("Cancel");
    ok.addActionListener(this);
    cancel.addActionListener(this);
    b.add(ok);
    b.add(cancel);
    add("South", b);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { close(); }
    });
    pack();
    setLocationRelativeTo(parent);
  }

  public void actionPerformed(ActionEvent e) {
    if ("OK".equals(e.getActionCommand())) {
      // Every size item is a whole number, so parseInt cannot fail here.
      viewer.setfont(new Font(family.getSelectedItem(), style.getSelectedIndex(),
          Integer.parseInt(size.getSelectedItem())));
    }
    close();
  }

  void close() {
    setVisible(false);
    dispose();
    viewer.MyFontDialog = null;
  }
}
