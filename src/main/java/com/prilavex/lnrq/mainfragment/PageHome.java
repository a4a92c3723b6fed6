/*
 * Builds the workbench home page inside an activity and a root view passed to Load, which must run
 * before anything touches mcontext or view. initView inflates six pages into a ViewPager and
 * builds a matching tab strip from titles. Tapping a tab switches the page, and a page change
 * highlights and centers its tab. The first page gets an image banner spread over a very large
 * position range and a vertical scrolling text. runnable advances the banner through handler, and
 * getTask fetches a short list of repair work orders into gdJsonArray.
 */
package com.prilavex.lnrq.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.adapter.MyPagerAdapter;
import com.prilavex.lnrq.mainfragment.adapter.MyViewPagerAdapter;
import com.prilavex.lnrq.mainfragment.baselist.ScrollListView;
import com.prilavex.lnrq.mainfragment.zxing.TestScanDeviceActivity;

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
import team.cn.basicsmanage.util.Util_Toast;

public class PageHome {
	private Activity mcontext;
	public ScrollView scrollView;
	private View view;

	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private View view6;
	private JSONArray jsonArray = new JSONArray();
	private JSONArray gn_jsonArray = new JSONArray();
	private HomeListViewAdapter homeListViewAdapter;
	private MyViewPagerAdapter myViewPagerAdapter;

	private ViewPager vpViewPager = null;
	private List<View> views = null;
	/**
	 * Index of the last selected tab page, updated on every page change.
	 */
	public int originalIndex = 0;

