package de.braretro;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.awt.TextArea;

/**
 * Fills a text area with the readable runs of a file (at least minNumberOfChars readable
 * characters each, see ZSmartFilterReader); the text viewer's "Open and get readable text".
 */
public class ZFileReadSmart {

  /**
   * Everything is read before the text area is touched, so a read error leaves its old text in
   * place.
   */
  public ZFileReadSmart(String filename, int minNumberOfChars, TextArea ta)
      throws FileNotFoundException, IOException {
    StringBuilder text = new StringBuilder();
    BufferedReader br = new BufferedReader(new FileReader(filename));
    try {
      ZSmartFilterReader sr = new ZSmartFilterReader(br, minNumberOfChars);
      String runs;
      while ((runs = sr.readLine()) != null) {
        // Runs are appended with nothing added between them.
        text.append(runs);
      }
    } finally {
      br.close();
    }
    ta.setText(text.toString());
    ta.setCaretPosition(0);
  }
}
