/*
 * Serializable shop product whose display text, image fields, prices, counts and ids are all
 * strings, plus a list of attribute id and name pairs. typeId and typeName have setters only.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;
import java.util.List;

public class ShopProductEntity implements Serializable {

    /**
     * A string id; MarketFragment.showProductDetail parses it with Integer.valueOf, which fails on
     * non-numeric text.
     */
    public String id;
    public String name;
    public String subname;
    public String thumb;
    public String banner;
    public String market_price;
    public String desc;
    public String click_count;
    public String is_on_sale;
    public String good_category_id;
    public String goods_number;
    public String typeId;
    public String typeName;
    public List<GoodsAttribute> goods_attribute;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public static class GoodsAttribute implements Serializable {
        public String id;
        public String name;
    }
}
