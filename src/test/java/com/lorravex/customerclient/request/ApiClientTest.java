package com.lorravex.customerclient.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.model.ConSultInfo;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.model.IntegralInfo;
import com.lorravex.customerclient.model.RemarkCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    static class Recorder<T> implements Callback<T> {
        final List<Object> events = new ArrayList<>();
        Thread thread;

        @Override
        public void onSuccess(T obj) {
            thread = Thread.currentThread();
            events.add(obj);
        }

        @Override
        public void onFailure() {
            events.add("failure");
        }

        @Override
        public void onError(String msg) {
            events.add("error:" + msg);
        }
    }

    @Before
    public void setUp() {
        BackendServer.start();
        ApiClient.initPrefs();
    }

    /** A request goes to the backend stand-in and its parsed answer comes back on the main looper. */
    @Test
    public void remarkCodesRoundTrip() {
        Recorder<RemarkCode> cb = new Recorder<>();
        ApiClient.loadRemarkCode("1", cb);
        TestSupport.waitUntil("remark codes", 10000, () -> !cb.events.isEmpty());
        RemarkCode codes = (RemarkCode) cb.events.get(0);
        assertSame(Looper.getMainLooper().getThread(), cb.thread);
        assertEquals("200", codes.code);
        assertFalse(codes.data.isEmpty());
        assertNotNull(codes.data.get(0).value);
    }

    /** Absent fields: empty lists instead of nulls, a coupon without its rule objects is dropped, empty points get no sign. */
    @Test
    public void parsersHandleAbsentFields() throws Exception {
        assertTrue(ApiClient.parseConsultList(new JSONObject()).isEmpty());
        ArrayList<ConSultInfo> news = ApiClient.parseConsultList(new JSONObject(
                "{\"items\":[{\"id\":\"7\",\"title\":\"t\"},{\"image_num\":\"multiple\",\"image_list\":\"[{\\\"url\\\":\\\"a.jpg\\\"}]\"}]}"));
        assertEquals(2, news.size());
        assertEquals("7", news.get(0).id);
        assertEquals("", news.get(0).newsurl);
        assertTrue(news.get(0).imgList.isEmpty());
        assertEquals("a.jpg", news.get(1).imgList.get(0));

        JSONArray coupons = new JSONArray("[{\"coupon_id\":1,\"end_time\":\"1500000000\"},"
                + "{\"coupon_id\":2,\"end_time\":\"1500000000\",\"apply_care_type\":{\"31\":\"居家\"},"
                + "\"apply_scene\":{\"1\":\"移动端\"},\"promotion_type\":{\"1\":\"满减\"}}]");
        ArrayList<CouponsInfo> parsed = JsonModelParser.parseCoupons(coupons);
        assertEquals(1, parsed.size());
        assertEquals("2", parsed.get(0).getId());
        assertEquals("0", parsed.get(0).getOrder_over_amount());
        assertEquals("31", parsed.get(0).coupon_prefix.get(0));
        assertEquals("居家", parsed.get(0).couponrefixPList.get(0));

        IntegralInfo noPoints = JsonModelParser.parseIntegral(new JSONObject("{\"order_no\":\"A1\"}"));
        assertEquals("", noPoints.grade);
        assertEquals("+5", JsonModelParser.parseIntegral(new JSONObject("{\"point\":\"5\"}")).grade);

        assertNull(JsonUtils.fromJson(RemarkCode.class, ""));
        assertNull(JsonUtils.fromJson(RemarkCode.class, "{\"code\":\"200\"}").data);
    }
}
