/*
 * A base PopupWindow that covers the screen with a translucent background and puts the subclass's
 * view inside a full-size vertical container. Taps on the container that the child view doesn't
 * handle dismiss the popup.
 */
package com.lorravex.customerclient.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorravex.customerclient.R;

/**
 * 全屏 Popup
 */
public abstract class FullScreenPopup extends PopupWindow{
    private Context context;

    public FullScreenPopup(Context context) {
        super(context);
        this.context = context;

        //装载一些property
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color._7f000000)));

        // createContentView is called here, inside this constructor, before a subclass's own field
        // initializers have run.
        initLayout();
    }

    @SuppressLint("InflateParams")

    private void initLayout() {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(createContentView(context));
        // The container fills the screen, so a tap outside the child view closes the popup.
        contentView.setOnClickListener(v -> dismiss());
        setContentView(contentView);
        /*设置弹出窗体的宽*/
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /*设置弹出窗体的高*/
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public abstract View createContentView(Context context);
}
