/*
 * Shows the message center: onCreate sets up the screen and requests one page of messages from
 * ApiClient, passing a CenterMessageCallback bound to this activity. MessageListAdapter shows each
 * MessageInfo's title, contents and created_at in a row and reuses recycled rows through a view
 * holder. MobclickAgent page tracking starts in onResume and ends in onPause under the class name.
 */
package com.lorravex.customerclient.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.MessageInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CenterMessageActivity extends BaseActivity {

    private final String pageName = CenterMessageActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView titleView;
    LayoutInflater inflater;
    MessageListAdapter adapter;
    ListView listView;
    ArrayList<MessageInfo> messages;

    /**
     * Must run after setContentView, since it looks views up; it also keeps the LayoutInflater
     * that getView uses to build rows.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        backButton = (ImageView)findViewById(R.id.back_button_iv);
        backButton.setImageResource(R.mipmap.common_icon_arrow_gray);
        titleView = (TextView)findViewById(R.id.title);
        listView = (ListView)findViewById(R.id.message_lv);
        titleView.setText("消息中心");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_message_layout);
        initViews();
        fetchMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private void fetchMessages() {
        // Requests with the fixed arguments "1" and "20"; this screen asks for no further pages.
        ApiClient.loadPagedList("1","20",
                new CenterMessageCallback(this));

    }

    /**
     * setMessages copies the given list and redraws; the row id returned is the position.
     */
    public class MessageListAdapter extends BaseAdapter {

        ArrayList<MessageInfo> messages = new ArrayList<>();

        public void setMessages(ArrayList<MessageInfo> infos) {
            messages.clear();
            messages.addAll(infos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder = null;
            // A new row is inflated once and its views stored in a holder tag; a recycled row gets
            // the holder back, so the view lookups run once per row view.
            if (convertView == null) {
                convertView = inflater.from(CenterMessageActivity.this).inflate(R.layout.message_item_layout, null);
                holder = new MessageViewHolder();
                holder.titleView = (TextView) convertView.findViewById(android.support.v4.R.id.title);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.timeView = (TextView) convertView.findViewById(android.support.v4.R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            // Bound on every call, since a recycled row still carries the text of the message it
            // showed before.
            MessageInfo info = messages.get(position);
            holder.titleView.setText(info.title);
            holder.contentView.setText(info.contents);
            holder.timeView.setText(info.created_at);

            convertView.refreshDrawableState();

            return convertView;
        }

        class MessageViewHolder {
            private TextView titleView;
            private TextView contentView;
            private TextView timeView;
        }
    }
}
