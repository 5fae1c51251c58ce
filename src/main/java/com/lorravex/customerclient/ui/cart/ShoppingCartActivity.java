/*
 * Hosts the cart screen. It sets up a toolbar with a back button and a title, then places a new
 * ShoppingCartFragment into the container view; the fragment does the loading and all the cart
 * work.
 */
package com.lorravex.customerclient.ui.cart;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.R;

public class ShoppingCartActivity extends AppCompatActivity{

    //返回键
    private ImageView backButton;
    private TextView titleView;

    private ShoppingCartFragment cartFragment;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.goods_full_screen_button_back) ;
        titleView = (TextView) findViewById(R.id.goods_layout_middle_title) ;

        backButton.setImageResource(R.mipmap.icon_back_white);
        // The back arrow simply finishes this activity.
        backButton.setOnClickListener((view) -> finish());
        titleView.setText(getString(R.string.goods_main_toolbar_bottom_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        initViews();


        cartFragment = new ShoppingCartFragment();
        // initViews runs before this, so the toolbar views must exist in activity_shopping_cart.
        // The replace then puts the fragment into R.id.container.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.container,cartFragment)
            .commit();
    }
}
