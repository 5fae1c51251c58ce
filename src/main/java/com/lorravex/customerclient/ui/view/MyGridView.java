/*
 * A GridView that always measures its height with an AT_MOST spec of the fixed size below, in
 * place of the height spec it receives; the width spec is passed through unchanged.
 */
package com.lorravex.customerclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int width, int height) {
		// 以最大的AT_MOST高度测量，使所有行都显示出来
		super.onMeasure(width, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
	}

}
