/*
 * Shows the records returned by ApiClient.loadPoints, one page at a time. onCreate binds the
 * views, creates the adapter and requests page 1 with 20 records per page; each tap of the
 * load-more button raises pageIndex and requests the next page. Replies go to
 * IntegralListCallback, which is given this activity, and each adapter row shows a record's grade,
 * order number, money and time. Umeng page tracking starts in onResume and ends in onPause.
 */
package com.lorravex.customerclient.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.ListViewForScrollView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.IntegralInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IntegralActivity extends BaseActivity {
    /**
     * Created in the constructor, so it is non-null before any callback can touch it.
     */
    ArrayList<IntegralInfo> integralList;
    IntegralAdapter adapter;
    private Context context;
    TextView titleView;
    private LayoutInflater inflater;
    ListViewForScrollView listView;
    private RelativeLayout backLayout;
    private final String pageName = "IntegralActivity";
    private TextView loadMoreButton = null;

    /**
     * 1-based page number. It is only ever increased, before the request is sent, so each
     * load-more tap asks for the page after the last one requested, even when that request failed.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public IntegralActivity() {
        integralList = new ArrayList<>();
    }

    private void loadIntegrals() {
        // Paging values are sent as strings; with the defaults, the first call asks for page "1"
        // with size "20".
        ApiClient.loadPoints("" + pageIndex, "" + pageSize, new IntegralListCallback(this));
    }

    private void bindViews() {
        inflater = LayoutInflater.from(this);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListViewForScrollView) findViewById(R.id.list_view);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(view -> finish());
        loadMoreButton = (TextView) findViewById(R.id.loadmore_button);
        loadMoreButton.setOnClickListener(view -> {
            pageIndex++;
            loadIntegrals();
        });
        adapter = new IntegralAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        context = this;
        bindViews();

        loadIntegrals();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(context);
    }

    public class IntegralAdapter extends BaseAdapter {
        ArrayList<IntegralInfo> items;

        public IntegralAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Copies the given list into the adapter's own list instead of keeping the caller's. Later
         * changes to cList do not show until setItems runs again, and because the old rows are
         * cleared, cList must hold every row to display, not just a new page.
         */
        public void setItems(final ArrayList<IntegralInfo> cList) {
            items.clear();
            items.addAll(cList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id is not stable across setItems calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: a row inflated once keeps its four TextViews in its tag,
            // so recycled rows skip findViewById.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.from(IntegralActivity.this).inflate(R.layout.integrals, null);
                holder = new ViewHolder();
                holder.gradeView = (TextView) convertView.findViewById(R.id.grade);
                holder.orderNumberView = (TextView) convertView.findViewById(R.id.order_number);
                holder.moneyView = (TextView) convertView.findViewById(R.id.money);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IntegralInfo info = items.get(position);
            holder.gradeView.setText(info.grade);
            holder.orderNumberView.setText(info.ordernumber);
            holder.moneyView.setText(info.money);
            holder.timeView.setText(info.time);

            convertView.refreshDrawableState();

            return convertView;
        }

        class ViewHolder {
            private TextView gradeView;
            private TextView orderNumberView;
            private TextView moneyView;
            private TextView timeView;
        }
    }
}
