/*
 * Shows a paged list of search results for the keyword passed in the "searchName" intent extra,
 * always with the same fixed city argument and a page size of 10. onCreate requests page 1 and
 * registers a load-more listener that raises pageNo and requests the next page. getData builds a
 * PoSearch request and enqueues it through RetrofitManager. Its callback fills the shared results
 * list that the adapter displays, and every outcome ends the list's loading state. Tapping the
 * back title bar finishes the activity.
 */
package com.alnerio.gislibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnerio.gislibrary.adapter.AdapteSearchMap;
import com.tanshan.alnerio.baselibrary.lxl.http.MyRequestCallback;
import com.tanshan.alnerio.baselibrary.lxl.http.manager.RetrofitManager;
import com.tanshan.alnerio.baselibrary.lxl.po.PoSearch;
import com.tanshan.alnerio.baselibrary.lxl.po.PoSearchResponse;
import com.tanshan.alnerio.baselibrary.lxl.widget.LoadMoreListView;
import com.prilavex.lnrq.R;

import retrofit2.Call;
import retrofit2.Response;

import team.cn.basicsmanage.activity.ActivityBase;

public class MapSearchActivity extends ActivityBase {

    @BindView(R.id.application_title)
    TextView mApplicationTitle;
    @BindView(com.alnerio.gislibrary.R.id.listview)
    LoadMoreListView mListview;
    @BindView(com.alnerio.gislibrary.R.id.title_back)
    LinearLayout mTitleBack;
    @BindView(com.alnerio.gislibrary.R.id.tv_extra)
    TextView mTvExtra;
    /**
     * Holds the activity itself so the anonymous callbacks can hand it to the adapter and to
     * MyRequestCallback.
     */
    private MapSearchActivity context = MapSearchActivity.this;
    private Intent       intent;
    private AdapteSearchMap adapteSearchMap;
    /**
     * The adapter keeps this exact list, so it is only changed in place and never reassigned;
     * notifyDataSetChanged then picks up the new rows.
     */
    private List<PoSearchResponse.DataBean> results = new ArrayList<>();
    /**
     * Starts at 1 and is raised before each load-more request, so the first two scrolls to the end
     * ask for pages 2 and 3.
     */
    private int    pageNo  = 1;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.alnerio.gislibrary.R.layout.activity_map_search);
        ButterKnife.bind(this);
        intent = getIntent();
        mApplicationTitle.setText("搜索页面");
        keyword = intent.getStringExtra("searchName");
        getData("淄博",keyword,pageNo,10);
        mListview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                getData("淄博",keyword,pageNo,10);
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * The final pageNo parameter shadows the field, so the callback tests the page this particular
     * request asked for, not whatever the field holds when the reply arrives.
     */
    private void getData(String cityName,String bussNam, final int pageNo, int cout) {

        PoSearch.JsonDataBean jsonDataBean = new PoSearch.JsonDataBean(cityName,bussNam,pageNo,cout);
        PoSearch poSearch = new PoSearch(jsonDataBean);
        RetrofitManager.getInstance().getSearchAddress(poSearch).enqueue(new MyRequestCallback<PoSearchResponse>(context) {
            @Override
            public void onResponse(Call<PoSearchResponse> call, Response<PoSearchResponse> response) {
                if (response.isSuccessful()) {
                    // Loading is marked complete before the body check, so an empty reply still
                    // leaves the list able to ask for more.
                    mListview.onLoadMoreComplete();
                    PoSearchResponse searchResponse = response.body();
                    if (searchResponse == null) {
                        showToast("网络出错了");
                        return;
                    }
                    // The adapter is created only on the first successful reply and bound to
                    // results from then on.
                    if (adapteSearchMap == null) {
                        adapteSearchMap = new AdapteSearchMap(context, results);
                        mListview.setAdapter(adapteSearchMap);
                    }
                    // Page 1 replaces the rows while later pages append, so pages 1 and 2 with 10
                    // items each leave 20 rows.
                    if (pageNo == 1) {
                        results.clear();
                    }
                    results.addAll(searchResponse.getData());
                    adapteSearchMap.notifyDataSetChanged();
                } else {
                    // An error status ends the loading state too, so the next page can be asked for.
                    mListview.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<PoSearchResponse> call, Throwable t) {
                mListview.onLoadMoreComplete();
            }
        });
    }

    @OnClick(com.alnerio.gislibrary.R.id.title_back)
    public void onViewClicked(View view) {
        // Only the back view is bound to this handler, so the single case covers every click it
        // receives.
        switch (view.getId()) {
            case com.alnerio.gislibrary.R.id.title_back:
                context.finish();
                break;
        }
    }
}
