/*
 * Holds shared static state for the client (login fields, a member state flag, and public mutable
 * lists of care types and cities) plus lookup helpers that scan those lists in order and return
 * the first match. On a miss the lookups return an empty string, or index 0 for the city index, so
 * callers can't tell a miss from a real empty value or a match at position 0. Other helpers map
 * order, marriage and gender codes to display text and height labels to codes. The rest parse
 * lat/lng arrays, hide the soft keyboard and write a message to a dated file under the app's
 * external files directory.
 */
package com.lorravex.customerclient.common;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.model.CityItem;
import com.lorravex.customerclient.model.LatLngInfo;
import com.lorravex.customerclient.model.SingleItemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    public enum ResultState {
        success, fail, cancle, error
    }

    public static String loginUserId;

    public static String pickedAddress;
    public static String appToken;

    /**
     * 登录返回的头像地址
     */
    public static String loginImage = "";

    /**
     * volatile makes a write on one thread visible to reads on others; -1 is the value before
     * anything assigns it.
     */
    public static volatile int memberState = -1;

    public static String levelLabel(int level) {
        return "middle";
    }

    /**
     * 护理类型数据源
     */
    public static ArrayList<SingleItemInfo> careItems = new ArrayList<>();
    /**
     * 城市信息数据源
     */

    public static ArrayList<CityItem> cityList = new ArrayList<>();

    /**
     * 热门城市数据源
     */
    public static ArrayList<CityItem> hotCityList = new ArrayList<>();



    /**
     * Formats only year, month and day digits, so every log saved on the same day gets the same
     * file name. This one instance is shared by all saveLogFile calls.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * 根据careType查询名称
     */
    public static String getNameByCareType(String careType) {
        // Linear scan where the first item whose care type equals careType wins; a null careType
        // or no match gives the empty string.
        String name = "";
        if (careType != null) {
            for (int i = 0; i < careItems.size(); i++) {
                if (careType.equals(careItems.get(i).get_care_type())) {
                    return careItems.get(i).get_name();
                }
            }
        }
        return name;
    }

    public static List<LatLngInfo> parseLatLngList(JSONArray jsonArray) {
        // A null array gives an empty list, never null.
        List<LatLngInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // JSONException and NumberFormatException are caught, so an element that is not an
                // object or lacks a numeric lat or lng is skipped and the rest still parse.
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    LatLngInfo info = new LatLngInfo();
                    info.setLat(Double.parseDouble(json.optString("lat")));
                    info.setLng(Double.parseDouble(json.optString("lng")));
                    list.add(info);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 关闭软键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden;
        // HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 根据name查询careType
     */
    public static String getCareTypeByName(String name) {
        // Reverse of getNameByCareType: the first item whose name equals name gives its care type,
        // otherwise the empty string.
        String careType = "";
        if (name != null&& name != null) {
            for (int i = 0; i < careItems.size(); i++) {
                if (name.equals(careItems.get(i).get_name())) {
                    return careItems.get(i).get_care_type();
                }
            }
        }
        return careType;
    }

    public static String getCityIdByName(String cityName) {
        String cityId = "";
        if (cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                // Substring match, not equality: searching "广州" finds a stored "广州市", and the
                // first city in list order that contains the text wins.
                if (cityList.get(i).getCityName().contains(cityName)) {
                    return cityList.get(i).getCityId();
                }
            }
        }
        return cityId;
    }

    /**
     * Returns 0 both for a match at the first city and for no match at all.
     */
    public static int getCityIndexByName(String cityName) {
        if (cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getCityName().contains(cityName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static String getCityNameById(String cityId) {
        String cityName = "";
        if (cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                // Also a substring test, so cityId "1" matches a stored id "10" if that city comes
                // first.
                if (cityList.get(i).getCityId().contains(cityId)) {
                    return cityList.get(i).getCityName();
                }
            }
        }
        return cityName;
    }

    public static String getOrderStatusText(String status){
        String text="";
        if (status!=null){
            // Unknown status codes fall through every case and return the empty string.
            switch (status) {
                case "unreceived":
                    text="待接单";
                    break;
                case "received":
                    text="已接单";
                    break;
                case "cancel":
                    text="已取消";
                    break;
                case "complete":
                    text="已完成";
                    break;
                case "unpaid":
                    text="待支付";
                    break;
                case "paid":
                    text="已支付";
                    break;
                case "refunding":
                    text="退款中";
                    break;
                case "refunded":
                    text="已退款";
                    break;
            }
        }
        return text;
    }

    public static String getMarriageText(String code){
        String text="";
        if (code!=null){
            switch (code) {
                case "1":
                    text="未婚";
                    break;
                case "2":
                    text="已婚";
                    break;
                case "3":
                    text="未知";
                    break;
            }
        }
        return text;
    }

    /**
     * text must not be null, because switching on a null String throws NullPointerException. Each
     * code is the label's position in heightOptions plus one, e.g. "150-159 cm" at index 3 gives
     * "4".
     */
    public static String getHeightCode(String text) {
        String code="";
        switch (text){
            case "130 cm以下":
                code="1";
                break;
            case "130-139 cm":
                        code="2";
                        break;
            case "140-149 cm":
                        code="3";
                        break;
            case "150-159 cm":
                        code="4";
                        break;
            case "160-169 cm":
                        code="5";
                        break;
            case "170-179 cm":
                        code="6";
                        break;
            case "180-189 cm":
                        code="7";
                        break;
            case "190 cm以上":
                        code="8";
                        break;
        }
        return code;
    }

    public static String getGenderText(String code){
        String text="";
        if (code!=null){
            // "1" maps to female and "2" to male; any other code gives the empty string.
            switch (code) {
                case "1":
                    text="女";
                    break;
                case "2":
                    text="男";
                    break;
                case "3":
                    text="未知";
                    break;
            }
        }
        return text;
    }

    public static String getTimeTypeByCareType(String careType){
        String name="";
        // TextUtils.isEmpty also skips the empty string, not only null.
        if (!TextUtils.isEmpty(careType)){
            for (int i = 0; i < careItems.size(); i++) {
                if (careType.equals(careItems.get(i).get_care_type())) {
                    return careItems.get(i).get_timeType();
                }
            }
        }
       return name;
    }

    public static String[] experienceOptions = new String[]{"不限", "2年以下", "2到5年", "5到10年", "10年以上"};
    public static String[] genderOptions = new String[]{"不限", "男", "女"};
    public static String[] sortOptions=new String[]{"按好评","按接单数"};
    /**
     * These labels must stay identical to the getHeightCode cases, since that switch matches them
     * exactly.
     */
    public static String[] heightOptions=new String[]{"130 cm以下", "130-139 cm", "140-149 cm", "150-159 cm", "160-169 cm",
            "170-179 cm", "180-189 cm", "190 cm以上"};
    public static String[] educationOptions=new String[]{"小学", " 初中","高中","中专","大专","本科及以上" ,"不限"};





    /**
     * Returns the written file's name, or null if any step throws.
     */
    public static String saveLogFile(String msg){
        String logFileName=null;
        StringBuffer buffer = new StringBuffer();
        try {
            //生成要保存为文件的msg
            String time = dateFormat.format(new Date());
            msg = buffer.append(msg).toString();
            logFileName = "CRS_" + time + "_" + ".txt"; //CRS_当前日期_.txt
            String path = null;//log文件路径
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = UserApp.getInstance().getExternalFilesDir("").getPath();
            }
            //创建路径
            File dir = new File(path + File.separator + "dPhoneLog");
            if (!dir.exists()) {
                // mkdir creates only the last directory level, so the parent path must already
                // exist.
                dir.mkdir();
            }
            File logFile = new File(dir + File.separator + logFileName);
            // FileOutputStream without append replaces any earlier file of the same name, so a
            // second save on one day overwrites the first; try-with-resources closes the stream
            // even if write throws.
            try (FileOutputStream fos = new FileOutputStream(logFile)) {
                fos.write(msg.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            logFileName = null;
        }
        return logFileName;
    }
}
