/*
 * Shows a product's evaluation section: chips with label values and their counts, and a list of
 * comments through ProductCommentAdapter, both taken from the serialized HomeDetailInfo under
 * "detailinfo". onCreateView builds both parts and hides them. setContentVisible later shows or
 * hides them, building any part that is still missing.
 */
package com.lorravex.customerclient.ui.product;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.ListViewForScrollView;
import com.lorravex.customerclient.model.HomeDetailInfo;
import com.lorravex.customerclient.model.HomeDetailInfo.DataEntity.EvaluateEntity.LabelEntity;
import com.lorravex.customerclient.ui.view.FlowLayout;

import java.util.List;

public class EvaluateFragment extends BaseFragment {
	public  HomeDetailInfo detailInfo;
	public FlowLayout labelLayout;
	public ListViewForScrollView listView;
	public  ProductCommentAdapter adapter;
	View rootView;



	/**
	 * Proceeds only when the chain down to the label list is non-null and non-empty. The loop
	 * calls addLabelViews once per label, but each call clears and rebuilds the whole layout, so
	 * the result is one chip per label.
	 */
	private void renderLabels(HomeDetailInfo info){
		if(info!=null&&info.data!=null&&info.data.evaluate!=null&&info.data.evaluate.label!=null){
			if(info.data.evaluate.label.size()>0){
				for(int i=0;i<info.data.evaluate.label.size();i++){
					addLabelViews(labelLayout,info.data.evaluate.label);
				}
			}
		}
	}

	/**
	 * One MarginLayoutParams is shared by every chip; a label with value "Quiet" and count 12
	 * shows as "Quiet  (12)".
	 */
	private void addLabelViews(FlowLayout layout,List<LabelEntity> list){
		layout.removeAllViews();
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		//setMargins属于动态布局,不能设置的是LayoutParams的各项参数,可以通过MarginLayoutParams设置
		mp.setMargins(7, 5, 7, 5);
		if(list!=null){
			for(LabelEntity label:list){
				TextView tv = new TextView(getActivity());
				tv.setText(String.format("%s  (%s)", label.value,label.count));
				tv.setTextSize(13);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
				layout.addView(tv, mp);
			}
		}
	}

	/**
	 * A fresh adapter is made on every call and is given comments only when the eval list is
	 * non-empty. detailInfo and its data must be non-null here.
	 */
	private void setupAdapter(){
		adapter=null;
		adapter=new ProductCommentAdapter(getActivity());
		if(detailInfo.data.evaluate!=null&&detailInfo.data.evaluate.eval!=null&&detailInfo.data.evaluate.eval.size()>0){
			adapter.setData(detailInfo.data.evaluate.eval);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 内容模块是否可见
	 * @param isContentVisible 是否显示内容
	 */
	public void setContentVisible(boolean isContentVisible){
		// Any exception, including one from a missing detailInfo, is printed and not rethrown, so
		// a failed call may leave the views partly set up.
		try {
			if(isContentVisible){
				// rootView is normally set in onCreateView; inflating here covers a call made
				// before that.
				if(rootView==null){
					rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hospital_detail_evaluate,null, false);
				}
				if(listView!=null){
					listView.setVisibility(View.VISIBLE);
				}else{
					listView = (ListViewForScrollView) rootView.findViewById(R.id.listview);
					setupAdapter();
				}

				if(labelLayout == null){
					labelLayout = (FlowLayout) rootView.findViewById( R.id.label_layout);
					renderLabels(detailInfo);
				}else{
					labelLayout.setVisibility(View.VISIBLE);
				}
			}else {
				if(listView!=null){
					listView.setVisibility(View.GONE);
				}
				if(labelLayout != null){
					labelLayout.setVisibility(View.GONE);
				}
			}
		}catch (NullPointerException ex){ex.printStackTrace();
		}catch(Exception ex){ex.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if(getArguments()!=null)
			detailInfo=(HomeDetailInfo) getArguments().getSerializable("detailinfo");
		rootView=inflater.inflate(R.layout.fragment_hospital_detail_evaluate, null, false);
		labelLayout = (FlowLayout) rootView.findViewById( R.id.label_layout);
		listView = (ListViewForScrollView) rootView.findViewById(R.id.listview);
		renderLabels(detailInfo);
		setupAdapter();
		// Both parts stay hidden until setContentVisible(true) is called.
		listView.setVisibility(View.GONE);
		labelLayout.setVisibility(View.GONE);
		return rootView;
	}
}
