/*
 * Converts org.json objects and arrays into the app's model objects through static methods that
 * keep no shared state. The list parsers walk an array in order and hand each element to a
 * single-object parser; parseNurseAndManagerTeacher reuses parseControlTeacher and parseNurse on
 * nested "item" objects. Scalar fields mostly use opt getters, which fall back to empty strings, 0
 * or false. Many nested arrays and objects are dereferenced without a null check, and failures are
 * handled in different ways: some are caught and printed, some are swallowed, and some propagate
 * to the caller.
 */
package com.lorravex.customerclient.request;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.CareTypeInfo;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.model.IntegralInfo;
import com.lorravex.customerclient.model.ManagerTeacherInfo;
import com.lorravex.customerclient.model.MessageInfo;
import com.lorravex.customerclient.model.NewHomeDetail;
import com.lorravex.customerclient.model.NurseAndManagerTeacherInfo;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.model.PreBook;
import com.lorravex.customerclient.model.SmallPicBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类用于json解析为model类
 */
public class JsonModelParser {
	/**
	 * Delegates unchanged to parseManagerTeacherDetail, so both entry points give the same result
	 * for the same input.
	 */
	public static ManagerTeacherInfo parseManagerTeacher(JSONObject data){
		return parseManagerTeacherDetail(data);
	}


	/**
	 * Long.valueOf parses the text as whole seconds, which are then scaled to milliseconds:
	 * "1500000000" becomes 1500000000000 ms before formatting. The date is rendered in the default
	 * time zone. Empty or non-numeric text throws NumberFormatException, and parseCoupon lets that
	 * escape to its caller.
	 */
	public static String  formatTimestamp(String timestamp){
		// timestamp is in seconds; output format "yyyy.MM.dd".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		Long yy= Long.valueOf(timestamp);
		yy=yy*1000;
		return formatter.format(new Date(yy));
	}
	/**
	 * Keeps input order and size. Every element must be a JSON object: optJSONObject returns null
	 * otherwise, and parseControlTeacher reads fields from its argument without a check.
	 */
	public static ArrayList<ControlTeacherInfo> parseControlTeachers(JSONArray data){
		ArrayList<ControlTeacherInfo> infos = new ArrayList<>();
		int length = data.length();
		for(int i =0;i< length;i ++){
			infos.add(parseControlTeacher(data.optJSONObject(i)));
		}
		return infos;
	}

