package de.braretro;

import javax.swing.SwingUtilities;

/**
 * Runs a long calculation off the event thread: construct() runs on a worker thread started by
 * start(), then finished() runs on the event thread. get() waits for the value construct()
 * returned; interrupt() stops waiting and signals the worker thread.
 */
public abstract class SwingWorker {

  private Object value;
  private Thread thread;

  /** The work; its result is returned by get(). */
  public abstract Object construct();

  /** Runs on the event dispatch thread once construct() has returned. */
  public void finished() {
  }

  public SwingWorker() {
    final Runnable doFinished = new Runnable() {
      public void run() { finished(); }
    };
    Runnable doConstruct = new Runnable() {
      public void run() {
        try {
          // If construct() throws, the thread is still cleared, but finished() is never scheduled
          // and get() returns null.
          setValue(construct());
        } finally {
          clearThread();
        }
        SwingUtilities.invokeLater(doFinished);
      }
    };
    thread = new Thread(doConstruct, "SwingWorker");
  }

  public void start() {
    Thread t = getThread();
    // Does nothing once the worker has finished or been interrupted, so each instance runs at most
    // once.
    if (t != null) t.start();
  }

  public void interrupt() {
    Thread t = getThread();
    if (t != null) t.interrupt();
    // With the thread cleared, get() returns the stored value at once, which is null if
    // construct() has not finished.
    clearThread();
  }

  /** Waits for construct() to end and returns its value (null when interrupted). */
  public Object get() {
    while (true) {
      Thread t = getThread();
      if (t == null) return getValue();
      try {
        t.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return null;
      }
    }
  }

  protected synchronized Object getValue() { return value; }

  private synchronized void setValue(Object x) { value = x; }

  private synchronized Thread getThread() { return thread; }

  private synchronized void clearThread() { thread = null; }
}
