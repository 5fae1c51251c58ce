/*
 * Static client for the customer app's server calls, which also holds the session values those
 * calls rely on. Each public request method gathers its arguments into a map, a JSONObject, a
 * query string or plain arguments. It then creates a Handler on the calling thread and starts a
 * worker thread with the handler and the callback. The workers report back through postResult,
 * postFailure or postError, which post the callback onto the Handler's thread; a 401 code goes
 * through checkAuthorized to the logged-out login screen. Session values such as token, uid, phone
 * and current city sit in static fields mirrored in a SharedPreferences file, so initPrefs must
 * run before any setter, or any getter whose field is still empty, touches prefs.
 */
package com.lorravex.customerclient.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.model.BePersonDetail;
import com.lorravex.customerclient.model.ConSultInfo;
import com.lorravex.customerclient.model.CustomerInfo;
import com.lorravex.customerclient.model.CycleProductInfo;
import com.lorravex.customerclient.model.HomeDetailInfo;
import com.lorravex.customerclient.model.HospitalDepartInfo;
import com.lorravex.customerclient.model.LocationInMapInfo;
import com.lorravex.customerclient.model.NewHomeDetail;
import com.lorravex.customerclient.model.NurseStoreDetailInfo;
import com.lorravex.customerclient.model.OrderDetailInfo;
import com.lorravex.customerclient.model.RemarkCode;
import com.lorravex.customerclient.model.TypeProduct;
import com.lorravex.customerclient.model.UpdataInfo;
import com.lorravex.customerclient.model.response.OrderCaregiversList;
import com.lorravex.customerclient.model.response.PingGuList;
import com.lorravex.customerclient.model.response.PingGuType;
import com.lorravex.customerclient.model.response.ProductGradeInfo;
import com.lorravex.customerclient.model.response.RespAuthCodeKey;
import com.lorravex.customerclient.model.response.RespCalculateAmountInfo;
import com.lorravex.customerclient.model.response.RespCityAreaInfo;
import com.lorravex.customerclient.model.response.RespCycleDetail;
import com.lorravex.customerclient.model.response.RespCycleProductServiceInfo;
import com.lorravex.customerclient.model.response.RespDistrictInfo;
import com.lorravex.customerclient.model.response.RespEvaluates;
import com.lorravex.customerclient.model.response.RespHomePageInfo;
import com.lorravex.customerclient.model.response.RespMemberAddInfo;
import com.lorravex.customerclient.model.response.RespMemberExpired;
import com.lorravex.customerclient.model.response.RespMemberHistoryInfo;
import com.lorravex.customerclient.model.response.RespOrderContract;
import com.lorravex.customerclient.model.response.RespOrderItemInfo;
import com.lorravex.customerclient.model.response.RespOrderNo;
import com.lorravex.customerclient.model.response.RespProductEvaluateList;
import com.lorravex.customerclient.model.response.RespQRImage;
import com.lorravex.customerclient.model.response.RespSCCalculate;
import com.lorravex.customerclient.model.response.RespSCGoods;
import com.lorravex.customerclient.model.response.RespShopAddressAdd;
import com.lorravex.customerclient.model.response.RespShopAddressDetail;
import com.lorravex.customerclient.model.response.RespShopAddressList;
import com.lorravex.customerclient.model.response.RespShopCartDetail;
import com.lorravex.customerclient.model.response.RespShopCartItems;
import com.lorravex.customerclient.model.response.RespShopOrderItem;
import com.lorravex.customerclient.model.response.RespTrue;
import com.lorravex.customerclient.model.response.RspImageUpload;
import com.lorravex.customerclient.ui.login.LoginActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求集合
 */

public class ApiClient {
    /**
     * The "ZM" preferences opened by initPrefs. The field is null until then, so each setter, and
     * each getter whose cached field is empty, throws NullPointerException if called earlier.
     */
    private static SharedPreferences prefs;
    /**
     * Each cached field here mirrors one preferences key: uid as "UID", customerId as
     * "customerid", phone as "phone", loginImage as "LoginImg", searchNames as "searchnames",
     * currentCity as "currentcity", and currentCityName as "currentcityName". Setters write the
     * field and the key together. Getters refill the field from prefs only while it is null or
     * empty, so a value that really is empty in prefs is reread on each call.
     */
    private static String uid = "";
    private static String customerId = "";
    private static String phone = "";
    private static String loginImage = "";
    private static String searchNames = "";
    private static String currentCity = "";
    private static String currentCityName = "";
    /**
     * Client version string sent with the login body, the auth-code-key query and the verify-code
     * query. It is not stored in prefs, so it holds whatever was last assigned in this process.
     */
    public static String appVersion = "";
    /**
     * Package-visible shared object with no state; having no fields, it can only be told apart
     * from other objects by reference.
     */
    static final Object SUCCESS_RESULT = new Object();

    /**
     * Reads the token field directly instead of going through getToken, so an empty or null field
     * is not refilled from prefs here. The token value ends the query string.
     */
    public static String getWalletUrl() {
        return "https://www.homecare.example/my/wallet?app_id=YOUR_APP_ID&access-token=" + token;
    }

    /**
     * Unlike getWalletUrl, this goes through getUid and getToken, so both values are reloaded from
     * prefs when their cached fields are empty. The other query parameters are fixed text.
     */
    public static String getWealthUrl() {
        return "https://www.homecare.example/index/wealth-v2?type=1&logintype=wealth&app_id=YOUR_APP_ID&share=true&person_type=1&user_id=" + getUid() + "&access-token=" + getToken();
    }


    /**
     * Session token, mirrored in the "token" key. clearToken sets it to null, which getToken
     * treats the same as empty and refills from prefs.
     */
    static String token = "";

