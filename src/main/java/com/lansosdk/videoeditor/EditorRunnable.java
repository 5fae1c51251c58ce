/*
 * Runnable whose run method and two status queries each throw NullPointerException when called.
 */
package com.lansosdk.videoeditor;

public class EditorRunnable implements Runnable {
  @Override
  public void run() {
    throw null;
  }

  public boolean isRunning() {
    throw null;
  }

  public boolean isCompleted() {
    throw null;
  }
}
