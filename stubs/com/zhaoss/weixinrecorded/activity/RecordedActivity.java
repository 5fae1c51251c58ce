// Stand-in for the weixinrecorded video recorder library (a camera, not here): it finishes at once with no video
// (RESULT_CANCELED, no data), which the caller treats as "nothing recorded".
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.os.Bundle;

public class RecordedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
