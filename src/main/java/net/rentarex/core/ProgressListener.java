/*
 * Receives a rising whole percentage while Http.copyStream reads a response body.
 */
package net.rentarex.core;

public interface ProgressListener {

	void onProgress(int percentDone);
}
