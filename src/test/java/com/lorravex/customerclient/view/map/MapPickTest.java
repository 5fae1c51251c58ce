/*
 * Picks a place for the map screen through its place search under Robolectric. searchFor opens the
 * map with the same extra the address row passes, waits for nearby places, opens the search screen
 * from the recorded intent, types a name and clicks the first result. It leaves the map and the
 * recorded search intent in fields, so a test can hand the search result back to the map and read
 * what the map returns.
 */
package com.lorravex.customerclient.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.TestSupport;
import com.lorravex.customerclient.request.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MapPickTest {
    /**
     * Set by searchFor, so a test must call it before using this field or search.
     */
    MapLocationActivity map;
    Intent search;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        // Runs before every test, after the app reset.
        ApiClient.setCurrentCity("2101");
    }

    /** Opens the map as the care receiver's address row does, then its place search. */
    SelectAddressActivity searchFor(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapLocationActivity.class).putExtra("comeHospitalInt", 120);
        map = Robolectric.buildActivity(MapLocationActivity.class, intent).setup().get();
        ListView nearby = map.findViewById(R.id.search_listview);
        // The input is clicked only after the map lists places around its centre.
        TestSupport.waitUntil("places near the centre", 10000, () -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 0);
        map.findViewById(R.id.location_input).performClick();
        // Taking the recorded intent both checks the city passed to search and keeps it, since
        // receiveResult needs the same intent.
        search = shadowOf(map).getNextStartedActivity();
        assertEquals("沈阳市", search.getStringExtra("city"));
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, search).setup().get();
        ((EditText) select.findViewById(R.id.input_edittext_destination)).setText(text);
        ListView found = select.findViewById(R.id.search_listview);
        TestSupport.waitUntil("search results", 10000, () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        // Lets the list draw its rows, so getChildAt(0) is not null.
        TestSupport.idleFor(100);
        assertEquals(text, ((TextView) found.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        // Clicking a result finishes the search screen, whether or not the place lies in the
        // service area.
        found.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        return select;
    }

    @Test
    public void searchingAPlacePicksItOnTheMap() {
        SelectAddressActivity select = searchFor("盛京医院");
        // The service-area check finishes after the click, so the test waits for the flag before
        // passing the result on.
        TestSupport.waitUntil("inside the service area", 10000, () -> select.inServiceArea);
        // Acts as the search returning to the map; the map then finishes with the picked place in
        // a bundle extra.
        shadowOf(map).receiveResult(search, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(map.isFinishing());
        Bundle picked = shadowOf(map).getResultIntent().getBundleExtra("bundle");
        assertEquals("盛京医院", picked.getString("address"));
        assertEquals("沈阳市", picked.getString("city"));
        assertEquals("41.7745", picked.getString("Latitude"));
    }

    @Test
    public void aPlaceOutsideTheServiceAreaIsToldSo() {
        SelectAddressActivity select = searchFor("北陵公园");
        String outside = RuntimeEnvironment.getApplication().getString(R.string.out_of_range_message);
        // The outside case is shown only as a toast with the out-of-range text, and the flag stays
        // false.
        TestSupport.waitUntil("out of range notice", 10000, () -> outside.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(select.inServiceArea);
    }
}
