/*
 * Shows a read-only list of goods reviews that the caller hands over as a JSON string extra. The
 * string is parsed into review records, which are given to a GoodsEvaluationAdapter behind a
 * vertical LinearLayoutManager. The back arrow gets its own icon here and finishes the activity.
 */
package com.lorravex.customerclient.ui.market.evaluate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespProductEvaluateList;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.market.evaluate.adapter.GoodsEvaluationAdapter;

import java.util.List;

/**
 * All reviews of a goods item, passed in as the "evaluateList" JSON extra.
 */
public class GoodsEvaluationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_evaluation_list);
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setImageResource(R.drawable.ic_back_1);
        backButton.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_text)).setText("商品评价");

        // The anonymous TypeToken subclass keeps the full generic list type at runtime, which Gson
        // needs to build ProductEvaluateListData elements instead of untyped maps.
        List<RespProductEvaluateList.ProductEvaluateListData> evaluations = JsonUtils.fromJsonType(
                new TypeToken<List<RespProductEvaluateList.ProductEvaluateListData>>() {}.getType(),
                getIntent().getStringExtra("evaluateList"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.evaluate_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        GoodsEvaluationAdapter adapter = new GoodsEvaluationAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter is attached before data arrives. setData treats a null list as empty, so a
        // parse that yields null shows an empty list.
        adapter.setData(evaluations);
    }
}
