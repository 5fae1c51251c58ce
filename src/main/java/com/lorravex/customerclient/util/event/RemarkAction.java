/*
 * An EventBus2.EventMessage that carries one remark string to its receivers.
 */
package com.lorravex.customerclient.util.event;

import com.lorravex.customerclient.util.EventBus2;

public class RemarkAction extends EventBus2.EventMessage {
    public String remark;

    public RemarkAction(String string) {
        remark = string;
    }
}
