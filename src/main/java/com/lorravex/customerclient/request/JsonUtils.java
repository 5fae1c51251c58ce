package com.lorravex.customerclient.request;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static Gson gson;
    static {
        gson = new Gson();
    }
    /**
     * 把json 串转为对应的对象
     * 
     * @param classOfT
     *            -对应的类型
     * @param json
     *            json 字符串
     */
    public synchronized static <T> T fromJson(Class<T> classOfT, String json) {
        return fromJsonWithType(classOfT, null, json);
    }

    /**
     * 把json 串转为对应的对象
     * 
     * @param typeofT
     *            -类型实例
     * @param json
     *            json 字符串
     */
    public synchronized static <T> T fromJsonType(Type typeofT, String json) {
        return fromJsonWithType(null, typeofT, json);
    }

    /**
     * 把json 串转为对应的对象
     * 
     * @param classOfT
     *            -对应的类型
     * @param json
     *            json 字符串
     */
    private static <T> T fromJsonWithType(Class<T> classOfT, Type typeofT,
            String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T result = null;
        try {
            if(typeofT!=null){
                result = gson.fromJson(json, typeofT);
            }else{
                result = gson.fromJson(json, classOfT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 把对象转为json 串
     */
    public synchronized static String toJson(Object src) {
        String json = gson.toJson(src);
        return json;
    }

}
