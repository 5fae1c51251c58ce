/*
 * Loads consult articles page by page through ApiClient.loadNewsList, filtered by the public
 * category field, and shows each one as a text-only, single-image or three-image row. pageIndex
 * starts at 1 and is advanced before each later request; the ConsultListCallback is given this
 * fragment. Each row stores its ConSultInfo as the view tag. A tap reads that tag back and opens
 * MemberWebActivity, either at a news-list address built from the item id or at the item's own
 * newsurl.
 */
package com.lorravex.customerclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.Callback;
import com.lorravex.customerclient.common.RefreshListView;
import com.lorravex.customerclient.model.ConSultInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.member.MemberWebActivity;

import java.util.ArrayList;

/**
 * Pages through consult articles of one category. It is its own list's refresh listener: onLoadMore
 * fetches the next page and onRefresh calls both list handlers.
 */
public class ConsultFragment extends Fragment implements Callback {
    /**
     * Taken from the onCreateView argument and used by the adapter to inflate rows.
     */
    private LayoutInflater inflater;
    RefreshListView listView;
    ConsultAdapter adapter;
    /**
     * Sent as the category parameter of every request; it has to be assigned before onCreateView
     * if the first load is to carry it.
     */
    public String category;
    ArrayList<ConSultInfo> consults = new ArrayList<>();
    ArrayList<ConSultInfo> cachedConsults = new ArrayList<>();
    /**
     * Fixed page size of 10, sent as a string together with pageIndex.
     */
    private int pageSize = 10;
    /**
     * Page numbers start at 1: the first load asks for page 1, and each onLoadMore raises it
     * first, so the next request asks for page 2.
     */
    int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consult,container,false);
        this.inflater = inflater;
        listView = (RefreshListView) view.findViewById(R.id.consult_list);
        // The fragment itself receives the list's refresh and load-more events.
        listView.setOnRefreshListener(this);
        adapter = new ConsultAdapter();
        loadConsults();
        return view;
    }

    private void loadConsults() {
        // Both paging numbers are sent as strings; for example, page 3 at size 10 goes out as "3"
        // and "10".
        try {
            ApiClient.loadNewsList(pageIndex + "", pageSize + "", category, "", new ConsultListCallback(this));
        }catch (Exception e){
            // If starting the request throws, the list gets the same two calls that onRefresh
            // sends.
            listView.onConfirm();
            listView.onCancel();
        }
    }

    @Override
    public void onRefresh() {
        listView.onConfirm();
        listView.onCancel();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that the call fetches the page after the last one loaded.
        pageIndex++;
        loadConsults();
    }

    class ConsultAdapter extends BaseAdapter {
        ArrayList<ConSultInfo> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Each call inflates a new row and ignores the recycled view.
            View resultView = inflater.inflate(R.layout.item_consult, null, false);
            ConsultViewHolder holder = new ConsultViewHolder();

            holder.titleText = (TextView) resultView.findViewById(R.id.consult_title);
            holder.titleLine1 = (TextView) resultView.findViewById(R.id.consult_title_line1);
            holder.titleLine2 = (TextView) resultView.findViewById(R.id.consult_title_line2);
            holder.image1 = (ImageView) resultView.findViewById(R.id.image_one);
            holder.image2 = (ImageView) resultView.findViewById(R.id.image_two);
            holder.image3 = (ImageView) resultView.findViewById(R.id.image_three);
            holder.singleImage = (ImageView) resultView.findViewById(R.id.image_big);
            holder.threeImageLayout = (LinearLayout) resultView.findViewById(R.id.layout_three_image);
            holder.singleImageLayout = (LinearLayout) resultView.findViewById(R.id.layout_single_image);
            holder.sourceText = (TextView) resultView.findViewById(R.id.tv_source);

            holder.timeText = (TextView) resultView.findViewById(R.id.tv_time);
            holder.sourceTextSmall = (TextView) resultView.findViewById(R.id.tv_source_small);
            holder.timeTextSmall = (TextView) resultView.findViewById(R.id.tv_time_small);
            resultView.setTag(holder);

            final ConSultInfo item = items.get(i);

            // Replaces the holder tag set just above. The click listener casts this tag back to
            // ConSultInfo, so this line has to stay after the holder tag.
            resultView.setTag(item);
            holder.sourceText.setText("来源:" + item.textfrom);
            holder.timeText.setText(item.texttime);
            // The image count picks the layout. With 0 the image row is hidden, 1 or 2 use the
            // single large image, and 3 fill the three small ones. Any other count matches no
            // branch, so the row keeps its inflated defaults and gets no title.
            if (item.imgList.size() == 0) {
                holder.threeImageLayout.setVisibility(View.VISIBLE);
                holder.singleImageLayout.setVisibility(View.GONE);
                resultView.findViewById(R.id.images_row).setVisibility(View.GONE);
                holder.titleText.setText(item.consultTitle);
            } else if (item.imgList.size() == 1 || item.imgList.size() == 2) {
                if(item.consultTitle.length()>13){
                    holder.titleLine1.setText(item.consultTitle.substring(0,13));
                    holder.titleLine2.setText(item.consultTitle.substring(13));
                }else{
                    holder.titleLine1.setText(item.consultTitle);
                }
                holder.threeImageLayout.setVisibility(View.GONE);
                holder.singleImageLayout.setVisibility(View.VISIBLE);
                holder.singleImage = (ImageView) resultView.findViewById(R.id.image_big);
                // In this layout, source and time go into the small views and the large ones are
                // hidden.
                holder.sourceTextSmall.setText("来源:" + item.textfrom);
                holder.timeTextSmall.setText(item.texttime);
                holder.sourceText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                //加载展示图片
                try {
                    // Only the first image is loaded, even when two are present. Exceptions thrown
                    // while starting the load are printed, and the row is still returned.
                    Glide.with(getActivity())
                            .load(item.imgList.get(0))
                            .skipMemoryCache(true)
                            .override(holder.singleImage.getWidth(), holder.singleImage.getHeight())
                            .into(holder.singleImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.imgList.size() == 3) {
                holder.threeImageLayout.setVisibility(View.VISIBLE);
                holder.singleImageLayout.setVisibility(View.GONE);
                holder.titleText.setText(item.consultTitle);
                try {
                    // Each image load has its own try block, so a failure on one still lets the
                    // others start.
                    Glide.with(getActivity())
                            .load(item.imgList.get(0))
                            .skipMemoryCache(true)
                            .override(holder.image1.getWidth(), holder.image1.getHeight())
                            .into(holder.image1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Glide.with(getActivity())
                            .load(item.imgList.get(1))
                            .skipMemoryCache( true)
                            .override(holder.image2.getWidth(), holder.image2.getHeight())
                            .into(holder.image2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Glide.with(getActivity())
                            .load(item.imgList.get(2))
                            .skipMemoryCache( true)
                            .override(holder.image3.getWidth(), holder.image3.getHeight())
                            .into(holder.image3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The tapped view's tag supplies the item. Any exception, such as a failed cast, is
            // printed, and the tap does nothing more.
            resultView.setOnClickListener(v -> {
                try{
                ConSultInfo o = (ConSultInfo) v.getTag();

                // Type "1" opens a fixed news-list address with the item id appended; any other
                // type opens the item's newsurl. Both use the same page title.
                if (o.type.equals("1")) {
                    MemberWebActivity.start(getActivity(), "健康资讯", "http://www.news-portal.example/index/hotnewslist?id=" + o.id, "", "");

                } else {
                    MemberWebActivity.start(getActivity(), "健康资讯", o.newsurl, "", "");
                }
                    }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
            });
            return resultView;
        }

        class ConsultViewHolder {
            private TextView titleText;
            private TextView titleLine1;
            private TextView titleLine2;

            private ImageView image1;
            private ImageView image2;
            private ImageView image3;
            private ImageView singleImage;
            private TextView sourceText;
            private TextView timeText;
            private TextView sourceTextSmall;
            private TextView timeTextSmall;
            private LinearLayout threeImageLayout;
            private LinearLayout singleImageLayout;
        }


        /**
         * Replaces the current items, so only the results from the latest call are shown.
         */
        public void setItems(ArrayList<ConSultInfo> results) {
            items.clear();
            items.addAll(results);
            notifyDataSetChanged();
        }
    }
}
