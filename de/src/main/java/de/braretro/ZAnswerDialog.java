package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal message box of the text viewer: a read-only text and one button. The constructor shows the
 * box and returns once it is answered, so getAnswerId() is no longer NONE when the caller asks:
 * 1 for the button, 0 for closing the window.
 */
public class ZAnswerDialog extends Dialog implements ActionListener {

  public static final int NONE = -1;
  private int answerId = NONE;

  public ZAnswerDialog(Frame parent, String title, String message, String buttonLabel) {
    this(parent, title, message, buttonLabel, 0);
  }

  /**
   * type 1 marks an information box (About), shown in blue; 0 is a plain one.
   */
  public ZAnswerDialog(Frame parent, String title, String message, String buttonLabel, int type) {
    super(parent, title, true);
    setLayout(new BorderLayout());
    // One row per line plus one, at most 12. With the -1 limit, "a\nb\n" splits into 3 pieces,
    // giving 4 rows.
    int rows = Math.min(12, message.split("\n", -1).length + 1);
    TextArea text = new TextArea(message, rows, 50, TextArea.SCROLLBARS_NONE);
    text.setEditable(false);
    if (type == 1) text.setForeground(Color.blue);
    add("Center", text);
    Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
    Button b = new Button(buttonLabel);
    b.addActionListener(this);
    buttons.add(b);
    add("South", buttons);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        answerId = 0;
        setVisible(false);
      }
    });
    pack();
    // With no parent, the dialog keeps the default window position.
    if (parent != null) setLocationRelativeTo(parent);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    answerId = 1;
    setVisible(false);
  }

  public int getAnswerId() {
    return answerId;
  }
}