    /**
     * Turns a response object into ConSultInfo models, one per element of its "items" array, in
     * array order; a missing or non-array "items" gives an empty list. An item with image_num
     * "multiple" whose image_list text holds objects with url "a" and "b" gets imgList [a, b].
     * With "single" it gets only its image_url, and any other value leaves imgList empty.
     */
    public static ArrayList<ConSultInfo> parseConsultList(JSONObject obj){
        ArrayList<ConSultInfo> list = new ArrayList<>();

        JSONArray datas = obj.optJSONArray("items");// 资讯详情数组集合
        if(datas != null){
            for(int i = 0 ; i<datas.length();i++){
                ConSultInfo model = new ConSultInfo();
                JSONObject tempObj = datas.optJSONObject(i);
                // A fresh list is made for each item, so a model without images carries an empty
                // list rather than null.
                model.imgList = new ArrayList<>();
                model.consultTitle = tempObj.optString("title");
                model.textfrom = tempObj.optString("sub_source");
                model.texttime = tempObj.optString("push_time");
                model.newsurl = tempObj.optString("news_url");
                model.id = tempObj.optString("id");
                model.type = tempObj.optString("type");
                // optString yields "" for a missing key, so an item without image_num matches
                // neither branch and keeps no images.
                String imgNum = tempObj.optString("image_num");
                if(imgNum.equals("single")){//一张图片
                    model.imgList.add(tempObj.optString("image_url"));
                }else if(imgNum.equals("multiple")){//多张图片
                    JSONArray imgArray = null;
                    try {
                        // image_list arrives as a string holding JSON text, not as a nested array,
                        // so it has to be parsed on its own.
                        imgArray = new JSONArray(tempObj.optString("image_list"));
                    } catch (JSONException e) {
                        // On malformed text imgArray stays null, and the item is still added to
                        // the list with no images.
                        e.printStackTrace();
                    }
                    if(imgArray != null){
                        for(int j = 0 ; j< imgArray.length();j++){
                            JSONObject imgObj = imgArray.optJSONObject(j);
                            model.imgList.add(imgObj.optString("url"));
                        }
                    }
                }
                list.add(model);
            }
        }
        return list;
    }


    //获取评价标签
    public static void loadEvaluationTags(final int level, final int type, final Callback<RespEvaluates> callback) {
        // new Handler() with no arguments binds to the calling thread's Looper and throws on a
        // thread without one. So this and every other request method here must be called from a
        // Looper thread such as the main thread, which is also where the callback later runs.
        final Handler handler = new Handler();
        new EvaluationTagsFetchThread(level, type, handler, callback).start();
    }

    //更新购物车
    public static void updateCart(final int type, final String goodsId, final String attributeId, final Callback<BaseRsp> callback) {
        // The int type and both ids are handed to the thread as given, with no map built here.
        final Handler handler = new Handler();
        new CartUpdateThread(type, goodsId, attributeId, handler, callback).start();
    }

    //购物车列表
    public static void loadCartItems(final Callback<RespShopCartItems> callback) {
        final Handler handler = new Handler();
        // The caller supplies no request values here, only the callback.
        new ShoppingCartThread(handler, callback).start();
    }

