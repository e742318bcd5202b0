package de.braretro;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import javax.swing.JOptionPane;

/**
 * Editor window for one text file (an agreement's text under ./Agreements). The file is read when
 * the editor opens (a missing file starts empty) and written back by File - Save.
 */
public class ZFileEditor extends Frame implements ActionListener {

  TextArea ta;
  DeepEditFrame frame;
  String curFilename;

  public ZFileEditor(DeepEditFrame f, String filename) {
    super("ZFileEditor - " + new File(filename).getName());
    frame = f;
    curFilename = filename;

    setLayout(new GridLayout(0, 1, 0, 0));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) { quit(0); }
    });
    ta = new TextArea();
    ta.setFont(new Font("Monospaced", Font.PLAIN, 11));
    add(ta);

    MenuBar mainMenuBar = new MenuBar();
    Menu menuFile = new Menu("File");
    menuFile.add("Save");
    menuFile.addSeparator();
    menuFile.add("Exit");
    // Menu items without their own listener pass their actions on to the menu's listener. The
    // command is the item label, so the strings tested in actionPerformed must match these labels.
    menuFile.addActionListener(this);
    mainMenuBar.add(menuFile);
    setMenuBar(mainMenuBar);

    File file = new File(filename);
    // A missing file or a directory leaves the text empty, and a later save creates the file.
    if (file.isFile()) {
      try {
        // Reading and writing both use the platform default charset, so the text round-trips on
        // the same machine.
        ta.setText(new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()));
      } catch (IOException e) {
        ta.setText("");
        System.out.println("ZFileEditor: " + e);
      }
    }
    setSize(500, 400);
    if (f != null && f.applet != null) setIconImage(f.applet.getFrameIconImage());
  }

  /**
   * Writes the text back to the file; the folder is made when missing.
   */
  public boolean save() {
    File file = new File(curFilename);
    try {
      // The result of mkdirs is not checked. A folder that cannot be made surfaces as the
      // IOException from write.
      if (file.getParentFile() != null) file.getParentFile().mkdirs();
      // With no options, Files.write creates the file or truncates it before writing.
      Files.write(file.toPath(), ta.getText().getBytes(Charset.defaultCharset()));
      return true;
    } catch (IOException e) {
      System.out.println("ZFileEditor: " + e);
      return false;
    }
  }

  /**
   * Closes the editor without saving; the argument is unused.
   */
  public void quit(int i) {
    setVisible(false);
    dispose();
  }

  public void actionPerformed(ActionEvent event) {
    String label = event.getActionCommand();
    // Commands other than Save and Exit are ignored.
    if (label.equals("Save")) {
      if (!save()) JOptionPane.showMessageDialog(this, "The file could not be saved: " + curFilename,
          "ZFileEditor", JOptionPane.ERROR_MESSAGE);
    }
    else if (label.equals("Exit")) quit(0);
  }
}
