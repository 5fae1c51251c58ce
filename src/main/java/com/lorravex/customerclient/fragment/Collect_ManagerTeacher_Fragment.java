/*
 * Lists broker records loaded through ApiClient.loadFavoriteBrokers and lets each row be dropped
 * or opened. onCreateView sets the row inflater and builds the adapter, then asks for the first
 * page of 20 with a TeacherListCallback that holds this fragment. A row's cancel button sends
 * favoriteBroker through cancelCollect, whose callback gets the broker id that removeItem matches
 * on. Tapping a row opens ManagementTeacherStoreActivity with that record's details. Rows are
 * inflated fresh on every getView call, so the holder is written but never reused.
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
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.nurse.ManagementTeacherStoreActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class Collect_ManagerTeacher_Fragment extends Fragment {
    ListView listView;
    TeacherAdapter adapter;
    /**
     * Row inflater used by TeacherAdapter.getView; it is assigned from the activity in
     * onCreateView, so rows can only be built after onCreateView has run.
     */
    LayoutInflater inflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_teacher,container,false);
        this.inflater = LayoutInflater.from(getActivity());
        listView=(ListView)view.findViewById(R.id.collect_teacher_list);
        // The adapter is created before the request is started, so it already exists when
        // requestTeachers runs.
        adapter=new TeacherAdapter();
        requestTeachers();
        return view;
    }

    private void requestTeachers() {
        // Page and size are sent as strings: only page "1" with up to 20 entries is requested, and
        // nothing here asks for later pages.
        ApiClient.loadFavoriteBrokers("1", "20", new TeacherListCallback(this));
    }


    /**
     * The callback is given the fragment, the category and the id, which is the broker_id that
     * removeItem looks up.
     */
    private void cancelCollect(String user_id,String category) {
        ApiClient.favoriteBroker(user_id,category,new CancelTeacherCollectCallback(this,category,user_id));
    }


    class TeacherAdapter extends BaseAdapter{
        ArrayList<ControlTeacherInfo> items=new ArrayList<>();

        /**
         * Linear scan for the first entry whose broker_id equals id (TextUtils.equals treats two
         * nulls as equal), skipping null entries. With duplicates only the first is removed, and a
         * miss leaves both list and view untouched.
         */
        public void removeItem(String id) {
            ControlTeacherInfo item = null;
            for (ControlTeacherInfo i : items) {
                if (i != null && android.text.TextUtils.equals(i.broker_id,id)) {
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
            // The position doubles as the id, so ids are not stable across removals: after
            // removing position 0, the old position 1 reports id 0.
            return i;
        }

        private void addTags(FlowLayout name_tag, List<String>special_caretype_names){

            // Old tags are cleared first so repeated calls on the same layout do not stack tags.
            name_tag.removeAllViews();
            // One params object is shared by every tag; its 10-pixel margins are raw pixels, not
            // scaled by density.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            // A null list leaves the layout empty.
            if(special_caretype_names != null) {
                for (String special_caretype_name : special_caretype_names) {
                    TextView tv = new TextView(getContext());
                    tv.setText(special_caretype_name);
                    tv.setTextColor(getResources().getColor(R.color.main_green));
                    // setTextSize(float) takes scaled pixels, so 13 follows the user's font scale.
                    tv.setTextSize(13);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_bg));
                    name_tag.addView(tv, lp);
                }
            }
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {


            // The recycled view is ignored: each call inflates and binds a new row. With a null
            // root, the item layout's root layout_ attributes are not applied during inflation.
            View resultView=inflater.inflate(R.layout.item_collect_teacher,null,false);
            TeacherViewHolder holder=new TeacherViewHolder();
            holder.name = (TextView) resultView.findViewById(R.id.tv_name);

            holder.sex = (TextView) resultView.findViewById(R.id.tv_gender);
            holder.birthplace = (TextView) resultView.findViewById(R.id.tv_native_place);
            holder.ratingText = (TextView) resultView.findViewById(R.id.teacher_rating);
            holder.serviceCount = (TextView) resultView.findViewById(R.id.teacher_service_count);
            holder.avatar = (RoundImageView) resultView.findViewById(R.id.iv_avatar);
            holder.cancelButton = (TextView) resultView.findViewById(R.id.teacher_cancel_button);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.tagLayout = (FlowLayout) resultView.findViewById(R.id.teacher_tag_layout);



            // The holder is stored on the row but, since rows are never reused, nothing reads it
            // back.
            resultView.setTag(holder);
            final ControlTeacherInfo teacherInfo = items.get(i);
            holder.name.setText(teacherInfo.name);
            holder.sex.setText(teacherInfo.sex);
            // Appending "" turns the count into text; if it is an int, setText(int) would instead
            // read it as a string resource id.
            holder.serviceCount.setText(teacherInfo.service_count+"");
            holder.birthplace.setText(teacherInfo.birthplace);
            holder.ratingText.setText("好评率："+teacherInfo.positive_rating);
            //加载图片
            String avatar_url = teacherInfo.imageFile;
            // No load for a null or empty URL; skipMemoryCache(true) makes Glide bypass its
            // in-memory cache for this image.
            if (!TextUtils.isEmpty(avatar_url) && holder.avatar != null) {
                Glide.with(getActivity())
                        .load(avatar_url)
                        .skipMemoryCache(true)
                        .override(holder.avatar.getWidth(), holder.avatar.getHeight())
                        .into(holder.avatar);
            }
            // Care types are copied into a new list before tags are built; when they are null the
            // fresh row simply has no tags.
            if (teacherInfo.getCareType() != null) {
                List<String> care_maps = new ArrayList<>();
                for (int j = 0; j < teacherInfo.getCareType().size(); j++) {
                    care_maps.add(teacherInfo.getCareType().get(j));
                }
                addTags(holder.tagLayout, care_maps);

            }
            // Sends the fixed category "2" with this row's broker_id; the row leaves the list only
            // if removeItem is later called with that id.
            holder.cancelButton.setOnClickListener(v -> {
                //取消关注
                cancelCollect(teacherInfo.broker_id, "2");
            });

            resultView.setOnClickListener(v -> {
                //进入护理师店铺管理页
                Intent intent = new Intent(getActivity(), ManagementTeacherStoreActivity.class);
                // care_type is always sent as an empty string; rating and service count keep their
                // own types as extras.
                intent.putExtra("brokerid", teacherInfo.broker_id);
                intent.putExtra("care_type", "");
                intent.putExtra("name", teacherInfo.name);
                intent.putExtra("sex", teacherInfo.sex);
                intent.putExtra("birthplace", teacherInfo.birthplace);
                intent.putExtra("positive_rating", teacherInfo.positive_rating);
                intent.putExtra("service_count", teacherInfo.service_count);
                startActivity(intent);
            });

            resultView.refreshDrawableState();
            return resultView;
        }

        class TeacherViewHolder{
            private TextView name;
            private TextView birthplace;
            private TextView sex;
            private TextView ratingText;
            private TextView serviceCount;
            private RoundImageView avatar;
            private TextView cancelButton;
            private FlowLayout tagLayout;

        }

        /**
         * Clears before adding, so a repeated response replaces the rows instead of duplicating
         * them.
         */
        public void setItems(ArrayList<ControlTeacherInfo> results) {
            items.clear();
            items.addAll(results);
            notifyDataSetChanged();
        }
    }
}
