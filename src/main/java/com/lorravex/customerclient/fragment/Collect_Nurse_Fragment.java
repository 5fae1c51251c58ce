/*
 * Lists caregiver records loaded through ApiClient.loadFavoriteCaregivers, showing each with
 * avatar, details, work state and care-type tags. onCreateView sets the inflater and adapter, then
 * asks for page "1" of 20 with a NurseListCallback that holds this fragment. A row's button sends
 * favoriteCaregiver through cancelCollect, whose callback gets the user id that removeItem matches
 * on. Tapping a row opens NurseStoreActivity for a result. Rows are inflated fresh on every
 * getView call, so the holder is written but never reused.
 */
package com.lorravex.customerclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.nurse.NurseStoreActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class Collect_Nurse_Fragment extends Fragment {

    ListView listView;
    NurseAdapter adapter;
    /**
     * Assigned from the activity in onCreateView and read by NurseAdapter.getView; no row can be
     * built before that.
     */
    LayoutInflater inflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_collect_nurse,container,false);
        listView = (ListView) view.findViewById(R.id.collect_nurse_list);
        this.inflater = LayoutInflater.from(getActivity());
        adapter = new NurseAdapter();
        requestNurses();
        return view;
    }

    private void requestNurses() {

        // Only the first page of up to 20 entries is requested, with both values sent as strings.
        ApiClient.loadFavoriteCaregivers("1", "20", new NurseListCallback(this));
    }



    /**
     * The callback keeps the category and the user id alongside the fragment.
     */
    private void cancelCollect(String user_id,String category) {
        ApiClient.favoriteCaregiver(user_id,category,new CancelNurseCollectCallback(this,category,user_id));
    }



    class NurseAdapter extends BaseAdapter{
        ArrayList<NurseInfo> items = new ArrayList<>();
        /**
         * Removes the first entry whose user_id equals id; any later duplicates stay, and a miss
         * skips the refresh.
         */
        public void removeItem(String id) {
            NurseInfo item = null;
            for (NurseInfo i : items) {
                if (android.text.TextUtils.equals(i.user_id,id)) {
                    item = i;
                    break;
                }
            }

            if (item != null) {
                items.remove(item);
                notifyDataSetChanged();
            }
        }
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
            // The position is returned as the id, so ids shift whenever a row is removed.
            return i;
        }

        private void addTags(FlowLayout name_tag, List<String>special_caretype_names){

            // Clearing first keeps tags from piling up if the same layout is filled twice.
            name_tag.removeAllViews();
            // A single params instance with 10-pixel margins, not scaled by density, is reused for
            // every tag.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            // A null list produces no tags.
            if(special_caretype_names != null) {
                for (String special_caretype_name : special_caretype_names) {
                    TextView tv = new TextView(getContext());
                    tv.setText(special_caretype_name);
                    tv.setTextColor(getResources().getColor(R.color.main_green));
                    tv.setTextSize(13);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_bg));
                    name_tag.addView(tv, lp);
                }
            }
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {


            // A new row is inflated on every call; the recycled view argument is not used.
            View resultView=inflater.inflate(R.layout.item_collect_nurse,null,false);
            NurseViewHolder holder=new NurseViewHolder();
            holder.name = (TextView) resultView.findViewById(R.id.tv_name);
            holder.age = (TextView) resultView.findViewById(R.id.tv_age);
            holder.gender = (TextView) resultView.findViewById(R.id.tv_gender);
            holder.nativePlace = (TextView) resultView.findViewById(R.id.tv_native_place);
            holder.serviceCount = (TextView) resultView.findViewById(R.id.service_count);
            holder.ratingText = (TextView) resultView.findViewById(R.id.tv_rating);
            holder.avatar = (RoundImageView) resultView.findViewById(R.id.iv_avatar);
            holder.collectButton = (TextView) resultView.findViewById(R.id.nurse_collect_button);
            holder.workState = (TextView) resultView.findViewById(R.id.work_state);
            holder.tagLayout = (FlowLayout) resultView.findViewById(R.id.nurse_tag_layout);


            resultView.setTag(holder);
            final NurseInfo i_nurse_info = items.get(i);
            //加载图片
            String avatar_url = i_nurse_info.getStandard_photo_image_url();

            // No load for a null or empty URL; Glide skips its in-memory cache for this image.
            if(!TextUtils.isEmpty(avatar_url) && holder.avatar != null){
                Glide.with(getActivity())
                        .load(avatar_url)
                        .skipMemoryCache(true)
                        .override( holder.avatar.getWidth(), holder.avatar.getHeight())
                        .into(holder.avatar);
            }

            holder.name.setText(i_nurse_info.name);
            // Concatenation makes this a String, so the age is shown as text followed by a fixed
            // suffix.
            holder.age.setText(i_nurse_info.age+"岁 ");
            holder.ratingText.setText("个家庭，好评率："+i_nurse_info.getPositive_rating());
            holder.gender.setText(i_nurse_info.gender);

            // Appending "" turns the count into text; if it is an int, setText(int) would instead
            // treat it as a resource id.
            holder.serviceCount.setText(i_nurse_info.service_count+"");
            holder.nativePlace.setText(i_nurse_info.native_place);
            // Only "1" and "2" change the label, and "2" also swaps the background; any other
            // value leaves the label as inflated.
            if (i_nurse_info.work_state.equals("1")) {
                holder.workState.setText("空闲");
            } else if (i_nurse_info.work_state.equals("2")) {
                holder.workState.setText("服务中");
                holder.workState.setBackgroundResource(R.drawable.label_unselected_bg);
            }
            holder.collectButton.setVisibility(View.VISIBLE);
            // Tags are built only when care_type is non-null, after copying it element by element
            // into a new list.
            if (i_nurse_info.care_type != null) {
                int count = i_nurse_info.care_type.size();
                List<String> care_maps = new ArrayList<>();
                for (int j = 0; j < count; j++) {
                    care_maps.add(i_nurse_info.care_type.get(j));
                }
                addTags(holder.tagLayout, care_maps);

            }
            // Sends category "2" with the user id turned into a string; removal from this list
            // depends on removeItem being called with that same id.
            holder.collectButton.setOnClickListener(v -> {
                //取消关注
                cancelCollect(i_nurse_info.user_id + "", "2");
            });

            resultView.setOnClickListener(v -> {
                //进入护理师店铺管理页
                Intent intent = new Intent(getActivity(), NurseStoreActivity.class);
                // Launched for a result with request code 5; care_type is passed as an empty
                // string.
                intent.putExtra("nurseid", i_nurse_info.user_id);
                intent.putExtra("care_type", "");
                startActivityForResult(intent, 5);
            });

            resultView.refreshDrawableState();
            return resultView;
        }

        class NurseViewHolder{
            private TextView name;
            private TextView age;
            private TextView gender;
            private TextView nativePlace;
            private TextView serviceCount;
            private TextView ratingText;
            private RoundImageView avatar;
            private TextView collectButton;
            private TextView workState;
            private FlowLayout tagLayout;

        }

        /**
         * Appends without clearing, so each call adds its results after the rows already shown,
         * and a second delivery of the same page lists those entries twice.
         */
        public void setItems(ArrayList<NurseInfo> results) {
            items.addAll(results);
            notifyDataSetChanged();
        }
    }
}
