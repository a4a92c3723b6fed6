/*
 * Lists the children of one group from a JSON menu tree passed in through the intent, lets the
 * user tick them, and saves the choice to the server. onCreate parses the "jsonArray_lk" extra and
 * picks the group at "point_lk". The adapter binds that group's "children" and writes each
 * checkbox state back into the child's "isCheck" key, so the parsed tree holds the selection. On
 * confirm every group is walked, checked child ids and their parent ids are joined into a comma
 * list and posted with the user id and ISSF value. A response code of "0" returns to
 * ActivitySafeMain; any other code shows a failure toast.
 */
package com.prilavex.lnrq.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prilavex.lnrq.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.lazyload.ImageLoader;
import team.cn.basicsmanage.util.Util_Shared_Manage;

public class LK_ADDView extends ActivityBase {
    /**
     * Whole menu tree parsed from the extra; the adapter reads and mutates it, and the confirm
     * handler reads it back.
     */
    private JSONArray jsonArray_lk;
    /**
     * Index of the group whose children are shown; stays 0 when no bundle or array arrives.
     */
    private int point_lk = 0;
    String title_lk;
    String Buffer;
    List<News> mNewsList = new ArrayList<>();
    RecyclerView mRecyclerView;
    MyAdapter mMyAdapter;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lk_addview);
        mRecyclerView = findViewById(R.id.recyclerview);
        imageLoader = new ImageLoader(this);
        initSystemBar(this);
        if (getIntent() != null) {
            Intent intent = getIntent();
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int point = bundle.getInt("point_lk");
                String jsonArray = bundle.getString("jsonArray_lk");
                String title = bundle.getString("title_lk");
                String Buffer_1 = bundle.getString("stringBuffer");
                // Nothing is parsed when the extra is missing or empty, and then the title and
                // Buffer fields stay unset as well.
                if (jsonArray != null && jsonArray.length() > 0) {
                    try {
                        jsonArray_lk = new JSONArray(jsonArray);
                        JSONObject jsonObject = jsonArray_lk.optJSONObject(point);
                        JSONArray childArray = jsonObject.optJSONArray("children");
                        // These are assigned only after the array has parsed, so a JSONException
                        // leaves all three at their defaults.
                        point_lk = point;
                        title_lk = title;
                        Buffer = Buffer_1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        for (int i = 0; i < 10; i++) {
            News newsBean = new News();
            newsBean.title = "标题" + i;
            newsBean.content = "内容" + i;
            mNewsList.add(newsBean);
        }
        mMyAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Runs after the extras are read because initView puts title_lk into the title bar.
        initView();
        getMenu();
    }

    /**
     * Every call reads the children array fresh from jsonArray_lk, so the row count and contents
     * follow the tree as the checkboxes change it.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHoder> {
        @NonNull
        @Override
        public MyViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with no parent means layout_ attributes on the item layout's root are not
            // applied.
            View view = View.inflate(LK_ADDView.this, R.layout.item_list, null);
            return new MyViewHoder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHoder holder, int position) {

            JSONArray jsonArray = jsonArray_lk.optJSONObject(point_lk).optJSONArray("children");
            // Rows are filled only when the group has children; RecyclerView binds positions below
            // getItemCount, which is that same length.
            if(jsonArray.length()>0&&jsonArray.length()!=position) {
                JSONObject jsonObject = jsonArray.optJSONObject(position);
                String title = jsonObject.optString("name");
                holder.mTitleTv.setText(title);
                String img = jsonObject.optString("iconPath");
                // Drops one leading slash before prefixing URL_P, e.g. "/icon/a.png" becomes URL_P
                // + "icon/a.png".
                if(img.startsWith("/")){
                    img=img.substring(1,img.length());
                }
                // optString yields "" for a missing key and "null" for a JSON null, so both skip
                // the image load.
                if(img.length()!=0&&!img.equals("null")) {
                    img = ConstantBase.URL_P + img;
                    Glide.with(LK_ADDView.this)
                            .load(img)
                            .apply(new RequestOptions()
                                    .error(R.drawable.home_xunjian))//加载错误图
                            .into((ImageView) holder.imageV);
                }
                // 回收的行还挂着上一行的监听: 先摘掉, 免得 setChecked 把本行状态写进上一行的数据
                holder.grid_ck.setOnCheckedChangeListener(null);
                // A missing isCheck reads as false.
                holder.grid_ck.setChecked(jsonObject.optBoolean("isCheck"));
                holder.grid_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        try {
                            // Storing the state in the shared JSON object lets a recycled row
                            // restore it on rebind and lets the confirm handler collect it.
                            jsonObject.put("isCheck", isChecked);
                            // Setting the same value again changes nothing, and CompoundButton
                            // fires its listener only on a change, so this does not recurse.
                            holder.grid_ck.setChecked(isChecked);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            String vals=Integer.toString(position);
            holder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
       }

        @Override
        public int getItemCount() {
            // The count equals the selected group's children length, so the group must hold a
            // "children" array.
            JSONArray jsonArray = jsonArray_lk.optJSONObject(point_lk).optJSONArray("children");
            return jsonArray.length();
        }
    }

    /**
     * Looks up the row's four views once per inflated row so binding does not search the view tree
     * again.
     */
    class MyViewHoder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        View imageV;
        ConstraintLayout mConstraintLayout;
        CheckBox grid_ck;

        public MyViewHoder(@NonNull View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.text_lk);
            imageV = itemView.findViewById(R.id.img_lk);
            mConstraintLayout = itemView.findViewById(R.id.item_layout);
            grid_ck = itemView.findViewById(R.id.grid_ck);
        }
    }

    /**
     * On API 21 and up the status bar becomes transparent with content drawn behind it and dark
     * icons requested; on 19 and 20 it is made translucent; older versions are left unchanged.
     */
    protected void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving this way sends nothing, so ticks made here are lost with the activity's
                // parsed copy of the tree.
                finish();
            }
        });
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title_lk);
        TextView confirmView = findViewById(R.id.add_extra);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText("确定");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer stringBuffer = new StringBuffer();
                // menuIds always starts with "1000," and the Buffer text, before any selected ids.
                stringBuffer.append("1000").append(",").append(Buffer);
                // Walks every group, not just the one shown. With Buffer "5," and groups {id 10,
                // children 11 checked, 12 unchecked} and {id 20, child 21 unchecked}, the result
                // is "1000,5,11,10,": a parent id follows its checked children, a group with none
                // adds nothing, and the trailing comma stays.
                for (int i = 0; i < jsonArray_lk.length(); i++) {
                    JSONObject jsonObject = jsonArray_lk.optJSONObject(i);
                    JSONArray array = jsonObject.optJSONArray("children");
                    int sum = 0;
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject tempObject = array.optJSONObject(j);
                        boolean isCheck = tempObject.optBoolean("isCheck");
                        if (isCheck) {
                            stringBuffer.append(tempObject.optString("id")).append(",");
                            sum++;
                        }
                    }
                    if (sum > 0) {
                        stringBuffer.append(jsonObject.optString("id")).append(",");
                    }
                }

                JSONObject jsonjs = new JSONObject();
                String UserID = Util_Shared_Manage.getString("UserID");
                // Falls back to the "global_variable" preferences when the shared util has no user
                // id, giving "" if neither holds one.
                if (UserID == null || UserID.equals("")) {
                    preferences = getSharedPreferences("global_variable", MODE_PRIVATE);
                    UserID = preferences.getString("UserID", "");
                }

                // ISSF is the key MainSelectSFActivity writes "1" or "0" under; a missing key
                // gives "".
                String issf = preferences.getString("ISSF", "");

                try {
                    jsonjs.put("userId", UserID);
                    jsonjs.put("deviceSecurityType", issf);
                    jsonjs.put("menuIds", stringBuffer.toString());
                    jsonjs.put("url", "app/appmenuuser/");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpBase.getInstans().getData_New(jsonjs.toString(), ConstantBase.POST, new HttpBase.OnCallBack() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Both callbacks move to the UI thread before showing toasts or starting
                        // activities.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LK_ADDView.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response, String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonjs=new JSONObject(result);
                                    String code=jsonjs.optString("code");
                                    // Only code "0" counts as success; a missing code reads as ""
                                    // and shows the failure toast, and a body that is not JSON is
                                    // only printed, with no toast at all.
                                    if(code.equals("0")){
                                        ConstantBase.ISNormal=true;
                                        Toast.makeText(LK_ADDView.this, "保存成功", Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(LK_ADDView.this,ActivitySafeMain.class);
                                        // CLEAR_TOP brings an existing ActivitySafeMain forward
                                        // and closes the activities above it in the task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    }else{
                                        Toast.makeText(LK_ADDView.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                });

            }
        });
    }

void getMenu(){

}
}
