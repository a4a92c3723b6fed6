/*
 * Shows the user's task list ten items per page, loads more pages as the list scrolls, and opens a
 * task in another screen when it is tapped. onCreate settles which user and department to query,
 * requests page 1, and wires the load-more and item-click listeners. getMyTaskData sends each page
 * request asynchronously through RetrofitManager. Its callback creates the adapter on the first
 * non-empty page and appends each later page to that adapter. currentPage is shared between
 * onCreate and the load-more listener.
 */
package com.alnerio.gislibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alnerio.gislibrary.adapter.AdapterMyTask;
import com.tanshan.alnerio.baselibrary.lxl.http.manager.RetrofitManager;
import com.tanshan.alnerio.baselibrary.lxl.po.PoMyTaskResponse;
import com.tanshan.alnerio.baselibrary.lxl.utils.DataUtils;
import com.tanshan.alnerio.baselibrary.lxl.widget.LoadMoreListView;
import com.prilavex.lnrq.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shy.cn.webmanage.utils.TaskTypeManagerUtil;

import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.util.Util_Aroute;
import team.cn.basicsmanage.util.Util_Shared_Manage;

public class TaskListActivity extends ActivityBase{

    @BindView(R.id.listview)
    LoadMoreListView mListview;
    private TaskListActivity mContext = TaskListActivity.this;
    /**
     * One-based number of the most recently requested page. It is only ever increased.
     */
    private int currentPage = 1;
    private AdapterMyTask mAdapterMyTask;

    @OnClick(R.id.title_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.title_back) {
            mContext.finish();
        }
    }
    @BindView(R.id.application_title)
    TextView mApplicationTitle;
    private Intent intent;
    private int user_id;
    private int dept_id;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        ButterKnife.bind(this);
        mApplicationTitle.setText(R.string.title_myTask);
        intent = getIntent();
        user_id = intent.getIntExtra("UserID", 0);
        dept_id =intent.getIntExtra("deptID", 0);
        // An id of 0 means no "UserID" extra was given, so both ids fall back to the stored
        // "UserID" and "DeptId" strings. Integer.parseInt throws if either stored string is not a
        // number.
        if (user_id == 0){
            user_id = Integer.parseInt(Util_Shared_Manage.getString("UserID"));
            dept_id = Integer.parseInt(Util_Shared_Manage.getString("DeptId"));
        }
        getMyTaskData(currentPage);
        mListview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request, so the first load-more asks for page 2.
                // onLoadMoreComplete is called as soon as the request is queued, not when its
                // response arrives.
                currentPage ++ ;
                getMyTaskData(currentPage);
                mListview.onLoadMoreComplete();
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // The tapped item is converted through Gson into an org.json object because
               // TaskTypeManagerUtil.getTaskArouteName takes a JSONObject. A null result shows an
               // error toast instead of routing to "WebAcToWebAc".
               PoMyTaskResponse.DataBean item = (PoMyTaskResponse.DataBean) mAdapterMyTask.getItem(i);
                String StrItem = new Gson().toJson(item);
                JSONObject  strObj;
                try {
                   strObj = new JSONObject(StrItem);
                    JSONObject taskobj = TaskTypeManagerUtil.getTaskArouteName(strObj);
                    if (taskobj != null){
                        Util_Aroute.aroutToActicity(mContext,"WebAcToWebAc",taskobj.toString());
                    }else {
                        showToast("数据错误!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getMyTaskData(int page) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("searchName","");
            // StartDate and EndDate both take the same DataUtils.getStringDateShort value, and
            // searchName is empty.
            obj.put("StartDate", DataUtils.getStringDateShort());
            obj.put("EndDate", DataUtils.getStringDateShort());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager manager = RetrofitManager.getInstance();
        if (manager != null){
            // The arguments are the action name, the filter JSON, the page, a page size of 10, and
            // the user and department ids.
            Call<PoMyTaskResponse> call = manager.getPersonTask("GetAPPTask", obj.toString(), page, 10, user_id, dept_id);
            call.enqueue(new Callback<PoMyTaskResponse>() {
                @Override
                public void onResponse(Call<PoMyTaskResponse> call, Response<PoMyTaskResponse> response) {
                    if (response.isSuccessful()){
                        if (response.body().getData().size() >0 ){
                            // The adapter is created and attached only once, on the first
                            // non-empty page. Later pages go through addData onto the same
                            // adapter.
                            if (mAdapterMyTask == null){
                                mAdapterMyTask = new AdapterMyTask(TaskListActivity.this);
                                mListview.setAdapter(mAdapterMyTask);
                            }
                            mAdapterMyTask.addData(response.body().getData());
                        }else {
                            showToast("暂无更多数据!");
                        }

                    }
                }

                @Override
                public void onFailure(Call<PoMyTaskResponse> call, Throwable t) {
                    showToast("网络出错了");
                }
            });
        }

    }
}