	/**
	 * Null input returns a freshly built, empty info. The two arrays are looked up independently,
	 * so a missing "broker" array still lets "caregiver" entries be parsed, and the reverse also
	 * holds. Only each element's nested "item" object is parsed.
	 */
	public static NurseAndManagerTeacherInfo parseNurseAndManagerTeacher(JSONObject data){
		NurseAndManagerTeacherInfo info = new NurseAndManagerTeacherInfo();
		if(data == null) return info;
		JSONArray broker_array = null;
		JSONArray caregiver_array = null;
		try {
			broker_array = data.getJSONArray("broker");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			caregiver_array = data.getJSONArray("caregiver");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(broker_array != null && broker_array.length() > 0)
		for(int i = 0 ; i < broker_array.length() ; ++i){
			// An element that is not an object, or that has no "item", throws JSONException here.
			// Only that broker is skipped and the loop goes on.
			try {
				info.TeacherList.add(parseControlTeacher(broker_array.getJSONObject(i).getJSONObject("item")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(caregiver_array != null && caregiver_array.length() > 0)
		for(int i = 0 ; i < caregiver_array.length() ; ++i){
			try {
				info.NurseList.add(parseNurse(caregiver_array.getJSONObject(i).getJSONObject("item")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;

	}

	/**
	 * Any exception from parseCoupon is swallowed, such as a non-numeric end_time or a missing
	 * nested object, and that coupon is dropped. The result can therefore be shorter than the
	 * input array.
	 */
	public static ArrayList<CouponsInfo> parseCoupons(JSONArray data){
		ArrayList<CouponsInfo> infos = new ArrayList<>();
		int length = data.length();
		for(int i =0;i< length;i ++){
			try {
				CouponsInfo coup=parseCoupon(data.optJSONObject(i));
				if(coup!=null){
					infos.add(coup);
				}
			}catch (Exception e){
				// malformed coupons are skipped
			}
		}
		return infos;
	}
	/**
	 * Reads five sections. "desc", "caregiver" and "becare" are optional and set on the PreBook
	 * only when present. "serive_price" and "pay_type" must both exist and hold an "items" array,
	 * because they are dereferenced without null checks.
	 */
	public static PreBook parsePreBook(JSONObject data) {
		PreBook infos = new PreBook();
		JSONObject becareJson = data.optJSONObject("becare");
		JSONObject serivePrice = data.optJSONObject("serive_price");
		JSONObject payType = data.optJSONObject("pay_type");
		JSONObject caregiver = data.optJSONObject("caregiver");
		JSONObject desPriceDetail=data.optJSONObject("desc");
		PreBook.DescEntiry descEntiry=new PreBook.DescEntiry();
		// desc is attached only when its "amount" sub-object exists. With no "amount", setDesc is
		// never called.
		if (desPriceDetail!=null){
			JSONObject mountDetal=  desPriceDetail.optJSONObject("amount");
			if (mountDetal!=null) {
				descEntiry.title=mountDetal.optString("title");
				descEntiry.detail=mountDetal.optString("detail");
				descEntiry.image_height=mountDetal.optInt("image_height");
				descEntiry.image_width=mountDetal.optInt("image_width");
				infos.setDesc(descEntiry);
			}
		}
		final PreBook.CaregiverEntity caregiverEntity=new PreBook.CaregiverEntity();
		if (caregiver!=null){
			caregiverEntity.cardgiveerId=(caregiver.optString("caregiver_id"));
			caregiverEntity.Service_price=(caregiver.optString("service_price"));
			infos.setCaregiver(caregiverEntity);
		}
		final PreBook.BecareBean becareBean = new PreBook.BecareBean();
		if (becareJson != null) {
			becareBean.setDetailed_address(becareJson.optString("detailed_address"));
			becareBean.setMark_address(becareJson.optString("mark_address"));
			becareBean.setName(becareJson.optString("name"));
			becareBean.setBecare_id(becareJson.optInt("becare_id"));
			infos.setBecare(becareBean);
		}



		// The "items" array is required: a missing array yields null from optJSONArray, and the
		// loop below would throw.
		JSONArray seriveArray = serivePrice.optJSONArray("items");
		List<PreBook.SerivePriceBean> seriveList = new ArrayList<>();
		// One SerivePriceBean is built per element. The bean is added after the try block, so an
		// element that fails partway still adds a partly filled bean, and list positions match the
		// input array.
		for (int i = 0; i < seriveArray.length(); i++) {
			PreBook.SerivePriceBean serivePriceBean = new PreBook.SerivePriceBean();

			JSONObject seriveObject = null;
			try {
				seriveObject = seriveArray.getJSONObject(i);
				CareTypeInfo typeInfo = new CareTypeInfo();
				typeInfo.caretypeId=seriveObject.optString("care_type");
				// The raw care_type code is kept as the id, and its display name comes from
				// AppUtils.getNameByCareType.
				typeInfo.caretypeName= AppUtils.getNameByCareType(typeInfo.caretypeId);
				serivePriceBean.caretypes.add(typeInfo);
				// The day range is read from the parent "serive_price" object, not from the item,
				// so every bean gets the same start and end values.
				serivePriceBean.MaxDayLen=serivePrice.optInt("end");
				serivePriceBean.MinDayLen=serivePrice.optInt("start");
                serivePriceBean.typeTimes=seriveObject.optString("time_type");



					// Each item needs a "price_list" array. Only JSONException is caught here, so
					// a missing list escapes as a NullPointerException instead of being skipped.
					JSONArray priceArray=seriveObject.optJSONArray("price_list");
					List<PreBook.SerivePriceBean.ItemsBean> itemsBeen = new ArrayList<>();
					for (int j = 0; j < priceArray.length(); j++) {

						PreBook.SerivePriceBean.ItemsBean itemsBean = new PreBook.SerivePriceBean.ItemsBean();
						JSONObject  priceObject= priceArray.optJSONObject(j);
						itemsBean.setCaregiver_grade(priceObject.optInt("caregiver_grade"));
						itemsBean.setPrice(priceObject.optInt("price"));
						itemsBean.setTime(priceObject.optInt("time"));
						itemsBean.setTime_type(priceObject.optString("time_type"));
						itemsBeen.add(itemsBean);

					}
				serivePriceBean.setItems(itemsBeen);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			seriveList.add(serivePriceBean);
		}

		infos.setSerive_price(seriveList);

		// Unlike service items, a pay-type element is added inside the try block. An element that
		// is not a JSON object is therefore left out entirely, not added half-built.
		JSONArray payArray = payType.optJSONArray("items");
		PreBook.PayTypeBean payTypeBean = new PreBook.PayTypeBean();
		List<PreBook.PayTypeBean.ItemsBean> payTypeList = new ArrayList<>();
		for (int j = 0; j < payArray.length(); j++) {

			try {
				JSONObject object = payArray.getJSONObject(j);
				PreBook.PayTypeBean.ItemsBean payListBean = new PreBook.PayTypeBean.ItemsBean();
				payListBean.setRecommand(object.optBoolean("recommand"));
				payListBean.setDescription(object.optString("description"));
				payListBean.setPay_type(object.optInt("pay_type"));
				payListBean.setPay_type_name(object.optString("pay_type_name"));
				payTypeList.add(payListBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		payTypeBean.setItems(payTypeList);
		infos.setPay_type(payTypeBean);
		return infos;
	}
	/**
	 * Keeps input order. Each element must be an object, because parseIntegral reads fields from
	 * it directly.
	 */
	public static ArrayList<IntegralInfo> parseIntegrals(JSONArray data){
		ArrayList<IntegralInfo> infos = new ArrayList<>();
		int length = data.length();
		for(int i =0;i< length;i ++){
			infos.add(parseIntegral(data.optJSONObject(i)));
		}
		return infos;
	}

	/**
	 * Scalar fields fall back to empty strings or 0 through the opt getters. Gender is stored as
	 * the text AppUtils.getGenderText returns, not as the raw code. Four keyed-object lists
	 * follow.
	 */
	public static ControlTeacherInfo parseControlTeacher(JSONObject data){
		ControlTeacherInfo info = new ControlTeacherInfo();
		info.broker_id = data.optString("broker_id");
		info.name = data.optString("name");
		info.service_years = data.optString("service_years");
		info.positive_rating = data.optString("positive_rating");
		info.setService_count(data.optInt("service_count"));
		info.setCaregiver_count(data.optInt("caregiver_count"));

		info.degree = data.optString("degree");
		info.imageFile = data.optString("image");
		info.sex = AppUtils.getGenderText(data.optString("gender"));
		info.birthplace = data.optString("native_place");
		info.Description = data.optString("description");
		info.Phone = data.optString("phone");



		// "service_area" must be present. Each element is an object, and all of its values are
		// appended in the order names() returns them: {"a":"X","b":"Y"} adds X, then Y.
		JSONArray array = data.optJSONArray("service_area");
		info.service_area = new ArrayList<>();
		for(int i = 0 ; i < array.length() ; ++i){
			JSONObject json_map = array.optJSONObject(i);
			JSONArray keys = json_map.names();
			for(int j = 0 ; j < keys.length() ;  ++ j){
				try {
					info.service_area.add(json_map.optString(keys.get(j).toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// For care_type, care_specialty and certificate, only the value under the first name of
		// each element object is kept. The try wraps the whole loop, so a missing array or a bad
		// element ends that list where it failed, and entries already added stay.
		info.CareType = new ArrayList<>();
		try {
			array = data.optJSONArray("care_type");
		for(int i = 0 ; i < array.length() ; ++i){
			JSONObject json_map = array.getJSONObject(i);
			JSONArray keys = json_map.names();

				info.CareType.add(json_map.optString("" + keys.get(0)));

		}} catch (Exception e){e.printStackTrace();
		}
		info.CareSpeciacty = new ArrayList<>();
		try {
			array = data.optJSONArray("care_specialty");
			for(int i = 0 ; i < array.length() ; ++i){
				JSONObject json_map = array.getJSONObject(i);
				JSONArray keys = json_map.names();

				info.CareSpeciacty.add(json_map.optString("" + keys.get(0)));

			}} catch (Exception e){e.printStackTrace();
		}
		info.HONOR = new ArrayList<>();
		try {
			array = data.optJSONArray("certificate");
			for(int i = 0 ; i < array.length() ; ++i){
				JSONObject json_map = array.getJSONObject(i);
				JSONArray keys = json_map.names();

				info.HONOR.add(json_map.optString(""+ keys.get(0)));

			}
		} catch (Exception e){e.printStackTrace();
		}


		return info;
	}

	/**
	 * Keeps input order. A non-object element gives null, which parseMessage then dereferences.
	 */
	public static ArrayList<MessageInfo> parseMessages(JSONArray data){
		ArrayList<MessageInfo> infos = new ArrayList<>();
		int length = data.length();
		for(int i =0;i< length;i ++){
			infos.add(parseMessage(data.optJSONObject(i)));
		}
		return infos;
	}
	/**
	 * Numeric fields are read with optInt and turned into text, so a missing coupon_amount,
	 * coupon_id, over_amount or promotion_id becomes "0".
	 */
	public static CouponsInfo parseCoupon(JSONObject data){
		CouponsInfo info = new CouponsInfo();
		info.setCoupon_amount(""+data.optInt("coupon_amount"));
		info.setId(""+data.optInt("coupon_id"));
		info.setEnd_time(data.optString("end_time"));
		// end_time must hold epoch seconds. formatTimestamp throws on anything else, and
		// parseCoupons then drops the whole coupon.
		info.setEnd_time(formatTimestamp(data.optString("end_time")));
		info.setStart_time(data.optString("start_time"));
		info.setOrder_over_amount(""+data.optInt("over_amount"));
		info.setNumber(data.optString("code"));
		info.setTitle(data.optString("title"));
		info.setPromotion_id(""+data.optInt("promotion_id"));
		info.setMsg(data.optString("msg"));
		info.setIs_available(data.optString("is_available"));
		info.setOrder_no(data.optString("order_no"));
		info.setDisplay_status(data.optString("display_status"));
		info.setCoupon_discount(data.optString("coupon_discount"));
		// All four lists are created fresh for each coupon before the nested objects fill them.
		info.coupon_prefix=new ArrayList<>();
		info.couponrefixPList=new ArrayList<>();
		info.scene=new ArrayList<>();
		info.coupon_type=new ArrayList<>();


		// "apply_care_type" is an object, not an array. Its values fill couponrefixPList through
		// names(), and its keys fill coupon_prefix through keys(). This object must exist, and so
		// must "apply_scene" and "promotion_type" below.
		JSONObject array = data.optJSONObject("apply_care_type");
		JSONArray key=array.names();
		for (int j = 0; j < array.length(); j++) {
			info.couponrefixPList.add(array.optString(key.optString(j)));
		}
		Iterator<String> str=array.keys();
		while (str.hasNext()){
			String  keyStr= str.next();
			info.coupon_prefix.add(keyStr);
		}

		// Only the values of "apply_scene" are kept; its keys are discarded.
		JSONObject array_scene= data.optJSONObject("apply_scene");
		JSONArray key_scene=array_scene.names();
		for (int j = 0; j < array_scene.length(); j++) {
			info.scene.add(array_scene.optString(key_scene.optString(j)));
		}

		JSONObject array_type= data.optJSONObject("promotion_type");
		JSONArray key_type=array_type.names();
		for (int j = 0; j < array_type.length(); j++) {
			info.coupon_type.add(array_type.optString(key_type.optString(j)));
		}
		return info;
	}
	
	/**
	 * Keeps input order and size. Each element must be an object for parseNurse to read it.
	 */
	public static ArrayList<NurseInfo> parseNurses(JSONArray data){
		ArrayList<NurseInfo> infos = new ArrayList<>();
		int length = data.length();
		for(int i =0;i< length;i ++){
			infos.add(parseNurse(data.optJSONObject(i)));
		}
		return infos;
	}


	/**
	 * A non-empty point value gets a leading plus sign, so "20" becomes "+20". A missing point
	 * gives an empty string, which stays empty.
	 */
	public static IntegralInfo parseIntegral(JSONObject data){
		IntegralInfo info = new IntegralInfo();
		info.NurseId = data.optString("customer_id");
		info.ordernumber = data.optString("order_no");
		info.money = data.optString("amount");
		info.time = data.optString("created_at");
		info.grade = data.optString("point");
		if(info.grade != null && info.grade.length() > 0){
			info.grade = "+"+info.grade;
		}
		return info;
	}

	/**
	 * Fields are copied one to one as text, with no conversion. Missing keys become empty strings.
	 */
	public static MessageInfo parseMessage(JSONObject data){
		MessageInfo info = new MessageInfo();
		info.msg_id = data.optString("msg_id");
		info.title = data.optString("title");
		info.contents = data.optString("contents");
		info.type = data.optString("type");
		info.origin = data.optString("origin");
		info.contents = data.optString("contents");
		info.status = data.optString("status");
		info.created_at = data.optString("created_at");
		return info;
	}

	/**
	 * "age" must hold integer text, because Integer.parseInt throws on an empty string or on other
	 * text. care_years is more lenient: an empty string or the text "null" maps to 0.
	 */
	public static NurseInfo parseNurse(JSONObject data){
		NurseInfo info = new NurseInfo();
		info.setName(data.optString("name"));
		info.setAge(Integer.parseInt(data.optString("age")));
		info.setNursing_experience_age(data.optString("care_years") == null || data.optString("care_years").equals("null") || data.optString("care_years").equals("") ? 0 : Integer.parseInt(data.optString("care_years")));
		info.setPositive_rating(data.optString("positive_rating"));
		info.setStandard_photo_image_filename(data.optString("image"));
		info.setStandard_photo_image_url(data.optString("image"));
		// caregiver_id is trimmed, so padded ids such as " 42 " are stored as "42".
		info.setUser_id(data.optString("caregiver_id").trim());
		info.setNation(data.optString("nation"));
		info.setService_count(data.optString("service_count"));




		// "care_type" must be present. Every value of each element object is added. The try sits
		// inside the loop, so a failing element is skipped alone and the rest are still read.
		JSONArray car_array = data.optJSONArray("care_type");
		info.care_type = new ArrayList<>();
		for(int i = 0 ; i < car_array.length() ; ++i){
			try {
				JSONObject json_map = car_array.getJSONObject(i);
				JSONArray keys = json_map.names();
				for(int j = 0 ; j < keys.length() ; ++j){
					info.care_type.add(json_map.optString(""+keys.get(j)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// Description entries are joined with "、", and then the one trailing separator is cut.
		// ["calm","kind"] gives "calm、kind、" and then "calm、kind"; an empty array leaves an empty
		// string.
		String desc = "";
		JSONArray  des = data.optJSONArray("description");
		info.care_specialty = new ArrayList<>();
		for(int i = 0 ; i < des.length() ; ++i){
			desc+=des.optString(i)+"、";
		}
		if(desc.length() > 0){
			desc = desc.substring(0, desc.length() - 1);
		}
		info.setCharacter_description(desc);

		// Unlike care_type, "care_specialty" holds plain strings and must be present.
		// "certificate" and "train" below are optional and give empty lists when absent.
		car_array = data.optJSONArray("care_specialty");
		info.care_specialty = new ArrayList<>();
		for(int i = 0 ; i < car_array.length() ; ++i){
			info.care_specialty.add(car_array.optString(i));
		}


		car_array = data.optJSONArray("certificate");
		info.certificate = new ArrayList<>();
		if(car_array != null){
			for(int i = 0 ; i < car_array.length() ; ++i){
				info.certificate.add(car_array.optString(i));
			}
		}

		car_array = data.optJSONArray("train");
		info.train = new ArrayList<>();
		if(car_array != null){
			for(int i = 0 ; i < car_array.length() ; ++i){
				info.train.add(car_array.optString(i));
			}
		}

		info.gender = AppUtils.getGenderText(data.optString("gender"));
		info.native_place = data.optString("native_place");
		info.grade = data.optString("grade");
		info.setEducational_background(data.optString("degree"));



		info.setId_number(data.optString("id_number"));
		info.setRemark(data.optString("remark"));
		if(info.getRank() == null || info.getRank().equals("null"))info.setRank("");

		// Codes "1" to "4" become A, B, AB and O. Any other value, including an empty one, passes
		// through unchanged.
		String str_blood = data.optString("blood_group");
		switch (str_blood){
			case "1":
				str_blood = "A";
				break;
			case "2":
				str_blood = "B";
				break;
			case "3":
				str_blood = "AB";
				break;
			case "4":
				str_blood = "O";
				break;

		}
		info.BloodType = data.optString("blood_group");
		info.BloodType = str_blood;
		info.Constellation = data.optString("constellation");
		info.ChineseZodiacSigns = data.optString("zodiac");
		info.Phone = data.optString("phone");
		info.Weight = data.optString("weight");
		info.Height = data.optString("height");
		// str_blood is reused to hold the marriage code. "1" sets 未婚 (unmarried) and "2" sets 已婚
		// (married); any other code leaves Marriage unassigned here.
		str_blood = data.optString("is_married");
		info.is_recommend = data.optString("is_recommend");
		info.work_state = data.optString("work_state");
		if(str_blood.equals("1")){
			info.Marriage = "未婚";
		}else if(str_blood.equals("2")){
			info.Marriage = "已婚";
		}

		//护士的服务价格
		info.service_price = data.optString("service_price");
		// The text "null" is treated like a missing price and becomes an empty string.
		if(info.service_price == null || info.service_price.equals("null")){
			info.service_price = "";
		}

		return info;
	}



	//for 管家老师
	public static ManagerTeacherInfo parseManagerTeacherDetail(JSONObject data){
		// Reads only the first element of the "broker" array and builds one BrokerEntity from it.
		// Then every element of "caregiver.items" becomes an ItemsEntity. The "broker" array, its
		// first object and the "caregiver" object with its "items" array are all required.
		ManagerTeacherInfo info = new ManagerTeacherInfo();
		JSONArray brokerArray = data.optJSONArray("broker");
		JSONObject brokerObject = brokerArray.optJSONObject(0);
		String   brokerItemsBean_name =brokerObject.optString("name");
		info.data.broker=new ArrayList<>();
		ManagerTeacherInfo.DataEntity.BrokerEntity brokerBean= new ManagerTeacherInfo.DataEntity.BrokerEntity();
		brokerBean.setName(brokerItemsBean_name);
		brokerBean.gender = AppUtils.getGenderText(brokerObject.optString("gender"));
		brokerBean.broker_id =brokerObject.optString("broker_id");
		brokerBean.nation =brokerObject.optString("nation");
		// The boolean is_favor is stored as "1" or "0". Age is stored as integer text, so a
		// missing age gives "0".
		brokerBean.is_favor = brokerObject.optBoolean("is_favor")?"1":"0";
		brokerBean.age =""+brokerObject.optInt("age");
		brokerBean.id_number =brokerObject.optString("id_number");
		// For each keyed list, only the value under the first name of each element object is kept.
		// An exception while reading care_specialty is silently ignored, while certificate and
		// care_type print it. In every case the list stops at the failing element.
		JSONArray zhLiJson = brokerObject.optJSONArray("care_specialty");
		brokerBean.care_specialty = new ArrayList<>();
		try {
			for(int m = 0 ; m < zhLiJson.length() ; ++m) {
				JSONObject json_map = zhLiJson.getJSONObject(m);
				JSONArray keys = json_map.names();
					brokerBean.care_specialty.add(json_map.optString("" + keys.get(0)));
			}}catch(Exception e){}
		JSONArray ggArray =brokerObject.optJSONArray("certificate");
		brokerBean.description =brokerObject.optString("description");
		brokerBean.certificate = new ArrayList<>();
			try {
				for(int y = 0 ; y < ggArray.length() ; ++y){
					JSONObject json_map = ggArray.getJSONObject(y);
					JSONArray keys = json_map.names();

						brokerBean.certificate.add(json_map.optString(""+keys.get(0)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		try {
			JSONArray ggLxArray =brokerObject.optJSONArray("care_type");
			brokerBean.care_type = new ArrayList<>();
			for(int s = 0 ; s < ggLxArray.length() ; ++s){
				JSONObject json_map = ggLxArray.getJSONObject(s);
				JSONArray keys = json_map.names();
					brokerBean.care_type.add(json_map.optString(""+keys.get(0)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		brokerBean.nation =brokerObject.optString("nation");
		brokerBean.setNative_place(brokerObject.optString("native_place"));
		brokerBean.setDegree(brokerObject.optString("degree"));
		brokerBean.setLevel(brokerObject.optString("level"));
		brokerBean.setPositive_rating(brokerObject.optString("positive_rating"));
		// type holds the display name from AppUtils.getNameByCareType, not the raw code.
		brokerBean.type = AppUtils.getNameByCareType(brokerObject.optString("type"));

		brokerBean.setService_count(brokerObject.optInt("service_count"));
		brokerBean.setCaregiver_count(brokerObject.optInt("caregiver_count"));
		brokerBean.image =brokerObject.optString("image");
		brokerBean.setService_years(brokerObject.optString("service_years"));


		info.data.broker.add(brokerBean);



		// A missing "caregiver" object or "items" array throws here, before any caregiver is read.
		final JSONArray array=data.optJSONObject("caregiver").optJSONArray("items");
		int caregiverLength=array.length();
		info.data.caregiver=new ManagerTeacherInfo.DataEntity.CaregiverEntity();
		info.data.caregiver.items=new ArrayList<>();
		for (int i=0;i<caregiverLength;i++){
			JSONObject objectCaregiver= array.optJSONObject(i);
			ManagerTeacherInfo.DataEntity.CaregiverEntity.ItemsEntity itemsEntity= new ManagerTeacherInfo.DataEntity.CaregiverEntity.ItemsEntity();
			itemsEntity.setCaregiver_id(objectCaregiver.optString("caregiver_id"));
			itemsEntity.setName(objectCaregiver.optString("name"));

			JSONArray  lxArray=objectCaregiver.optJSONArray("care_type");
			// Empty objects fail the length check and are passed over. The inner try means one bad
			// element just moves on to the next. A missing array is caught by the outer try and
			// leaves type unset.
			try {
				// the first non-empty care type becomes the caregiver's type
				for (int j=0;j<lxArray.length();j++){
					try {
						JSONObject objectLx= lxArray.getJSONObject(j);
						JSONArray jsonArray=objectLx.names();
						if (objectLx.length()>0){
							itemsEntity.type = objectLx.optString(jsonArray.get(0)+"");

							break;
						}



					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Apart from the care type, caregiver fields use opt getters directly, so absent keys
			// give empty strings or 0.
			itemsEntity.setService_price(objectCaregiver.optString("service_price"));


			itemsEntity.grade = objectCaregiver.optString("grade");
			itemsEntity.image =objectCaregiver.optString("image");
			itemsEntity.gender = AppUtils.getGenderText(objectCaregiver.optString("gender"));
			itemsEntity.setAge(objectCaregiver.optInt("age"));
			itemsEntity.setNative_place(objectCaregiver.optString("native_place"));
			itemsEntity.setService_count(objectCaregiver.optInt("service_count"));
			itemsEntity.setPositive_rating(objectCaregiver.optString("positive_rating"));
			info.data.caregiver.items.add(itemsEntity);

		}

		return  info;
	}

	/**
	 * "headPic" and "smallPic" must be present arrays of objects. "items" is parsed inside a try,
	 * so a missing array or a failing item leaves newHomeData.items holding only the items added
	 * before the failure.
	 */
	public static NewHomeDetail.NewHomeData  parseNewHomeData(JSONObject object){
		NewHomeDetail.NewHomeData newHomeData =new NewHomeDetail.NewHomeData();
		final JSONArray headArray = object.optJSONArray("headPic");
		newHomeData.headPic=new ArrayList<>();
		for (int i=0;i<headArray.length();i++){
			JSONObject headObject=headArray.optJSONObject(i);
			NewHomeDetail.NewHomeData.HeadPicBean headPicBean=new NewHomeDetail.NewHomeData.HeadPicBean();
			NewHomeDetail.NewHomeData.HeadPicBean.ParamBean paramBean =new NewHomeDetail.NewHomeData.HeadPicBean.ParamBean ();
			JSONObject paramJson =headObject.optJSONObject("param");
			// param is attached only when present; otherwise setParam is not called for that head
			// picture.
			if (paramJson!=null){
				paramBean.setAct(paramJson.optInt("act"));
				paramBean.setTime_type(paramJson.optString("time_type"));
				paramBean.setTo_prebook(paramJson.optBoolean("to_prebook"));
				paramBean.setCare_type(paramJson.optString("care_type"));
				headPicBean.setParam(paramBean);
			}
			headPicBean.setImageUrl(headObject.optString("imageUrl"));
			headPicBean.setSrc(headObject.optString("src"));
			headPicBean.setTitle(headObject.optString("title"));
			headPicBean.setForceLogin(headObject.optString("forceLogin"));
			headPicBean.setPhone(headObject.optString("phone"));
			newHomeData.headPic.add(headPicBean);
		}

		newHomeData.smallPic=new ArrayList<>();
		final JSONArray smallPicArray=object.optJSONArray("smallPic");
		for (int i = 0; i < smallPicArray.length(); i++) {
			JSONObject smallObject=smallPicArray.optJSONObject(i);
			SmallPicBean smallPicBean =new SmallPicBean();
			smallPicBean.setImageUrl(smallObject.optString("imageUrl"));
			smallPicBean.setTitle(smallObject.optString("title"));
			newHomeData.smallPic.add(smallPicBean);
		}

		final JSONArray itemsArray=object.optJSONArray("items");
		newHomeData.items=new ArrayList<>();
		try {
		for (int i = 0; i < itemsArray.length(); i++) {
			JSONObject itemsObject=itemsArray.optJSONObject(i);
			NewHomeDetail.NewHomeData.ItemsBean itemsBean =new NewHomeDetail.NewHomeData.ItemsBean();
			itemsBean.setTitle(itemsObject.optString("title"));
			itemsBean.setSub_title(itemsObject.optString("sub_title"));
			String src=itemsObject.optString("image_url");
			if (src!=null){
				itemsBean.setImage_url(src);
			}
			itemsBean.setIs_show_more(itemsObject.optInt("is_show_more"));
			itemsBean.setSub_items_count(itemsObject.optInt("sub_items_count"));
			itemsBean.setTime_type(itemsObject.optString("time_type"));
			itemsBean.setIs_online(itemsObject.optBoolean("is_online"));

			// "sub_items" is optional. Without it, the item keeps an empty list.
			final JSONArray sub_itemsArray=itemsObject.optJSONArray("sub_items");
			itemsBean.sub_items=new ArrayList<>();
			if(sub_itemsArray!=null) {
				for (int j = 0; j < sub_itemsArray.length(); j++) {

					JSONObject sub_itemsObject = sub_itemsArray.optJSONObject(j);
					NewHomeDetail.NewHomeData.ItemsBean.SubItemsBean subItemsBean = new NewHomeDetail.NewHomeData.ItemsBean.SubItemsBean();

			// The sub-item is added after its try block, so a failure partway still adds a partly
			// filled sub-item.
			try {

					subItemsBean.setName(sub_itemsObject.optString("name"));
					subItemsBean.setSub_name(sub_itemsObject.optString("sub_name"));
					subItemsBean.setPrice(sub_itemsObject.optString("price"));

					subItemsBean.setPrice_unit(sub_itemsObject.optString("price_unit"));
					subItemsBean.setLabels(sub_itemsObject.optString("labels"));
					subItemsBean.setImage_url(sub_itemsObject.optString("image_url"));
					subItemsBean.setActivity(sub_itemsObject.optString("activity"));
					subItemsBean.setHotPic(sub_itemsObject.optString("hotPic"));
					subItemsBean.setCare_type(sub_itemsObject.optString("care_type"));
					subItemsBean.setId(sub_itemsObject.optString("id"));
					subItemsBean.setTime_type(sub_itemsObject.optString("time_type"));
					subItemsBean.setAct(sub_itemsObject.optInt("act"));
					subItemsBean.setGroup_id(sub_itemsObject.optInt("group_id"));
					subItemsBean.setMember_price(sub_itemsObject.optString("member_price"));
				try {
					subItemsBean.setSrc(sub_itemsObject.optString("src"));
				}catch (Exception e){
					e.printStackTrace();
				}

				} catch (Exception e) {
				e.printStackTrace();
			}
					itemsBean.sub_items.add(subItemsBean);
			}


			}
				// An item is appended only after all its sub-items are read. An uncaught failure
				// inside the sub-item loop therefore drops this item and ends the outer loop.
				newHomeData.items.add(itemsBean);


		}

		}catch (Exception e){
			e.printStackTrace();
		}




		return newHomeData;
	}
}
