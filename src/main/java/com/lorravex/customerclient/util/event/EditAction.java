/*
 * An EventBus2.EventMessage that carries an edit kind; it is def unless add, edit or delete is
 * passed to the constructor.
 */
package com.lorravex.customerclient.util.event;

import com.lorravex.customerclient.util.EventBus2;

public class EditAction extends EventBus2.EventMessage {
    public EditType type = EditType.def;
    public EditAction(){}
    public EditAction(EditType type){
        this.type = type;
    }

    public static enum EditType{
        def,
        add,
        edit,
        delete
    }
}
