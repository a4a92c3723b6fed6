/*
 * Lets the user choose menu entries from a server menu tree. onCreate reads previously chosen
 * items from the "normalArray" extra. getMenu then fetches the tree, sets isCheck on each
 * second-level entry whose id is among those items, keeps every top-level group in jsonArray and
 * gives all groups but the first to HomeCheckAdapter. The confirm handler walks jsonArray, joins
 * the checked entry ids and their group ids into a comma-separated string and posts it with the
 * user id; a code of "0" sets ConstantBase.ISNormal and closes the screen.
 */
package com.prilavex.lnrq.mainfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.adapter.HomeCheckAdapter;
import com.prilavex.lnrq.mainfragment.baselist.ScrollListView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

public class NormalSelectActivity extends ActivityBase {
	private int normalselcetlayout = 0;
	/**
	 * Items chosen earlier, each with an "id"; it stays null when the extra is missing, empty or
	 * not valid JSON, and then every entry starts unchecked.
	 */
	private JSONArray normalArray;
	private ScrollListView normal_select_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 获取屏幕宽高
		 */
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen size goes into static ConstantBase fields, so other classes reading them see the
		// values from the last screen that ran this.
		ConstantBase.WIDTH = dm.widthPixels;
		ConstantBase.HEIGTH = dm.heightPixels;
		normalselcetlayout = R.layout.home_normal_select_layout_small;
		setContentView(normalselcetlayout);
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String str = extras.getString("normalArray");
				if (str == null || str.length() <= 0) {
				} else {
					try {
						normalArray = new JSONArray(str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		normal_select_list = findViewById(R.id.normal_select_list);
		initView();
		getMenu();
		initSystemBar(this);
	}

	//	设置状态栏颜色
	protected void initSystemBar(Activity activity) {
		// On 21 and above the translucent flag is cleared first, so the transparent color set by
		// setStatusBarColor is the one drawn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
			Window window = activity.getWindow();//取消状态栏透明
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//布局延伸到状态栏，状态栏使用浅色模式
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加Flag把状态栏设为可绘制模式
			window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色为透明
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
			//使用沉浸式状态栏需要在布局的根LinearLayout加入 android:fitsSystemWindows="true"属性，
			//这个属性会让布局预留系统空间，就是不会延伸到状态栏。
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Requests the menu tree: a code plus a data array whose first element holds the groups under
	 * "children", each group holding its own "children" entries.
	 */
	void getMenu() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", "admin/menu/app");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {

			@Override
			public void onResponse(Call call, Response response, String jsonData) {

				// The list adapter is set in this block, so parsing and binding run on the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							Log.e("data===", jsonData);
							JSONObject jsonObject = new JSONObject(jsonData);
							// _jsonArray holds the groups after the first and is what the list
							// shows, while the jsonArray field also keeps the first group. Both
							// hold the same JSONObject instances, so isCheck values changed on the
							// shown rows are what the confirm handler reads.
							final JSONArray _jsonArray = new JSONArray();
							if (jsonObject.optInt("code") == 0 && jsonObject.has("data")) {
								StringBuffer _sb = new StringBuffer();
								String _s = jsonObject.optString("data");
								if (!jsonObject.has("data") || _s == null || _s.equals("null")) {
									Util_Toast.show("数据发生错误,请重试!");
									return;// 发生异常
								}
								JSONObject rootMenu = jsonObject.optJSONArray("data").optJSONObject(0);
								String _chiden_1 = rootMenu.optString("children");
								if (!rootMenu.has("children") || _chiden_1 == null || _chiden_1.equals("null")) {
									Util_Toast.show("数据发生错误,请重试!");
									return;// 发生异常
								}
								JSONArray groups = rootMenu.optJSONArray("children");
								for (int i = 0; i < groups.length(); i++) {
									JSONObject group = groups.optJSONObject(i);
									JSONArray entries = group.optJSONArray("children");
									for (int j = 0; j < entries.length(); j++) {
										JSONObject entry = entries.optJSONObject(j);
										// Example: with normalArray [{"id":"7"},{"id":"9"}] and
										// entry id "9", k=0 sets false, then k=1 matches, sets
										// true and breaks. An entry therefore ends true exactly
										// when some chosen id equals its own.
										if (normalArray == null || normalArray.length() <= 0) {
											entry.put("isCheck", false);
										} else {
											// isCheck
											for (int k = 0; k < normalArray.length(); k++) {
												if (normalArray.optJSONObject(k).optString("id").equals(entry.optString("id"))) {
													entry.put("isCheck", true);
													break;
												} else {
													entry.put("isCheck", false);
												}
											}
										}
									}
									// Every group, the first included, is appended to the field,
									// so each call of getMenu adds the groups again.
									jsonArray.put(group);
									if (i != 0) {
										_jsonArray.put(group);
									} else {
										// The first group is never a row; its entry ids and then
										// its own id go into idstring whatever their isCheck is.
										// Example: group "1" with entries "2" and "3" gives
										// "2,3,1,", while a group with no entries adds nothing.
										int k = 0;
										for (int j = 0; j < entries.length(); j++) {
											_sb.append(entries.optJSONObject(j).optString("id"));
											_sb.append(",");
											k++;
										}
										if (k > 0) {
											_sb.append(group.optString("id"));
											_sb.append(",");
										}
									}
								}
								System.err.println(_sb);
								final String idstring = new String(_sb);
								HomeCheckAdapter homeCheckAdapter = new HomeCheckAdapter(NormalSelectActivity.this, _jsonArray, idstring);
								normal_select_list.setAdapter(homeCheckAdapter);
								homeCheckAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							Toast.makeText(NormalSelectActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
						}

					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {
				NormalSelectActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(NormalSelectActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void initView() {
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Back closes the screen; the title is set and the confirm view is hidden here, with its
		// click handler attached in advance.
		TextView tv = findViewById(R.id.tv_title);
		tv.setText("菜单管理");
		tv = findViewById(R.id.add_extra);
		tv.setVisibility(View.GONE);
		tv.setText("确定");
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Builds menuIds from jsonArray: for each group, the ids of entries with isCheck
				// true, then the group id if at least one was checked. Example: group "5" with "6"
				// checked and "7" not gives "6,5,"; if nothing is checked the string is empty.
				StringBuffer _sb = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject group = jsonArray.optJSONObject(i);
					JSONArray entries = group.optJSONArray("children");
					int j = 0;
					for (int k = 0; k < entries.length(); k++) {
						JSONObject entry = entries.optJSONObject(k);
						if (entry.optBoolean("isCheck")) {
							_sb.append(entry.optString("id"));
							_sb.append(",");
							j++;
						}
					}
					if (j > 0) {
						_sb.append(group.optString("id"));
						_sb.append(",");
					}
				}
				JSONObject jsonObject = new JSONObject();
				// The user id comes from Util_Shared_Manage first, falling back to the
				// "global_variable" preferences file when that is null or empty.
				String userId = Util_Shared_Manage.getString("UserID");
				if (userId == null || userId.equals("")) {
					preferences = NormalSelectActivity.this.getSharedPreferences("global_variable", Context.MODE_PRIVATE);
					userId = preferences.getString("UserID", "");
				}
				String deviceSecurityType = preferences.getString("ISSF", "");

				try {
					jsonObject.put("userId", userId);
					jsonObject.put("deviceSecurityType", deviceSecurityType);
					jsonObject.put("menuIds", _sb.toString());
					jsonObject.put("url", "/sys/menu/favorite");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.POST, new HttpBase.OnCallBack() {

					@Override
					public void onResponse(Call call, Response response, String data) {
						NormalSelectActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject(data);
									// Success means a code equal to the string "0"; optString also
									// turns a numeric 0 into "0".
									if (jsonObject.optString("code").equals("0")) {
										ConstantBase.ISNormal = true;
										Toast.makeText(NormalSelectActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
										NormalSelectActivity.this.finish();
									} else {
										Toast.makeText(NormalSelectActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onFailure(Call call, IOException e) {
						NormalSelectActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(NormalSelectActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * All top-level groups from the menu response, in server order; it is empty until the response
	 * arrives, so confirming earlier sends an empty menuIds.
	 */
	JSONArray jsonArray = new JSONArray();
}
