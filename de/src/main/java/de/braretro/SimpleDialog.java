package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Self-showing message box of the tools: new SimpleDialog(frame, title, message, buttons,
 * nButtons, defaultButton, id, imageId) shows the message with the first nButtons labels of
 * buttons and returns once one is pressed (defaultButton has the focus). imageId 1 draws a stop
 * sign, 2 a warning sign, anything else none. id is the caller's own number for the message.
 * When the program runs without its windows (DeepEdit.isGUI false) or without a screen the
 * message goes to the error stream instead.
 */
public class SimpleDialog extends Dialog implements ActionListener {

  public SimpleDialog(Frame parent, String title, String message, String[] buttons,
                      int nButtons, int defaultButton, int id, int imageId) {
    // In a headless environment the Dialog constructor throws HeadlessException, so the message is
    // printed while the argument to super is evaluated, before that happens.
    super(parent, headlessTitle(title, message), true);
    // Without the GUI the dialog is built but never shown, so the constructor returns at once.
    if (!DeepEdit.isGUI || GraphicsEnvironment.isHeadless()) {
      System.err.println(title + ": " + message);
      return;
    }
    setLayout(new BorderLayout(8, 8));
    if (imageId == 1 || imageId == 2) {
      add("West", new Sign(imageId));
    }
    // One row per message line plus one, at most 10. For example, "a\nb" gives 3 rows. The -1
    // keeps trailing empty lines in the count.
    int rows = Math.min(10, message.split("\n", -1).length + 1);
    TextArea text = new TextArea(message, rows, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
    text.setEditable(false);
    add("Center", text);
    Panel p = new Panel(new FlowLayout(FlowLayout.CENTER));
    Button focus = null;
    // A defaultButton outside the buttons created leaves focus unset.
    for (int i = 0; i < nButtons && i < buttons.length; i++) {
      Button b = new Button(buttons[i]);
      b.addActionListener(this);
      p.add(b);
      if (i == defaultButton) focus = b;
    }
    add("South", p);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
      }
    });
    pack();
    if (parent != null) setLocationRelativeTo(parent);
    if (focus != null) focus.requestFocus();
    // The dialog is modal, so this call blocks until a button or closing the window hides it.
    setVisible(true);
  }

  private static String headlessTitle(String title, String message) {
    if (GraphicsEnvironment.isHeadless()) System.err.println(title + ": " + message);
    return title;
  }

  public void actionPerformed(ActionEvent e) {
    setVisible(false);
    dispose();
  }

  /** Stop (1) or warning (2) sign left of the message. */
  static class Sign extends Canvas {
    int kind;

    Sign(int kind) {
      this.kind = kind;
    }

    public Dimension getPreferredSize() {
      return new Dimension(48, 48);
    }

    public void paint(Graphics g) {
      if (kind == 1) {
        g.setColor(Color.red);
        g.fillOval(6, 6, 36, 36);
        g.setColor(Color.white);
        g.fillRect(14, 21, 20, 6);
      } else {
        g.setColor(Color.orange);
        g.fillPolygon(new int[] {24, 44, 4}, new int[] {4, 42, 42}, 3);
        g.setColor(Color.black);
        g.setFont(new Font("SansSerif", Font.BOLD, 20));
        g.drawString("!", 21, 37);
      }
    }
  }
}
