package com.lorravex.customerclient.model;

/**
 * A news category: its id and tab title.
 */
public class ConsultTitleInfo {
    public String Id;
    public String txtTitle;
}
