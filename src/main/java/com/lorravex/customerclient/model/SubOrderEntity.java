/*
 * Groups a list of ShopProductEntity items with one price, count, price text, button text and
 * all-selected flag. Each value is a public field and also has a getter and setter. Price and
 * priceText are text rather than numbers, so any total over shoppingList is worked out by the
 * caller and stored back here.
 */
package com.lorravex.customerclient.model;

import com.lorravex.customerclient.model.response.ShopProductEntity;

import java.util.List;

public class SubOrderEntity {
    public String price;
    public int count;
    /**
     * Its accessors are isAllSelected() and setAllSelected(), and it is false until set.
     */
    public boolean isAllSelected;
    public String priceText;
    public String btnText;
    public String id;
    public List<ShopProductEntity> shoppingList;

    public String getBtnText() {
        return btnText;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public List<ShopProductEntity> getShoppingList() {
        return shoppingList;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setShoppingList(List<ShopProductEntity> shoppingList) {
        // The list reference itself is stored, so later changes to the caller's list show through
        // getShoppingList().
        this.shoppingList = shoppingList;
    }
}
