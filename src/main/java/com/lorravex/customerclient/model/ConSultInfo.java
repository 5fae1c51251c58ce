package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable record of public string fields plus imgList, a list of strings. Nothing is set by
 * default.
 */
public class ConSultInfo implements Serializable {

    public String id;
    public String type;
    public String consultTitle;
    public String textfrom;
    public String texttime;
    public String newsurl;
    public ArrayList<String> imgList;
}
