package com.lorravex.customerclient.common;

/**
 * Two-outcome listener: implementers handle both onConfirm and onCancel.
 */
public interface Callback {
    void onConfirm();
    void onCancel();
}
