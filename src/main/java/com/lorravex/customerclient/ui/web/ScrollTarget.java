package com.lorravex.customerclient.ui.web;

/**
 * Marker interface implemented by NSDWebView.
 */
public interface ScrollTarget { }
