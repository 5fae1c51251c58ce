/*
 * Response holding a code, a message and a list of TypeProductData groups. Each group has a url, a
 * type, an int choice and a list of TypeProductItem entries, and each entry has an id, a name and
 * an int active.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class TypeProduct implements Serializable {

    public List<TypeProductData> data;
    public String code;
    public String message;

    /**
     * This class is static, so an item can be built without a TypeProduct instance, unlike the
     * non-static TypeProductData.
     */
    public static class TypeProductItem implements Serializable {
        public int id;
        public int active;
        public String name;
    }

    public class TypeProductData implements Serializable {

        public String url;
        public List<TypeProductItem> sub_items;
        public int choice;
        public String type;
    }
}
