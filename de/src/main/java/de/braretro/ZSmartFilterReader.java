/*
 * Pulls readable runs out of text that may hold binary data, reading through a BufferedReader.
 * Each readLine call reads source lines until one yields kept runs, then returns them one per
 * line, each ending in a newline; null means the source ended with nothing collected.
 */
package de.braretro;

import java.io.BufferedReader;
import java.io.FilterReader;
import java.io.IOException;

/** 
  * ZSmartFilterReader extends java.io.FilterReader and
  * provides "collecting" of readable texts from a given BufferedReader.
  * 
*/

public class ZSmartFilterReader extends FilterReader {
  BufferedReader br;
  int minNumberOfChars;
  
  public ZSmartFilterReader (BufferedReader br, int minNumberOfChars) {      
    super (br);
    this.br = br;
    this.minNumberOfChars = minNumberOfChars;
  }
    
  /**
   * Accepted characters are apostrophe through 'Z' and 'a' through '{'; one blank is kept per run
   * of blanks, and any other character ends the current run. With minNumberOfChars 7, "ab#Hello
   * world!" gives "Hello world\n", since "ab" is too short and '!' ends the run.
   */
  public final String readLine() throws IOException {
    String text="";    
    while(true) {
      String line = br.readLine();
      if (line==null) {
        if (text!="") return(text); else return(null);
      }
      int lineLength = line.length();
      if (lineLength !=0) {
        int i=0;
        // set the last readed char = blank
        char c=' ';  
        char lastc;
        String textTmp="";
        for(;;) {
          lastc=c;
          c=line.charAt(i);
          if (c==' ') { 
            if (lastc !=' ') textTmp += " ";
          } else 
            if (c>='\'' && c<'[' ||
                c>'`' && c<='{' 
               ) { 
                    textTmp += String.valueOf(c);
                } 
              else { 
                     if (textTmp.length() >= minNumberOfChars) 
                        text += textTmp + "\n";
                     textTmp=""; 
                }
          if (i==lineLength-1){
            if (textTmp.length() >= minNumberOfChars) 
              text +=textTmp + "\n";
            if (text.length()>0)
              return(text);
            break;
          }
          i++;
        }  
      }
    }
  }
}
