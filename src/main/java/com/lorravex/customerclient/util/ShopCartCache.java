/*
 * Holds one shared map from goods id to cart quantity. updateCart rebuilds the map from a cart
 * list and getGoodsNumber reads it. updateCart first sums the quantities of entries that share a
 * goods id through mergeByGoodsId, then replaces the whole map, so each call reflects only the
 * latest list. Both public methods synchronize on the singleton, which also guards the private
 * merge.
 */
package com.lorravex.customerclient.util;

import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.model.response.ShopProductEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCartCache {
    /**
     * Created lazily by getInstance, with a double-checked lock on the class.
     */
    private static ShopCartCache instance;
    /**
     * Null until the first updateCart call; the keys are goods ids parsed to Integer.
     */
    private Map<Integer,Integer> goodsNumbers;

    public static ShopCartCache getInstance(){
        if(instance == null){
            synchronized(ShopCartCache.class){
                if(instance == null){
                    instance = new ShopCartCache();
                }
            }
        }
        return instance;
    }

    /**
     * 按商品ID合并列表项，数量相加
     */
    private List<ShopCartData> mergeByGoodsId(List<ShopCartData> list){
        // Keyed by the string id so that duplicates meet in one slot. Example: entries (id "7",
        // 2), (id "7", 3) and (id "9", 1) give "7" mapped to 5 and "9" mapped to 1.
        Map<String,ShopCartData> map = new HashMap<>();
        for(ShopCartData item:list){
            ShopProductEntity goods = item.goods;
            String goodsId = goods.id;
            // A merged entry is a new ShopCartData that carries only the id and the summed
            // quantity; no other fields of the original goods are copied.
            if(map.containsKey(goodsId)){
                int number = map.get(goodsId).goods_number;
                int newNumber = number + item.goods_number;
                ShopCartData data = new ShopCartData();
                data.goods = new ShopProductEntity();
                data.goods.setId(goodsId);
                data.setGoods_number(newNumber);
                map.put(goodsId,data);
            }else {
                map.put(goodsId,item);
            }
        }

        List<ShopCartData> retList = new ArrayList<>();
        // The result follows HashMap iteration order, not the input order.
        for(String key:map.keySet()){
            retList.add(map.get(key));
        }
        return retList;
    }

    public synchronized int getGoodsNumber(int goodsId){
        // Returns 0 both before any cart has been loaded and for an id that is not in the cart,
        // e.g. getGoodsNumber(8) after the example merge.
        if(goodsNumbers == null || goodsNumbers.get(goodsId) == null){
            return 0;
        }
        return goodsNumbers.get(goodsId);
    }

    public synchronized void updateCart(List<ShopCartData> list){
        if(goodsNumbers == null){
            goodsNumbers = new HashMap<>();
        }else {
            goodsNumbers.clear();
        }
        if(list == null || list.size() == 0){
            goodsNumbers.clear();
        }
        if(list != null && list.size() > 0){
            List<ShopCartData> dataList = mergeByGoodsId(list);
            for(ShopCartData data:dataList){
                // Goods ids must be decimal integer strings; otherwise Integer.valueOf throws
                // NumberFormatException and the map is left partly filled.
                goodsNumbers.put(Integer.valueOf(data.goods.id),data.goods_number);
            }
        }
    }
}
