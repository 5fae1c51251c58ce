/*
 * Instances come from ItemSpacingBuilder: setSpacing stores dp values, build converts them with
 * ScreenUtil.dip2px, and getItemOffsets gives every item the same side padding and bottom gap with
 * no top gap.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorravex.customerclient.util.ScreenUtil;

/**
 * Gap below each row (vertical) and at both sides (horizontal), in dp; both 0 unless set.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int vertical;
    private final int horizontal;

    /**
     * Private, so instances only come from the builder, and the values here are already in pixels.
     */
    private ItemSpacingDecoration(int vertical, int horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontal, 0, horizontal, vertical);
    }

    public static class ItemSpacingBuilder {
        private final Context context;
        private int vertical;
        private int horizontal;

        public ItemSpacingBuilder(Context context) {
            this.context = context;
        }

        public ItemSpacingBuilder setSpacing(int vertical, int horizontal) {
            this.vertical = vertical;
            this.horizontal = horizontal;
            return this;
        }

        public ItemSpacingDecoration build() {
            // Conversion happens once, at build time, using the builder's context.
            return new ItemSpacingDecoration(ScreenUtil.dip2px(context, vertical), ScreenUtil.dip2px(context, horizontal));
        }
    }
}
