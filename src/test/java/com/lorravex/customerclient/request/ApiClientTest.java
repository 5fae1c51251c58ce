/*
 * Checks how the request layer's JSON parsers fill their models when fields are missing or empty.
 * It feeds hand-built JSONObject and JSONArray input straight to the static parsers in ApiClient,
 * JsonModelParser and JsonUtils. No state is shared, so the order of the calls does not matter.
 */
package com.lorravex.customerclient.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorravex.customerclient.model.ConSultInfo;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.model.IntegralInfo;
import com.lorravex.customerclient.model.RemarkCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Absent fields: empty lists instead of nulls, a coupon without its rule objects is dropped, empty points get no sign. */
    @Test
    public void parsersHandleAbsentFields() throws Exception {
        // An object with no "items" array gives an empty list, not null.
        assertTrue(ApiClient.parseConsultList(new JSONObject()).isEmpty());
        // The first item has no image_num, so its image list stays empty even though it has an
        // image_url. The "multiple" item takes its URLs from image_list, which is a JSON string
        // holding an array; that is why the quotes are escaped twice. The "single" item takes its
        // one URL from image_url.
        ArrayList<ConSultInfo> news = ApiClient.parseConsultList(new JSONObject(
                "{\"items\":[{\"id\":\"7\",\"title\":\"t\",\"image_url\":\"s.jpg\"},{\"image_num\":\"multiple\",\"image_list\":\"[{\\\"url\\\":\\\"a.jpg\\\"}]\"},"
                + "{\"image_num\":\"single\",\"image_url\":\"s.jpg\"}]}"));
        assertEquals(3, news.size());
        assertEquals("7", news.get(0).id);
        // The input has no news URL field, so newsurl is set to an empty string rather than null.
        assertEquals("", news.get(0).newsurl);
        assertTrue(news.get(0).imgList.isEmpty());
        assertEquals("[a.jpg]", news.get(1).imgList.toString());
        assertEquals("[s.jpg]", news.get(2).imgList.toString());

        // Coupon 1 has none of apply_care_type, apply_scene or promotion_type, so parseCoupons
        // drops it and only coupon 2 remains.
        JSONArray coupons = new JSONArray("[{\"coupon_id\":1,\"end_time\":\"1500000000\"},"
                + "{\"coupon_id\":2,\"end_time\":\"1500000000\",\"apply_care_type\":{\"31\":\"居家\"},"
                + "\"apply_scene\":{\"1\":\"移动端\"},\"promotion_type\":{\"1\":\"满减\"}}]");
        ArrayList<CouponsInfo> parsed = JsonModelParser.parseCoupons(coupons);
        assertEquals(1, parsed.size());
        assertEquals("2", parsed.get(0).getId());
        // With no order_over_amount in the input, the amount defaults to "0".
        assertEquals("0", parsed.get(0).getOrder_over_amount());
        // The apply_care_type map fills two parallel lists: its key goes into coupon_prefix and
        // its value into couponrefixPList.
        assertEquals("31", parsed.get(0).coupon_prefix.get(0));
        assertEquals("居家", parsed.get(0).couponrefixPList.get(0));

        // Without a point field the grade stays empty; a point of 5 becomes "+5".
        IntegralInfo noPoints = JsonModelParser.parseIntegral(new JSONObject("{\"order_no\":\"A1\"}"));
        assertEquals("", noPoints.grade);
        assertEquals("+5", JsonModelParser.parseIntegral(new JSONObject("{\"point\":\"5\"}")).grade);

        // An empty string parses to null, and a reply that has no data leaves data null.
        assertNull(JsonUtils.fromJson(RemarkCode.class, ""));
        assertNull(JsonUtils.fromJson(RemarkCode.class, "{\"code\":\"200\"}").data);
    }
}
