package DeltaI;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * This is the usual debug output methodology.
 * It writes to the logfile deltai.log by default but can be changed to
 * any file as desired by using setFile.
 *
 * Output is in the pattern of:
 * Date | Category: Message |
 * Debug, Error, and Warning are the categories used.
 */
public class Log
{    
  private static String FILE = "deltai.log";
  private static boolean log = true;
  private static boolean debug = false;
    
  /**
   * Method output.
   * This outputs a message to logfile, which is now initialized by default.
   * @param cond a pertinent label for the category
   * @param str the message to log/debug
   */
  public static void output(String cond,String str)
  {	
    if (!log) return;
    Date d = new Date();
    try
    {
      // The file is opened in "rw" mode, which creates it when missing, and is reopened and closed
      // on every call so each message is flushed before the next one.
      RandomAccessFile rf = 
        new RandomAccessFile(FILE,"rw");
      long len = rf.length();
      // Seeking to the current length appends after existing entries rather than overwriting from
      // the start.
      rf.seek(len);
      // A length of zero means the file is new or empty, so the header line is written once before
      // the first entry.
      if (len < 1)
      {
	rf.writeBytes("# Log file created on "+d.toLocaleString()+"\n\r");
      }
      // Each entry ends with "\n\r", not "\r\n"; anything parsing the log must expect that order.
      rf.writeBytes(d.toLocaleString()+"|"+cond+": "+str+"|\n\r");
      rf.close();
    } catch (IOException e)
    {
      // A failed write is reported on stderr and never rethrown, so logging cannot stop the
      // caller.
      System.err.println(d.toLocaleString()+"|Error: unable to output to logfile: "+FILE);
    }
  }
    
  /**
   * Method setFile.
   * By setting this, we are changing the logfile.
   */
  public static void setFile(String file)
  {
    FILE = file;
  }
    
  /**
   * Method getFile.
   * @return A String of the logfile location/name
   */
  public static String getFile()
  {
    return new String(FILE);
  }

  /**
   * Method setDebug.  If this is set to <i>true</i>, than debug messages
   * are to be sent. 
   * @param val If true, than messages are sent to debug.
   */
  public static void setDebug(boolean val)
  {
    debug = val;
  }

  /**
   * Accessor to get value of debug.
   * @return Value of debug variable.
   */
  public static boolean getDebug()
  {
    return debug;
  }

  /**
   * Method error. Will do nothing but pass arguments to output if log is true.
   * @param str
   */
  public static void error(String str)
  {
    // Errors and warnings depend only on log, not on debug.
    output("Error",str);
  }

  /**
   * Method debug.
   * Will output if debug is set to true. Otherwise will do nothing.
   * @param str
   */
  public static void debug(String str)
  {
    // Debug output needs both debug and log set; output still returns early when log is false.
    if (debug) output("Debug",str);
  }
  
  /**
   * Method setLog. If set to <i>false</i>, than no messages 
   * will be sent to the logfile.
   */
  public static void setLog(boolean val)
  {
    log = val;
  }
  
  /**
   * Method getLog.  Accessor class variable log.
   * @return boolean variable for logging messages.
   */
  public static boolean getLog()
  {
    return log;
  }

  /**
   * Method warning. Will output warning messages to logfile if log is set.
   * @param str
   */
  public static void warning(String str)
  {
    output("Warning",str);
  }
    
}
//Log