	private LinearLayout linearLayout;
	/**
	 * textViews, imageViews and linearLayouts are filled in step by initTab, so one index
	 * addresses the same tab in all three and the matching page in vpViewPager.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	private HorizontalScrollView hs;
	public ScrollListView listView;

	protected void Load(Activity _context, View _view) {
		mcontext = _context;
		view = _view;
		initView();
		handler.postDelayed(runnable, 3000);
	}

	private void scrollLinearLayout(int _index) {
		// All tabs are enabled, then the chosen one is disabled, so exactly one tab is ever in the
		// disabled state.
		for (int i = 0; i < linearLayouts.size(); i++) {
			linearLayouts.get(i).setEnabled(true);
		}
		LinearLayout linearLayoutChild = linearLayouts.get(_index);
		linearLayoutChild.setEnabled(false);
		DisplayMetrics outMetrics = mcontext.getResources().getDisplayMetrics();
		int screenWidth = outMetrics.widthPixels;

		int width = linearLayoutChild.getWidth();
		int left = linearLayoutChild.getLeft();

		// Scroll offset that puts the tab's middle at the screen's middle. Example: screen 1080,
		// tab left 900 and width 200 give 900+100-540=460; HorizontalScrollView clamps offsets
		// outside its scroll range.
		int center = left + width / 2 - screenWidth / 2;
		// 滑动到指定位置
		hs.smoothScrollTo(center, 0);
	}

	/**
	 * 循环(动态)加载标题栏
	 */
	private void initTab() {
		// Adds one vertical box per title holding the title text and an indicator image, both
		// sharing one LayoutParams object. The index is stored as a tag so the click listener
		// knows which page to open.
		for (int i = 0, len = titles.length; i < len; i++) {
			LinearLayout linear = new LinearLayout(mcontext);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.setOrientation(LinearLayout.VERTICAL);
			textParams.weight = 1;
			textParams.gravity = Gravity.CENTER_HORIZONTAL;
			textParams.setMargins(10, 10, 10, 10);

			TextView textTitle = new TextView(mcontext);
			textTitle.setText(titles[i]);
			textTitle.setTextSize(16);
			textTitle.setTextColor(mcontext.getResources().getColor(R.color.black));
			textTitle.setGravity(Gravity.CENTER);
			textTitle.setLayoutParams(textParams);

			linear.addView(textTitle);

			ImageView imageWeight = new ImageView(mcontext);
			imageWeight.setBackgroundResource(R.mipmap.weight);
			imageWeight.setLayoutParams(textParams);
			linear.addView(imageWeight);

			textTitle.setTag(i);
			imageWeight.setTag(i);

			linearLayout.addView(linear);
			linear.setEnabled(true);
			textTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Jumps without animation; the page change then reaches onPageSelected, which
					// redraws the tab highlight.
					vpViewPager.setCurrentItem((Integer) v.getTag(), false);
				}
			});
			imageViews.add(imageWeight);
			textViews.add(textTitle);
			linearLayouts.add(linear);
		}
	}

	/**
	 * 滑动监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Resets every tab to black text and the weight image, then marks the selected one;
			// textViews and imageViews must cover every page index.
			scrollLinearLayout(index);
			originalIndex = index;
			for (int i = 0; i < textViews.size(); i++) {
				textViews.get(i).setTextColor(mcontext.getResources().getColor(R.color.black));
				imageViews.get(i).setBackgroundResource(R.mipmap.weight);
			}
			textViews.get(index).setTextColor(mcontext.getResources().getColor(R.color.home_line_color));
			imageViews.get(index).setBackgroundResource(R.mipmap.red);
			switch (index) {
			case 0:
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The order in views defines the page indices, and its six entries line up with the six
	 * titles; only view1 gets content, through initview.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		view1 = inflater.inflate(R.layout.view_home_vp, null);
		view2 = inflater.inflate(R.layout.home_mine_layout, null);
		view3 = inflater.inflate(R.layout.home_mine_layout, null);
		view4 = inflater.inflate(R.layout.home_mine_layout, null);
		view5 = inflater.inflate(R.layout.home_mine_layout, null);
		view6 = inflater.inflate(R.layout.home_mine_layout, null);
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);

		TextView tv = view.findViewById(R.id.application_title);
		ImageView _ib = view.findViewById(R.id.iv_extra);
		_ib.setVisibility(View.VISIBLE);
		_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(mcontext, TestScanDeviceActivity.class);
				mcontext.startActivity(_intent);

			}
		});
		tv.setText("工作台");
		vpViewPager = view.findViewById(R.id.vpViewPager);
		vpViewPager.setAdapter(new MyPagerAdapter(views));
		vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		linearLayout = view.findViewById(R.id.linearLayout);
		hs = view.findViewById(R.id.horizontalScrollView);
		initTab();

		// The first tab is highlighted here because setting the adapter does not go through
		// onPageSelected for page 0.
		textViews.get(0).setTextColor(mcontext.getResources().getColor(R.color.home_line_color));
		imageViews.get(0).setBackgroundResource(R.mipmap.red);
		initview(view1);
	}

	/**
	 * image and title must have the same length, since a banner position maps to both through
	 * position % image.length.
	 */
	private int[] image = { R.mipmap.view1, R.mipmap.view2, R.mipmap.view3, R.mipmap.view1 };
	private String[] title = { "asdas", "asdasdasdasd", "asdasdasdasdasdasdasdasd", "asdasdasdasdasdasdasdasdasdasdasdasdasdasdasdasd" };
	private ViewPager viewPager;
	private TextView dot_text;
	private ArrayList<String> titleList = new ArrayList<String>();
	VerticalTextview verticalTextview;

	private void initview(View view) {
		viewPager = view.findViewById(R.id.layout_viewPager);
		List<ImageView> imageViews_p = new ArrayList<ImageView>();
		dot_text = view.findViewById(R.id.dot_text);
		LinearLayout dot_text_layout = view.findViewById(R.id.dot_text_layout);
		dot_text_layout.getBackground().setAlpha(100);// 0~255透明度值
		for (int i = 0; i < image.length; i++) {
			ImageView imageViews = new ImageView(mcontext);
			imageViews.setImageResource(image[i]);
			imageViews.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews_p.add(imageViews);
		}
		myViewPagerAdapter = new MyViewPagerAdapter(imageViews_p);
		viewPager.setAdapter(myViewPagerAdapter);
		dot_text.setText(title[0]);
		// Starts far from position 0 at a multiple of the image count, so the first image shows
		// and swiping backward does not soon reach the start. With 4 images, 1073741823 % 4 = 3,
		// so ss = 1073741820, and 1073741820 % 4 = 0.
		int ss = 1073741823 - 1073741823 % image.length;
		viewPager.setCurrentItem(ss);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int index = position % image.length;
				dot_text.setText(title[index]);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		verticalTextview = view.findViewById(R.id.text);
		verticalTextview.setText(15, 5, Color.GRAY);
		verticalTextview.setTextStillTime(3000);
		verticalTextview.setAnimTime(200);
		verticalTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
			}
		});
		titleList.add("21312312");
		titleList.add("234235345342543545435");
		titleList.add("659895653523565656");
		verticalTextview.setTextList(titleList);
		verticalTextview.startAutoScroll();
	}

	/**
	 * Moves the banner forward one position and reposts itself after 3000 ms. Once started it
	 * repeats until mcontext is null or it is removed from handler. The page change itself is made
	 * through runOnUiThread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mcontext != null) {
				PageHome.this.mcontext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				});
				handler.postDelayed(this, 3000);
			}
		}
	};
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this PageHome.
	 */
	Handler handler = new Handler();

	/**
	 * Tab labels in page order; the six entries match the six pages, and "法规政策" appears twice as
	 * two separate tabs.
	 */
	public String[] titles = { "推荐", "要闻咨询", "法规政策", "“大学习”活动", "法规政策", "通知公告", };

	/**
	 * 报修工单列表
	 */
	void getTask() {
		// Asks for page 0 of repair work orders with status 0, at most 3. If the code is 0 and
		// data holds total, gdJsonArray becomes data's list, or null when list is absent. If data
		// lacks total, gdJsonArray is left unchanged. A non-zero code is shown in a toast, and
		// failures or malformed JSON are ignored.
		HttpBase instans = HttpBase.getInstans();
		HttpBase.setcontext(mcontext);
		instans.getData_New("{\"url\":\"/workOrder/workorder/page\",\"limit\":\"3\",\"page\":\"0\",\"type\":\"报修工单\",\"status\":\"0\"}", ConstantBase.GET, new HttpBase.OnCallBack() {

			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response, String jsonData) {
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					if (jsonObject.optInt("code") == 0) {
						if (jsonObject.has("data")) {
							JSONObject data = jsonObject.optJSONObject("data");
							if (!data.has("total")) {
								return;
							}
							gdJsonArray = data.optJSONArray("list");
							Message message = new Message();
							message.what = 2;
						}
					} else {
						setToast(jsonObject.optString("code"));
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * 提示服务端异常，code
	 * 
	 */
	public void setToast(final String str) {
		// The toast is shown from inside runOnUiThread because this is called from a network
		// callback.
		mcontext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Util_Toast.show("服务端异常，code：" + str);

			}
		});
	}
	/**
	 * Latest work-order list from getTask; it starts empty.
	 */
	private JSONArray gdJsonArray=new JSONArray();
}
