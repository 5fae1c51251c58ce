/*
 * Callback that receives a VideoEditor together with an integer percent value.
 */
package com.lansosdk.videoeditor;

public interface EditorProgressListener {

    public void onProgress(VideoEditor videoEditor, int percent);
}