    //修改用户信息 昵称、性别、头像
    public static void updateCustomerInfo(CustomerInfo info, final Callback<Object> callback) {
        // A null info throws inside the try; the exception is only logged and the task still
        // starts with an empty map. Null fields of a non-null info are still put, because HashMap
        // accepts null values.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("gender", info.Sex);
            map.put("image", info.HeadImg);
            map.put("name", info.Name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //修改用户基本信息
        new CustomerProfileEditTask(map, handler, callback).start();
    }

    //上传图片
    public static void uploadImage(File file, final Callback<RspImageUpload> callback) {
        // Goes through ImageUploadTask with a callback typed to RspImageUpload; uploadFile further
        // down uses a different thread and an untyped callback.
        Handler handler = new Handler();
        //上传图片
        new ImageUploadTask(file, handler, callback).start();
    }


    /**
     * 存储服务城市 id
     * @param cityId 城市id
     */
    public static void setCurrentCity(String cityId){
        // The field changes first, then apply() writes prefs in the background. SharedPreferences
        // updates its in-memory copy at once, so a later read of "currentcity" sees the new id
        // immediately.
        currentCity = cityId;
        prefs.edit().putString("currentcity", cityId).apply();
    }

    /**
     * The address id is the only request value, and it is put into a map even when null.
     */
    public static void deleteShopAddress(String id, final Callback<BaseRsp> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DelAddressThread(map,handler,callback).start();
    }

    //购物车结算
    public static void calculateCart(String goodsJson, String couponId,  final Callback<RespSCCalculate> callback) {
        // The cart goods arrive already serialised as goodsJson and go to the task unchanged with
        // couponId, without a map.
        Handler handler = new Handler();
        new CalculateAmountTask2(goodsJson, couponId, handler, callback).start();
    }

    //退换货
    public static void requestRefund(String order_no, String refund_type, String refund_content, final Callback<BaseRsp> callback) {
        // order_no, refund_type and refund_content are all put into one map whatever their values;
        // none is checked for empty here.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("order_no", order_no);
            map.put("refund_type", refund_type);
            map.put("refund_content", refund_content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new OrderCancelThread(map, handler, callback).start();
    }

    //分页加载资讯列表
    public static void loadNewsList(String page, final String pagenum, String categoryId, String isShow, final Callback<Object> callback) {
        // No try block is needed here, since HashMap.put does not throw even for null values, so
        // the map always gets all four keys.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pagesize", pagenum);
        map.put("category", categoryId);
        map.put("is_show", isShow);
        Handler handler = new Handler();
        //获取资讯列表
        new NewsListThread(map, handler, callback).start();
    }

    //获取预约详情
    public static void loadPreBookDetail(String order_no, String care_type, String is_repeat, String act, String timeType, final Callback<Object> callback) {
        // All five keys are always present; an empty or null argument is sent as that value rather
        // than left out.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        map.put("order_no", order_no);
        map.put("care_type", care_type);
        map.put("is_repeat", is_repeat);
        map.put("act", act);
        map.put("time_type", timeType);
        //获取照护计划
        new PrebookDetailThread(map, handler, callback).start();
    }

    //订单评论
    public static void submitOrderReview(String order_no, String spuId, String level, String remark, String video, String images, final Callback<BaseRsp> callback) {
        // spuId is sent under the key goods_id, and video and images each go in as a single
        // string, with no splitting or encoding done here.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("order_no", order_no);
            map.put("goods_id", spuId);
            map.put("level", level);
            map.put("remark", remark);
            map.put("video", video);
            map.put("images", images);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //评论
        new AddEvaluationTask( map, handler, callback).start();
    }


    /**
     * The customerId parameter shadows the static field of the same name, so customer_id carries
     * whatever the caller passes, not the stored value.
     */
    public static void loadCoupons(String page, final String pagenum, String filterStatus, String careType, String specialValue, String customerId, String amount, final Callback<Object> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("page", page);
            map.put("pagesize", pagenum);
            map.put("city_id", getCurrentCity());
            // city_id is always the stored current city.
            map.put("filter_status", filterStatus);
            map.put("care_type", careType); // 服务类型
            map.put("special_value", specialValue);
            map.put("customer_id", customerId);
            map.put("amount", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CouponListThread(map, handler, callback).start();
    }


    //添加收货地址
    public static void addShopAddress(String contactName, String contactPhone, String gender, String provinceName, String cityName, String districtName, String streetDetail, String defaultChoice, final Callback<RespShopAddressAdd> callback) {
        // streetDetail is sent under the key address and defaultChoice under is_default. Every key
        // is put whatever its value, so empty fields are sent too.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("contact_name", contactName);
            map.put("contact_phone", contactPhone);
            map.put("gender", gender);
            map.put("province_name", provinceName);
            map.put("city_name", cityName);
            map.put("district_name", districtName);
            map.put("address", streetDetail);
            map.put("is_default", defaultChoice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AddAddressThread(map, handler, callback).start();
    }

    //修改收货地址
    public static void updateShopAddress(String id, String contactName, String contactPhone, String gender, String provinceName, String cityName, String districtName, String address, String isDefault, final Callback<BaseRsp> callback) {
        // Uses the same keys as addShopAddress plus id, and likewise puts every value
        // unconditionally; the edit goes through its own thread and answers with a BaseRsp.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("id", id);
            map.put("contact_name", contactName);
            map.put("contact_phone", contactPhone);
            map.put("gender", gender);
            map.put("province_name", provinceName);
            map.put("city_name", cityName);
            map.put("district_name", districtName);
            map.put("address", address);
            map.put("is_default", isDefault);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //修改地址
        new EditAddressThread(map, handler, callback).start();
    }

    /**
     * care_type, grade and broker_id are added only when non-empty, so an empty string means no
     * filter on that field. A null carType throws at the first length() check before anything is
     * put; the exception is only logged and the thread still starts.
     */
    public static void loadCaregivers(String carType, String caregiverType, String pageIndex, final String pageSize, String careDay, String broker_id, String gender, String ageGroups, final String native_place, final String degree, final Callback<Object> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            if (carType.length() > 0)
                map.put("care_type", carType);
            if (caregiverType.length() > 0)
                map.put("grade", caregiverType);
            if(broker_id.length()>0)
                map.put("broker_id", broker_id);
            // care_years, page and pagesize are always put. gender, ageGroups, native_place and
            // degree never enter the map and reach the thread only as separate arguments,
            // alongside the filters already in it.
            map.put("care_years", careDay);
            map.put("page", pageIndex);
            map.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取护理人员
        new NurseListThread(carType, caregiverType, careDay, broker_id, map, gender, ageGroups, native_place, degree, handler, callback).start();
    }

    //商品下单
    public static void createShopOrder(String addressId, String amount, String realpay, String arrayData, String shippingFee, String couponId, String couponAmount, String expectShippingDate, String refereePhone, String extra, String remark, String discount, final Callback<RespOrderNo> callback) {
        // Amounts and the serialised order_goods go into the map as the strings given; nothing is
        // parsed, checked or totalled here.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("customer_address_id", addressId);
            map.put("amount", amount);
            map.put("realpay", realpay);
            map.put("order_goods", arrayData);
            map.put("shipping_fee", shippingFee);
            map.put("coupon_id", couponId);
            map.put("coupon_amount", couponAmount);
            map.put("expect_shipping_date", expectShippingDate);
            map.put("referee_phone", refereePhone);
            map.put("remark", remark);
            map.put("discount", discount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AddOrderTask(map, handler, callback).start();
    }

    public static void calculateAmount(final String careType, final String specialValue, final String caregiverGrade, String days,
                                       final String isRest, final String couponId, final String promotionId, String orderNo,
                                       final String caregiverId, final String startDate, String act,
                                       final String timeType, final String product_level, final String member_type, final String city_id, String token,
                                       final Callback<RespCalculateAmountInfo> callback) {
        // Builds the price-calculation request from fifteen values, each put even when empty. The
        // caller-supplied token goes to the task next to the map.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            // The token parameter shadows the static field and is handed to the thread.
            map.put("care_type", careType);
            map.put("special_value", specialValue);
            map.put("caregiver_grade", caregiverGrade);
            map.put("days", days);
            map.put("is_rest", isRest);
            map.put("coupon_id", couponId);
            map.put("promotion_id", promotionId);
            map.put("order_no", orderNo);
            map.put("caregiver_id", caregiverId);
            map.put("start_date", startDate);
            map.put("act", act);
            map.put("time_type", timeType);
            map.put("product_level", product_level);
            map.put("member_type", member_type);
            map.put("city_id", city_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //金额计算
        new CalculateAmountTask(token, map, handler, callback).start();
    }

    //添加被照护人
    public static void addBecareProfile(String customer_id, String age, String name, String gender, String height, String weight, final String selfcare_type, String cityName, String districtName, String detailed_address, String mark_address, String is_default, String axis_y, String axis_x, String type, String remark, String hospital, String office, final Callback<Object> callback) {
        // Unlike updateBecareProfile, every key is put whatever its value, so empty or null fields
        // are sent as well.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("customer_id", customer_id);
            map.put("age", age);
            map.put("name", name);
            map.put("gender", gender);
            map.put("height", height);
            map.put("weight", weight);
            map.put("selfcare_type", selfcare_type);
            // cityName fills both city_name and province_id.
            map.put("city_name", cityName);
            map.put("province_id", cityName);
            map.put("district_name", districtName);
            map.put("detailed_address", detailed_address);
            map.put("mark_address", mark_address);
            map.put("is_default", is_default);
            map.put("axis_x", axis_x);
            map.put("axis_y", axis_y);
            map.put("type", type);
            map.put("remark", remark);
            map.put("hospital", hospital);
            map.put("office", office);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new BecareAddThread(map, handler, callback).start();
    }

    //修改被照护人信息
    public static void updateBecareProfile(String customer_id, String becare_id, String detailed_address, String gender, String mark_address, String age, String name, String district_name, String height, String weight, String city_name, String selfcare_type, String is_default, String axis_y, String axis_x, String type, String remark, String hospital, String office, String cityId, final Callback<Object> callback) {
        // Only customer_id, becare_id and mark_address are always put. Every other field is put
        // only when TextUtils.isEmpty is false, so null and "" both leave that key out. For
        // example, an update with only name "A" filled in sends customer_id, becare_id,
        // mark_address and name. cityId stays out of the map and goes to the thread as its own
        // argument.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            //传一个人员id
            map.put("customer_id", customer_id);
            map.put("becare_id", becare_id);
            //传一个地址
            if (!TextUtils.isEmpty(detailed_address))
                map.put("detailed_address", detailed_address);
            if (!TextUtils.isEmpty(gender))
                map.put("gender", gender);
            // mark_address is the one address field put unconditionally, so it is sent even when
            // null or empty.
            map.put("mark_address", mark_address);
            if (!TextUtils.isEmpty(age)) {
                map.put("age", age);
            }
            if (!TextUtils.isEmpty(name)) {
                map.put("name", name);
            }
            if (!TextUtils.isEmpty(district_name)) {
                map.put("district_name", district_name);
            }
            if (!TextUtils.isEmpty(height))
                map.put("height", height);
            if (!TextUtils.isEmpty(weight)) {
                map.put("weight", weight);
            }
            if (!TextUtils.isEmpty(city_name)) {
                map.put("city_name", city_name);
            }
            if (!TextUtils.isEmpty(selfcare_type)) {
                map.put("selfcare_type", selfcare_type);
            }
            if (!TextUtils.isEmpty(axis_y)) {
                map.put("axis_y", axis_y);
            }
            if (!TextUtils.isEmpty(axis_x)) {
                map.put("axis_x", axis_x);
            }
            if (!TextUtils.isEmpty(type))
                map.put("type", type);
            if (!TextUtils.isEmpty(remark))
                map.put("remark", remark);
            if (!TextUtils.isEmpty(hospital))
                map.put("hospital", hospital);
            if (!TextUtils.isEmpty(office))
                map.put("office", office);
            if (!TextUtils.isEmpty(is_default)) {
                map.put("is_default", is_default);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //修改被照护人
        new BecareEditThread(cityId, map, handler, callback).start();
    }


    public static void createOrder(final String nursingType, String entryType, String contactName,
                                   String contactCellPhone, String becareItem, String startDate,
                                   final String type, String caregiverId, final String hasRest, String serviceTotalPrice,
                                   String serviceActualPayment, String serviceDay, String caregiverType,
                                   String customerRemarks, String couponId, String promotionId,
                                   String appPayType, String preOrderNo, String isRepeat, String requireId, String addressType,
                                   String caregiverLevel, String specialValue, String fenbingzhongLabels,
                                   String pingguLabels, String cityId, final boolean isRollOver,
                                   String memberType, String memberAmount, final Callback<RespOrderNo> callback) {
        // Collects the service-order fields into one map. Keys put before the conditional block
        // are always present, even when their values are empty or null.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            //提交订单的字段及参数如下
            map.put("care_type", nursingType);//服务类型
            map.put("entry_type", entryType);//进场类型
            map.put("contact_name", contactName);//联系人
            map.put("contact_phone", contactCellPhone);//联系电话
            map.put("becare_id", becareItem);//被照护人身份id
            map.put("start_date", startDate);//开始日期
            map.put("caregiver_id", caregiverId);//护士id
            map.put("is_rest", hasRest);//是否需要休息
            map.put("amount", serviceTotalPrice);//服务总价
            map.put("realpay", serviceActualPayment);//服务实付
            map.put("days", serviceDay);//服务天数
            map.put("caregiver_grade", caregiverType);//要求护士等级
            map.put("remark", customerRemarks);//备注
            map.put("pay_type", appPayType);//支付方式
            map.put("require_id", requireId);
            map.put("address_type", addressType);//地址类型
            map.put("product_level", caregiverLevel);//产品等级
            map.put("special_value", specialValue);
            map.put("fenbingzhong_labels", fenbingzhongLabels);
            map.put("pinggu_labels", pingguLabels);
            // Without isRollOver the is_contract key is absent altogether rather than set to "0".
            if (isRollOver)
                map.put("is_contract", "1");//是否是履约单
            // pre_order_no and is_repeat, like coupon_id and promotion_id below, are omitted when
            // their value is null or empty.
            if (preOrderNo != null && preOrderNo.length() > 0)
                map.put("pre_order_no", preOrderNo);
            if (isRepeat != null && isRepeat.length() > 0) {
                map.put("is_repeat", isRepeat);
            }
            if (couponId != null && couponId.length() > 0)
                map.put("coupon_id", couponId);//优惠卷id
            if (promotionId != null && promotionId.length() > 0)
                map.put("promotion_id", promotionId);//优惠活动id
            // TextUtils.isEmpty covers both null and "", the same test as the explicit checks just
            // above.
            if (!TextUtils.isEmpty(memberType)) {
                map.put("member_type", memberType);
            }
            if (!TextUtils.isEmpty(memberAmount)) {
                map.put("member_amount", memberAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cityId goes to the thread beside the map, not inside it.
        new AddOrderThread(cityId, map, handler, callback).start();
    }

    /**
     * Called by the worker threads. A null callback is accepted and simply means nothing is
     * posted.
     */
    static <X> void postFailure(final Handler handler, final Callback<X> callback) {
        if (callback == null)
            return;
        // Posting instead of calling directly moves onFailure off the worker thread onto the
        // Looper thread the Handler was created on.
        handler.post(() -> callback.onFailure());
    }

    /**
     * Same null rule as postFailure; the lambda captures the response and delivers it through
     * onSuccess on the Handler's thread.
     */
    static <X> void postResult(final Handler handler, final Callback<X> callback, final X response) {
        if (callback == null)
            return;
        handler.post(() -> callback.onSuccess(response));
    }

    /**
     * Carries an error message to onError on the Handler's thread; with a null callback nothing is
     * posted.
     */
    static <X> void postError(final Handler handler, final Callback<X> callback, final String error) {
        if (callback == null)
            return;
        handler.post(() -> callback.onError(error));
    }


    //获取用户资料
    public static void loadCustomerProfile(final Callback<Object> callback) {
        // The map stays empty; no request values come from the caller.
        final Handler handler = new Handler();
        HashMap<String, Object> map = new HashMap<>();
        //加载用户资料
        new CustomerProfileTask(map, handler, callback).start();
    }

    //上传图片
    public static void uploadFile(File f, final Callback<Object> callback) {
        // Same upload outline as uploadImage, but through ImageUploadThread and with an untyped
        // callback, so the receiver must check what it gets.
        Handler handler = new Handler();
        //上传图片
        new ImageUploadThread(f, handler, callback).start();
    }


    /**
     * The cached value is returned when set; only a null or empty field triggers a prefs read. A
     * city never stored therefore comes back as "".
     */
    public static String getCurrentCity() {
        if (TextUtils.isEmpty(currentCity)) {
            currentCity = prefs.getString("currentcity", "");
        }
        return currentCity;
    }

    /**
     * 存储服务城市名称
     * @param cityName 城市名称
     */
    public static void setCurrentCityName(String cityName){
        // Same write-through pattern as setCurrentCity, using the key "currentcityName".
        currentCityName = cityName;
        prefs.edit().putString("currentcityName", cityName).apply();
    }
    /**
     * Refills the cached name from prefs while it is null or empty.
     */
    public static String getCurrentCityName() {
        if (TextUtils.isEmpty(currentCityName)) {
            currentCityName = prefs.getString("currentcityName", "");
        }
        return currentCityName;
    }

    /**
     * The promotion id is the only request value and is put even when null.
     */
    public static void addCoupon(String promotionId, final Callback<Object> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("promotion_id", promotionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CouponAddThread(map, handler, callback).start();
    }

    //收藏经纪人
    public static void favoriteBroker(String brokerId, String action, final Callback<BaseRsp> callback) {
        Handler handler = new Handler();
        // This method and favoriteCaregiver send a JSONObject body instead of a map.
        JSONObject object = new JSONObject();
        try {
            // The action argument is passed to the thread separately. A null brokerId leaves the key
            // out of the body.
            object.put("broker_id", brokerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //收藏经纪人
        new BrokerFavoriteThread(action, object, handler, callback).start();
    }

    /**
     * orderNo is sent under the key order_id; payMethod stays out of the map and goes to the task
     * on its own.
     */
    public static void requestPayment(String amountType, String orderNo, String payMethod, final Callback<Object> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("order_id", orderNo);
            map.put("amount_type", amountType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new PaymentTask(payMethod, map, handler, callback).start();
    }

    //获取经纪人列表
    public static void loadBrokers(String careType, String orderBy, String page, final String pageSize, String gender, String agePeriod, String nativePlace, String degree, final Callback<Object> callback) {
        // Every filter, including page and pageSize, also goes to the thread as a separate
        // argument, while only care_type, page and pagesize are placed in the map.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            // care_type is added only when careType is non-empty, while page and pagesize are always
            // sent. A null careType throws at length(), and the exception is only logged.
            if (careType.length() > 0)
                map.put("care_type", careType);
            map.put("page", page);
            map.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取经纪人列表
        new BrokerListThread(careType, orderBy, page, pageSize, gender, agePeriod, nativePlace, degree, map, handler, callback).start();
    }

    //修改订单
    public static void editOrder(String becareId, String startDate, String serviceActualPayment, String serviceDay,
                                        String customerRemarks, String couponId, String promotionId, String appPayType,
                                        String orderNo, final String caregiverType, String contactName, String contactPhone,
                                        String addressType, String productLevel, String specialValue, String districtId,
                                        String detailedAddress, String cityId, final Callback<Object> callback) {
        // Fields put before the conditional ones are always sent. order_no, caregiver_grade,
        // coupon_id and promotion_id are sent only when non-empty. cityId travels outside the map.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("becare_id", becareId);
            map.put("start_date", startDate);//日常护理的开始日期
            map.put("realpay", serviceActualPayment);//下单时实付金额
            map.put("days", serviceDay);//服务天数
            map.put("contact_name", contactName);//联系人姓名
            map.put("contact_phone", contactPhone);//联系人电话号码
            map.put("remark", customerRemarks);//备注
            map.put("pay_type", appPayType);//支付方式
            map.put("becare_district_id", districtId);//所在区域
            map.put("becare_detailed_address", detailedAddress);//详细地址
            map.put("address_type", addressType);//地址类型
            map.put("product_level", productLevel);//产品等级
            map.put("special_value", specialValue);//特殊产品id
            // TextUtils.isEmpty rejects both null and "", so an edit without an order number
            // carries no order_no key at all.
            if (!TextUtils.isEmpty(orderNo))
                map.put("order_no", orderNo);
            if (caregiverType != null && caregiverType.length() > 0)//用户选择的护理人员等级
                map.put("caregiver_grade", caregiverType);
            if (couponId != null && couponId.length() > 0)//使用的优惠券id
                map.put("coupon_id", couponId);
            if (promotionId != null && promotionId.length() > 0)//优惠活动id
                map.put("promotion_id", promotionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new EditOrderThread(cityId, map, handler, callback).start();
    }


    /**
     * Same write-through as the other setters; getPhone rereads prefs only while the cached phone
     * is empty.
     */
    public static void setPhone(String phone) {
        ApiClient.phone = phone;
        prefs.edit().putString("phone", phone).apply();
    }

    /**
     * Only code 401 returns false, after starting the logged-out login flow with the application
     * instance as context. Every other code returns true, so the caller goes on with its own
     * handling of that code.
     */
    static boolean checkAuthorized(int code) {
        if (code == 401) {
            LoginActivity.startLoggedOut(UserApp.getInstance());
            return false;
        } else
            return true;
    }

    /**
     * Stores "" under "token" but sets the field to null. getToken treats both as empty, so after
     * this it returns "".
     */
    public static void clearToken() {
        prefs.edit().putString("token", "").apply();
        token = null;
    }

    /**
     * 获取 AuthCodeKey
     */
    public static void loadAuthCodeKey(final Callback<RespAuthCodeKey> callback) {
        Handler handler = new Handler();
        // The query string starts with "?" and carries the fixed app_id and the current
        // appVersion. It reaches the task as a single string, not as a map.
        String tag = "?app_id=YOUR_APP_ID&version=" + appVersion;
        new AuthCodeKeyTask(tag, handler, callback).start();
    }

    //删除被照护人
    public static void deleteBecare(String becare_id, final Callback<Object> callback) {
        // The becare id is the only request value.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("becare_id", becare_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new BeCareDeleteThread(map, handler, callback).start();
    }

    //收藏护理人员
    public static void favoriteCaregiver(String caregiverId, String action, final Callback<BaseRsp> callback) {
        // Same shape as favoriteBroker, with caregiver_id in the JSON body and action passed on
        // its own.
        Handler handler = new Handler();
        JSONObject object = new JSONObject();
        try {
            // The action argument is passed to the thread separately. A null caregiverId leaves
            // the key out.
            object.put("caregiver_id", caregiverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CaregiverFavoriteThread(action, object, handler, callback).start();
    }

    /**
     * 新增会员
     */
    public static void addMemberProduct(String memberProductId,String amount,String city_id, final Callback<RespMemberAddInfo> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("member_product_id", memberProductId);
            map.put("amount", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or null city_id falls back to the stored current city; with city_id "" and a
        // stored city "12", the thread gets "12". city_id is handed over beside the map, not in
        // it.
        if(TextUtils.isEmpty(city_id)){
            city_id = getCurrentCity();
        }
        new MemberAddThread(city_id,map, handler, callback).start();
    }

    public static void searchByName(String name, String becare, final Callback<Object> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        String filterName;
        try {
            // URLDecoder turns "+" and "%20" into spaces; for example "Li+Na%20A" becomes "Li Na
            // A". A malformed escape such as a trailing "%" keeps the name as typed.
            filterName = URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            filterName = name;
        }
        try {
            // The decoded name, or the raw one if decoding failed, is what gets sent; the becare
            // argument is sent under person_type.
            map.put("filter_name", filterName);
            map.put("person_type", becare);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new PersonSearchThread(map, handler, callback).start();
    }

    /**
     * Both the prefs key and the cached field become "", so getSearchNames returns "" afterwards.
     */
    public static void clearSearchNames() {
        prefs.edit().putString("searchnames", "").apply();
        searchNames = "";
    }


    //获取护理人员详情
    public static void loadBePersons(final Callback<BePerson> callback) {
        // Nothing besides the callback is needed; the thread gets only the handler and callback.
        final Handler handler = new Handler();
        new BeCareListThread(handler, callback).start();
    }

    public static void loadDistricts(String cityId, final Callback<RespDistrictInfo> callback) {
        Handler handler = new Handler();
        // cityId is passed straight to the thread without a map.
        new DistrictListThread(cityId, handler, callback).start();
    }

    public static void submitComplaint(String content, String orderNo, final Callback<Object> callback) {
        Handler handler = new Handler();
        // content and orderNo go to the task as plain arguments, without a map.
        new ComplaintTask(content, orderNo, handler, callback).start();
    }

    public static void loadCommonData(final Callback<Object> callback) {
        HashMap<String, Object> map = new HashMap<>();
        Handler handler = new Handler();
        // The map is empty and the callback is typed to Object, so the receiver must cast the
        // result.
        new ProductConfigThread(map, handler, callback).start();
    }

    //获取护理人员详情
    public static void loadBePersonDetail(String id, final Callback<BePersonDetail> callback) {
        Handler handler = new Handler();
        // The id is passed straight to the thread.
        new BeCareDetailThread(id, handler, callback).start();
    }

    //核查弹窗
    public static void checkPromotionUnique(String promotion_id, String isUnique, final Callback<BaseRsp> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("promotion_id", promotion_id);
            // The key here is isUnique in camel case, unlike the snake_case keys elsewhere in this
            // class; both values are sent as given.
            map.put("isUnique", isUnique);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CouponAddUserThread(map, handler, callback).start();
    }

    //提交评价
    public static void submitEvaluation(String order_no, String pack, String description, final Callback<Object> callback) {
        // order_no, pack and description are always put, whatever their values.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("order_no", order_no);
            map.put("pack", pack);
            map.put("description", description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //提交评价
        new EvaluationTask(map, handler, callback).start();
    }


    public static void loadCityAreas(final Callback<RespCityAreaInfo> callback) {
        // No request values are needed; only the handler and callback go to the thread.
        final Handler handler = new Handler();
        //获取服务城市列表
        new CityListThread(handler, callback).start();
    }


    /**
     * Package-private, so only code in this package can change the stored uid. It does not refresh
     * AppUtils.loginUserId, which initPrefs copied at startup.
     */
    static void setUid(String uid) {
        ApiClient.uid = uid;
        prefs.edit().putString("UID", uid).apply();
    }

    /**
     * Stores the URL under "LoginImg" and in the cached field together.
     */
    public static void setLoginImage(String url) {
        loginImage = url;
        prefs.edit().putString("LoginImg", loginImage).apply();
    }

    /**
     * Refills from "LoginImg" while the cached URL is null or empty.
     */
    public static String getLoginImage() {
        if (TextUtils.isEmpty(loginImage)) {
            loginImage = prefs.getString("LoginImg", "");
        }
        return loginImage;
    }

    public static void loadBrokerDetail(String brokerId,final Callback<Object> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("broker_id", brokerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // brokerId is sent both inside the map and as a separate thread argument.
        new BrokerDetailThread(brokerId, map, handler, callback).start();
    }

    //获取收藏的经纪人列表
    public static void loadFavoriteBrokers(String pageIndex, final String pageSize, final Callback<Object> callback) {
        // Only paging values are sent, and both are always put.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("page", pageIndex);
            map.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //加载收藏的经纪人列表
        new BrokerListTask(map, handler, callback).start();
    }

    //获取护理商城的详情
    public static void loadNurseStoreDetail(String caregiverId, final String id, String token, final Callback<NurseStoreDetailInfo> callback) {
        // The token parameter shadows the static field, so the thread gets the caller's value, not
        // the stored session token.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            // The thread also receives caregiverId, id and token separately.
            map.put("caregiver_id", caregiverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取护理商城的详情
        new NurseDetailThread( caregiverId, id, token, map, handler, callback).start();
    }

    //获取服务医院
    public static void loadHospitalDeparts(final Callback<HospitalDepartInfo> callback) {
        // No request values; the thread gets only the handler and callback.
        final Handler handler = new Handler();
        new DepartmentFetchThread(handler, callback).start();
    }

    public static void loadRemarkCode(String describeType, final Callback<RemarkCode> callback) {
        Handler handler = new Handler();
        HashMap<String, Object> map = new HashMap<>();
        // The map stays empty; describeType reaches the thread as its own argument.
        new RemarkCodeThread(describeType, map, handler, callback).start();
    }

    /**
     * Refills from the "phone" key while the cached number is null or empty.
     */
    public static String getPhone() {
        if (TextUtils.isEmpty(phone)) {
            phone = prefs.getString("phone", "");
        }
        return phone;
    }

    public static void loginByVerifyCode(final String phoneNumber
            , final String verifyCode, final String deviceToken, final Callback<Object> callback) {
        // Builds a JSON login body in which user_type is always "1", version is appVersion and
        // city_id is the stored current city. getCurrentCity may read prefs, so initPrefs must
        // have run.
        final Handler handler = new Handler();
        JSONObject obj = new JSONObject();
        try {
            obj.put("phone_number", phoneNumber);
            obj.put("verify_code", verifyCode);
            obj.put("device_token", deviceToken);//设备号
            obj.put("user_type", "1");
            obj.put("version", appVersion);
            obj.put("city_id", getCurrentCity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RegisterThread(obj, handler, callback).start();
    }


    //获取会员首页过期信息
    public static void loadMemberExpired(final Callback<RespMemberExpired> callback) {
        // No request values; only the handler and callback go to the thread.
        final Handler handler = new Handler();
        new MemberExpiredThread(handler, callback).start();
    }

    /**
     * Package-private; writes the field and the "customerid" key together.
     */
    static void setCustomerId(String customerId) {
        ApiClient.customerId = customerId;
        prefs.edit().putString("customerid", customerId).apply();
    }

    //获取产品的服务项
    public static void loadCycleProductService(String skuId, Callback<RespCycleProductServiceInfo> callback) {
        final Handler handler = new Handler();
        // skuId goes straight to the thread without a map.
        new OrderTimeThread(skuId, handler, callback).start();
    }

    //检查经纬度是否在服务范围内
    public static void checkServiceArea(String latitude, String longitude, Callback<LocationInMapInfo> callback) {
        final Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        // Latitude and longitude are sent as strings under lat and lng; the map puts need no try
        // block.
        map.put("lat", latitude);
        map.put("lng", longitude);

        new MapCheckThread(map,handler, callback).start();
    }

    /**
     * Filter status and paging are all put, whatever their values.
     */
    public static void loadShopOrders(String filterStatus, String page, String pageSize, final Callback<RespShopOrderItem> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("filter_status", filterStatus);
            map.put("page", page);
            map.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ShopOrderListTask(map, handler, callback).start();
    }

    /**
     * The names string is stored exactly as given in both the field and "searchnames".
     */
    public static void setSearchNames(String names) {
        searchNames = names;
        prefs.edit().putString("searchnames", searchNames).apply();
    }

    /**
     * Refills from "searchnames" while the cached value is null or empty.
     */
    public static String getSearchNames() {
        if (TextUtils.isEmpty(searchNames)) {
            searchNames = prefs.getString("searchnames", "");
        }
        return searchNames;
    }

    //获取会员卡的信息
    public static void loadMemberHistory(final Callback<RespMemberHistoryInfo> callback) {
        // No request values; only the handler and callback go to the thread.
        final Handler handler = new Handler();
        new MemberOrderListThread(handler, callback).start();
    }

    /**
     * Package-private write-through for the session token that getToken and getWealthUrl read.
     */
    static void setToken(String token) {
        ApiClient.token = token;
        prefs.edit().putString("token", token).apply();
    }

    public static void loadOrderCaregivers(String id, final Callback<OrderCaregiversList> callback) {
        // The id goes straight to the thread.
        final Handler handler = new Handler();
        new OrderCaregiversFetchThread(id, handler, callback).start();
    }

    /**
     * Only paging values are sent.
     */
    public static void loadPoints(String page, String pageSize, Callback<Object> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("page", page);
            map.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new PointListTask(map, handler, callback).start();
    }

    //获取验证码
    public static void requestVerifyCode(String phoneNumber, final String verifyType, String codeSign, Callback<Object> callback) {
        // The JSONObject below holds phone_number, verify_type and code_sign.
        final Handler handler = new Handler();
        JSONObject params = new JSONObject();
        try {
            params.put("phone_number", phoneNumber);
            params.put("verify_type", verifyType);
            params.put("code_sign", codeSign);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The query string is built by plain concatenation in this order: phone number, fixed
        // app_id, appVersion, the stored current city, verify type and code sign. It is handed to
        // the task as one string.
        String apiURL = "?phone_number=" + phoneNumber + "&app_id=YOUR_APP_ID&version=" + appVersion + "&city_id=" + getCurrentCity() + "&verify_type=" + verifyType + "&code_sign=" + codeSign;
        new VerifyCodeTask(apiURL, handler, callback).start();
    }

    public static void loadPingGuList(Callback<PingGuList> callback) {
        // No request values; only the handler and callback.
        final Handler handler = new Handler();
        new BeCareLabelsThread(handler, callback).start();
    }

    /**
     * Package-private; refills from the "UID" key while the cached uid is null or empty.
     */
    static String getUid() {
        if (TextUtils.isEmpty(uid)) {
            uid = prefs.getString("UID", "");
        }
        return uid;
    }

    public static void loadPingGuType(String labels, Callback<PingGuType> callback) {
        // labels goes straight to the thread as one string.
        final Handler handler = new Handler();
        new BeCareLabelsOrderThread(labels, handler, callback).start();
    }

    //获取订单详情
    public static void loadOrderDetail(String order_no, Callback<OrderDetailInfo> callback) {
        // order_no is the only request value and is put even when null.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("order_no", order_no);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new OrderDetailThread(map, handler, callback).start();
    }

    public static void loadHomePage(String version, String cityId, Callback<RespHomePageInfo> callback) {
        final Handler handler = new Handler();
        // The thread takes cityId before version, the reverse of this method's parameter order.
        new HomePageV2Thread(cityId, version, handler, callback).start();
    }

    /**
     * Returns the cached token, refilling it from prefs when the field is null or empty; before
     * any token is stored this gives "".
     */
    public static String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = prefs.getString("token", "");
        }
        return token;
    }

    public static void loadNewsCategories(Callback<Object> callback) {
        Handler handler = new Handler();
        // Empty map; the callback is untyped.
        HashMap<String, Object> map = new HashMap<>();
        new NewsCategoryThread(map, handler, callback).start();
    }

    public static void loadNewHomeDetail(String version, String cityId, Callback<NewHomeDetail.NewHomeData> callback) {
        final Handler handler = new Handler();
        // Same argument order as loadHomePage: cityId first, then version, unlike this method's
        // own parameters.
        new HomePageThread(cityId, version, handler, callback).start();
    }

    /**
     * Must run once before anything here touches prefs. It opens the private "ZM" file through the
     * application instance and then loads the uid.
     */
    public static void initPrefs() {
        prefs = UserApp.getInstance().getSharedPreferences("ZM",
                Context.MODE_PRIVATE);
        // Copies the stored UID into AppUtils.loginUserId once, at startup. Later setUid calls do
        // not refresh that copy.
        AppUtils.loginUserId = getUid();
    }

    //获取商品详情
    public static void loadShopGoods(Callback<RespSCGoods> callback) {
        Handler handler = new Handler();
        // No request values; only the handler and callback.
        new ScGoodsCategoryThread(handler, callback).start();
    }

    public static void loadCycleProductInfo(String id, Callback<CycleProductInfo> callback) {
        Handler handler = new Handler();
        // The id goes straight to the thread.
        new CycleCareThread(id, handler, callback).start();
    }

    public static void loadPagedList(String page, String pageSize, Callback<Object> callback) {
        // Only page and pagesize are sent, both always put.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("page", page);
            map.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new MessageListThread(map, handler, callback).start();
    }

    public static void loadOrderLabels(String careType, Callback<TypeProduct> callback) {
        final Handler handler = new Handler();
        // careType goes straight to the thread without a map.
        new OrderLabelsThread(careType, handler, callback).start();
    }

    public static void loadProductGrades(String careType, String labels, Callback<ProductGradeInfo> callback) {
        Handler handler = new Handler();
        // care_type and labels are both always put.
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("care_type", careType);
            map.put("labels", labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new OrderGradeThread(map, handler, callback).start();
    }

    public static void checkUpdate(final Callback<UpdataInfo> callback) {
        final Handler handler = new Handler();
        // The map stays empty; the result arrives as UpdataInfo.
        HashMap<String, Object> map = new HashMap<>();
        new UpdateDetailThread(map, handler, callback).start();

    }


    public static void loadProductEvaluates(String id, Callback<RespProductEvaluateList> callback) {
        // The id goes straight to the task.
        final Handler handler = new Handler();
        new ProductEvaluateListTask(id, handler, callback).start();
    }


    //首页详情
    public static void loadHomeDetail(String careType, String imageSize, Callback<HomeDetailInfo> callback) {
        final Handler handler = new Handler();
        // The map holds only care_type; imageSize is handed to the task beside it.
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("care_type", careType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //首页详情
        new ProductDetailTask(map, imageSize, handler, callback).start();
    }


    //商城订单详情
    public static void loadShopOrderDetail(String orderNo, final Callback<RespShopCartDetail> callback) {
        // order_no is the only request value.
        final Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("order_no", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //商城订单详情
        new ShopOrderDetailTask(map, handler, callback).start();
    }

    public static void signContract(String orderNo, final Callback<RespTrue> callback) {
        // orderNo goes straight to the thread without a map.
        final Handler handler = new Handler();
        new OrderContractThread(orderNo, handler, callback).start();
    }

    public static void submitFeedback(String message, final Callback<Object> callback) {
        // The message goes straight to the task without a map.
        final Handler handler = new Handler();
        //提交反馈
        new FeedbackTask(message, handler, callback).start();
    }

    public static void loadCycleDetail(String goodsId, final Callback<RespCycleDetail> callback) {
        // goodsId goes straight to the thread.
        final Handler handler = new Handler();
        new CycleCareDetailFetchThread(goodsId, handler, callback).start();
    }

    public static void loadOrderContract(String careType, String cityId, Callback<RespOrderContract> callback) {
        final Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("care_type", careType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // careType is passed both inside the map and as the first argument, with cityId after the
        // map.
        new OrderContractFetchThread(careType, map, cityId, handler, callback).start();
    }

    //获取计数详情
    public static void loadCounterDetail(String userType, String careType, String amount, Callback<Object> callback) {
        // All three values are put into the map whatever they hold.
        final Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            // The thread also receives the raw arguments.
            map.put("user_type", userType);
            map.put("care_type", careType);
            map.put("amount", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CounterDetailTask(userType, careType, amount, map, handler, callback).start();
    }

    //取消订单
    public static void cancelShopOrder(String orderNo, final Callback<RespOrderNo> callback) {
        // order_no is the only request value.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("order_no", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //取消订单
        new CancelOrderThread(map, handler, callback).start();
    }


    /**
     * Same single-key order_no map as cancelShopOrder, handed to a delete task instead.
     */
    public static void deleteShopOrder(String orderNo, final Callback<RespOrderNo> callback) {
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("order_no", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //删除订单
        new DeleteOrderTask(map, handler, callback).start();
    }

    /**
     * Forces the 401 path, so this always opens the logged-out login screen; the boolean result is
     * dropped.
     */
    public static void handleExpired() {
        checkAuthorized(401);
    }

    public static void loadServiceRange(Callback<Object> callback) {
        Handler handler = new Handler();
        // The map stays empty; no request values come from the caller.
        HashMap<String, Object> map = new HashMap<>();
        new MapRangeThread(map, handler, callback).start();
    }

    public static void loadFavoriteCaregivers(String page, String pageSize, Callback<Object> callback) {
        // Only paging values are sent.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("page", page);
            map.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CaregiverListTask(map, handler, callback).start();
    }

    public static void loadOrderItems(String status, String page, String pageSize, Callback<RespOrderItemInfo> callback) {
        // The order status goes under filter_status, with page and pagesize; all three are always
        // put.
        Handler handler = new Handler();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("filter_status", status);
            map.put("page", page);
            map.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //我的订单列表
        new OrderListThread(map, handler, callback).start();
    }

    //获取二维码
    public static void loadQRImage(String type, final Callback<RespQRImage> callback) {
        // type goes straight to the thread without a map.
        final Handler handler = new Handler();
        new QrCodeDetailThread(type, handler, callback).start();
    }

    //地址列表
    public static void loadShopAddresses(final Callback<RespShopAddressList> callback) {
        // No request values; only the handler and callback.
        final Handler handler = new Handler();
        //地址列表
        new AddressListThread(handler, callback).start();
    }

    public static void loadDefaultShopAddress(final Callback<RespShopAddressDetail> callback) {
        // No request values; the thread fetches the default address with just the handler and
        // callback.
        Handler handler = new Handler();
        //获取收货地址
        new DefaultAddressThread(handler, callback).start();
    }
}
