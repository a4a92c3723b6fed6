/*
 * Shows a titled, searchable list of people taken from a JSON string passed in the launching
 * intent. onCreate parses that string into a title and two JSON texts, binds the views, styles the
 * search box and registers this activity as its listener, then getData filters the people array
 * and installs the adapter. Typing in the search view sends the text to the adapter's filter.
 * Submit and close return false, which leaves the SearchView's default handling in place.
 */
package com.alnerio.gislibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnerio.gislibrary.adapter.AdaptOrgnizationPersonForJson;
import com.tanshan.alnerio.baselibrary.lxl.po.PoOrganizationResponse;
import com.prilavex.lnrq.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.activity.ActivityBase;

public class OrganizationInfoActivity extends ActivityBase implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    @BindView(R.id.application_title)
    TextView mApplicationTitle;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    private OrganizationInfoActivity context = OrganizationInfoActivity.this;
    private Intent mIntent;
    /**
     * Data, Title and All hold the raw texts read from the intent so getData can parse them after
     * the views are set up. Data holds a JSON object and All holds a JSON array.
     */
    private String Data;
    private String Title;
    private String All;
    private List<PoOrganizationResponse> list;

    private AdaptOrgnizationPersonForJson adapter;

    @OnClick(R.id.title_back)
    public void onViewClicked() {
        context.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin_list);
        ButterKnife.bind(this);
        mIntent = getIntent();
        // The "UserID" extra carries a JSON object with "name", "data" and "all" keys, not an id.
        // optString yields an empty string for any key that is missing.
        String orgJson = mIntent.getStringExtra("UserID");
        try {
            JSONObject obj = new JSONObject(orgJson);
            Title = obj.optString("name");
            Data = obj.optString("data");
            All = obj.optString("all");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mApplicationTitle.setText(Title);

        // searchview
        if (mSearchView == null) {
            return;
        }
        // 拿到搜索文本
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView mSearchEditText = mSearchView.findViewById(id);
        mSearchEditText.setHint("请输入搜索内容...");
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSearchEditText.setTextColor(context.getResources().getColor(R.color.gray));
        mSearchEditText.setHintTextColor(context.getResources().getColor(R.color.gray));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);

        // Runs only after the listeners are set. Until the adapter exists, onQueryTextChange skips
        // filtering because adapter is still null.
        getData();
    }

    private void getData() {
        try {
            JSONArray newarray = new JSONArray();
            JSONObject jsonObject = new JSONObject(Data);

            JSONArray row = new JSONArray(All);
            if (row.length() > 0) {

                for (int i = 0; i < row.length(); i++) {
                    JSONObject person = row.optJSONObject(i);
                    // optInt gives 0 for a missing or non-numeric key, so entries without a PersId
                    // are dropped, and a PCode absent on both sides matches as 0. Example: data
                    // {"PCode":5} with all
                    // [{"PersId":3,"PCode":5},{"PersId":0,"PCode":5},{"PersId":4,"PCode":7}] keeps
                    // only the first entry.
                    if (person.optInt("PersId") != 0) {
                        if (person.optInt("PCode") == jsonObject.optInt("PCode")) {
                            newarray.put(person);
                        }
                    }
                }

            }

            adapter = new AdaptOrgnizationPersonForJson(context, newarray, newarray);
            mListview.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null) {
            // Each keystroke runs the adapter's Filter over its rows. Returning false leaves the
            // SearchView's own handling in place.
            adapter.getFilter().filter(newText);
        }
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }
}
