/*
 * Shows a single text-input screen whose title and hint are chosen from the "type" intent extra.
 * The back button closes it, and submitting is handed to FeedBackSubmitListener. onCreate inflates
 * the layout, looks up the views in initViews and only then applies the type, because the type
 * branches write to views that initViews finds. onResume and onPause report this screen to
 * MobclickAgent under logTag.
 */
package com.lorravex.customerclient.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends AppCompatActivity{
    private Context context;
    private ImageView backButton;
    private TextView titleView;
    private TextView submitButton;
    /**
     * Package-private so the click listeners can read them. type is overwritten in onCreate and
     * becomes null when the extra is absent; orderNo is filled only for complaints.
     */
    EditText contentEdit;
    String type = "";
    String orderNo = "";

    private final String logTag = "FeedBackActivity";

    private void initViews() {
        backButton = findViewById(R.id.imbtn_left);
        titleView = findViewById(R.id.txt_title);
        contentEdit = findViewById(R.id.fd_fankui);
        submitButton = findViewById(R.id.user_feedback_submit);

        backButton.setImageResource(R.drawable.back);
        titleView.setText("建议与反馈");
        backButton.setOnClickListener(new FeedBackCloseListener(this));
        submitButton.setOnClickListener(new FeedBackSubmitListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        context = this;

        // Must run before the type branches, which set text on titleView and contentEdit.
        initViews();
        type = getIntent().getStringExtra("type");
        if (type != null) {
            if (type.equals("cancel")) {
                titleView.setText("取消原因");
                contentEdit.setHint("请输入您取消订单的原因");
            } else if (type.equals("complaint")) {
                titleView.setText("投诉");
                contentEdit.setHint("请输入您的投诉内容");
                orderNo = getIntent().getStringExtra("orderno");
            } else if (type.equals("advise")) {

            } else if (type.equals("refund")) {
                titleView.setText("退款原因");
                contentEdit.setHint("请输入您订单退款的原因");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);

        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);

        MobclickAgent.onResume(context);
    }
}
