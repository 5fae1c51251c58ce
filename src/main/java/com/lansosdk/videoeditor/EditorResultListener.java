/*
 * Callback that receives a VideoEditor together with a boolean result flag.
 */
package com.lansosdk.videoeditor;

public interface EditorResultListener {
    void onResult(VideoEditor videoEditor, boolean isResult);
}
