/*
 * Response holding a code, a message and a list of strings as data.
 */
package com.lorravex.customerclient.model.response;

import java.util.ArrayList;

/*
* 评论相关接口 数据封装
* */
public class RespEvaluates {

    public String code;
    public String message;
    public ArrayList<String> data;

}
