/*
 * Serializable shop goods response: code and message, then data as groups. Each group has an id, a
 * name, category items and goods nested as lists of product lists, and each category repeats that
 * two-level goods nesting.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;
import java.util.List;

public class RespSCGoods implements Serializable {

    public String code;
    public String message;
    public List<SCGoodDataGroup> data;

    public static class SCGoodDataGroup implements Serializable {
        public String id;
        public String name;
        public List<GoodCategory> items;
        public List<List<ShopProductEntity>> goods;
    }

    public static class GoodCategory implements Serializable {
        public String name;
        public List<List<ShopProductEntity>> goods;
    }
}
