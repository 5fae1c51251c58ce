/*
 * Full-screen image viewer: onCreate sets the layout, binds the single ImageView, then has Glide
 * load the URL passed in the image_url extra, bypassing the memory cache.
 */
package com.lorravex.customerclient.ui.nurse;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;

public class HttpBigImageActivity extends BaseActivity {
    private ImageView imageView;
    private String imageUrl;

    private void loadImage() {
        this.imageUrl = getIntent().getStringExtra("image_url");
        Glide.with(this).load(this.imageUrl).skipMemoryCache(true).into(this.imageView);
    }

    private void initViews() {
        this.imageView = (ImageView) findViewById(R.id.big_image);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_http_big_image);
        // initViews must run first because loadImage targets the view it assigns.
        initViews();
        loadImage();
    }
}
