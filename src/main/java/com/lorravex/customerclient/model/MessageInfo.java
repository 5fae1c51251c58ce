/*
 * Serializable message record: id, title, contents, type, origin, status and creation time, all
 * strings.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    public String msg_id;
    public String title;
    public String contents;
    public String type;
    public String origin;
    public String status;
    public String created_at;
}
