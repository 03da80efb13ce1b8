/*
 * Shows two switchable lists for one class type: a per-category question-bank list loaded from
 * "MyQuestions" with pull-to-refresh, and a sectioned wrong-answer list loaded from
 * "tikuWrongManage " with pull-to-refresh and infinite scroll. onCreate reads the intent extras,
 * builds both adapters and request objects, and starts one load of each list. onClick and onResume
 * both go through handlePageState, which shows one list and reloads it. The request objects vo and
 * page are fields that change between calls, and their page and category values, along with the
 * refresh flags, decide whether each callback clears or appends rows. The first successful
 * question-bank load also fills the category map used by the popup.
 */
package com.velmemex.education.app.mystudy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.mystudy.model.CourserTiku;
import com.velmemex.education.app.mystudy.vo.TikuVo;
import com.velmemex.education.app.questions.ChapterActivity;
import com.velmemex.education.app.questions.adapter.TabWrongAdapter;
import com.velmemex.education.app.questions.modle.Wrong;
import com.velmemex.education.app.questions.modle.WrongPage;
import com.velmemex.education.app.questions.modle.WrongVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.SectionSupport;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.view.roundcornerprogressbar.RoundCornerProgressBar;
import com.velmemex.education.vo.response.ResponsePage;
import com.velmemex.education.vo.response.ResponseT;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTikuActivity extends BackBaseNativeActivity implements View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();
	private String cateid;
	private String banxingName;
	private String majorid;
	private Button bt_tiku;
	private View v_ban1;
	private Button bt_wrong;
	private View v_ban2;
	private LinearLayout ll_ti_top;
	private TextView tv_name;
	private TextView tv_major;
	private SwipeRefreshLayout srl_refresh_tiku;
	private SwipeRefreshLayout srl_refresh_error_tiku;
	private RecyclerView rv_list_tiku;
	private RecyclerView rv_list_error_tiku;

	/**
	 * The adapter holds this same list, so callbacks clear and add to it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<CourserTiku> datasTiku = new ArrayList<>();
	/**
	 * Flattened wrong-answer rows, each tagged with its group's course name so the section adapter
	 * can draw headers.
	 */
	private List<WrongVo> datas2 = new ArrayList<>();
	/**
	 * When true, the next question-bank result replaces the rows instead of appending;
	 * pull-to-refresh sets it.
	 */
	private boolean isRefresh = true;
	/**
	 * Request body for the wrong-answer call; infinite scroll advances its page, and refreshing or
	 * switching tabs resets it to 1.
	 */
	private WrongPage page = new WrongPage();

	private CommonAdapter<CourserTiku> adapterTiku;
	private TabWrongAdapter<WrongVo> adapterError;
	private LinearLayoutManager layoutManagerTiku;
	private LinearLayoutManager layoutManagerError;
	/**
	 * Starts true so infinite scroll does nothing until a wrong-answer load returns at least one
	 * row; after that it stays false.
	 */
	private boolean refresh2 = true;
	/**
	 * 1 is the question-bank tab and 2 the wrong-answer tab; onResume replays it so that returning
	 * from ChapterActivity reloads the visible list.
	 */
	private int currentPage=1;/*默认第一页页面*/
	/**
	 * gradeid_res is parsed only on the first successful question-bank response.
	 */
	private boolean isFristLoadTiku = true;
	/**
	 * Maps cateid to display name, filled from gradeid_res; keys must parse as integers because
	 * showTotalMajorWindow uses them as view ids.
	 */
	private Map<String,String> map = new HashMap<>();
	/**
	 * Request body for MyQuestions; after a popup choice its cateid differs from the field cateid
	 * until the callback syncs them.
	 */
	private TikuVo vo=new TikuVo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cateid = getIntent().getStringExtra("cateid");
		banxingName = getIntent().getStringExtra("banxingName");
		majorid = getIntent().getStringExtra("majorid");
		setContentView(R.layout.activity_my_tiku);
		// Must run after setContentView so the views exist, and before the adapters and listeners
		// below, which use them.
		initView();
		layoutManagerTiku = new LinearLayoutManager(this);
		layoutManagerError = new LinearLayoutManager(this);
		rv_list_tiku.setHasFixedSize(true);
		rv_list_tiku.setLayoutManager(layoutManagerTiku);
		rv_list_error_tiku.setHasFixedSize(true);
		rv_list_error_tiku.setLayoutManager(layoutManagerError);
		adapterTiku = new CommonAdapter<CourserTiku>(this, R.layout.item_tiku_layout, datasTiku) {
			@Override
			protected void convert(ViewHolder holder, final CourserTiku o, int position) {
				ImageView iv = holder.getConvertView().findViewById(R.id.iv_image);
				TextView tv = holder.getConvertView().findViewById(R.id.tv_title);
				TextView tv_proc = holder.getConvertView().findViewById(R.id.tv_tiprocess);
				RoundCornerProgressBar rcProgressBar=holder.getConvertView().findViewById(R.id.rp_ti);
				// The logo is loaded only when its URL is non-empty; Glide shows the placeholder
				// while loading, the error drawable on failure, and caches to disk.
				if(!TextUtils.isEmpty(o.getApp_logo())){
					RequestOptions requestOptions = new RequestOptions()
							.transforms(new CenterCrop(),new RoundedCorners(12)
							);
					requestOptions.placeholder(R.mipmap.ic_default)
							.error(R.drawable.display_error)
							.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存全尺寸
					Glide.with(getApplicationContext())
							.load(o.getApp_logo())
							.apply(requestOptions)
							.into(iv);
					
				}
				tv.setText(o.getQuestions_name());
				// Proportion is a percent string: "0" shows an orange start prompt, while e.g.
				// "35" shows "做题进度35%" in grey; the same string is parsed as a float for the bar,
				// so it must be numeric.
				if(o.getProportion().equals("0")){
					tv_proc.setText("开始做题");
					tv_proc.setTextColor(Color.parseColor("#ff7212"));
				}else{
					tv_proc.setText("做题进度" + o.getProportion() + "%");
					tv_proc.setTextColor(Color.parseColor("#999999"));
				}
				rcProgressBar.setProgress(Float.valueOf(o.getProportion()));

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyTikuActivity.this, ChapterActivity.class);
						intent.putExtra("id", o.getData_id());
						intent.putExtra("title", o.getQuestions_name());
						intent.putExtra("majorId", majorid);
						// onActivityResult only delegates to super; the reload after returning
						// comes from onResume.
						startActivityForResult(intent, 100);
					}
				});
			}
		};
		rv_list_tiku.setAdapter(adapterTiku);
		srl_refresh_tiku.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh goes back to page 1 and sets isRefresh so the callback replaces
				// the rows.
				isRefresh = true;
				vo.setPage(1);
				srl_refresh_tiku.setRefreshing(true);
				getdataTiku();
			}
		});
		// Rows are grouped into sections by getTitle, which returns the course name copied onto
		// each WrongVo in getdataErrorTiku.
		adapterError = new TabWrongAdapter<>(this, R.layout.item_tab_wrong, datas2, new SectionSupport<WrongVo>() {
			@Override
			public String getTitle(WrongVo v) {
				if (v != null) {
					return v.getCourseName();
				}
				return null;
			}

			@Override
			public int sectionHeaderLayoutId() {
				return R.layout.item_tab_wrong_setion;
			}

			@Override
			public int sectionTitleTextViewId() {
				return R.id.text_view;
			}
		});
		rv_list_error_tiku.setAdapter(adapterError);

		srl_refresh_error_tiku.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				srl_refresh_error_tiku.setRefreshing(true);
				page.setPage(1);
				getdataErrorTiku(true);
			}
		});
		// The lambda gives the listener the adapter's loading flag, which is set before each
		// load-more request and cleared in its callback.
		rv_list_error_tiku.addOnScrollListener(new InfiniteScrollListener(layoutManagerError, () -> {
			return adapterError.getLoading();
		}) {

			@Override
			public void onLoadMore() {
				// Example: after page 1 returns rows, scrolling to the end requests page 2 with
				// refresh=false, so the new rows are appended.
				if (!refresh2) {
					page.setPage(page.getPage() + 1);
					adapterError.setIsLoading(true);
					getdataErrorTiku(false);
				}
			}
		});
		// The first request asks for page 1 of the category from the intent, for the current user,
		// with banxingName as the name.
		vo.setPage(1);
		vo.setCateid(cateid);
		vo.setUserId(API.getUserId());
		vo.setName(banxingName);
		getdataTiku();
		/*加载数据*/
		page.setPage(1);
		// Wrong answers are fetched 20 at a time for the current user; the first load is a
		// refresh.
		page.setPageSize(20);
		page.setUserId(API.getUserId());
	 	getdataErrorTiku(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		/*返回时加载数据*/
		handlePageState(currentPage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On a non-null result, rows replace datas2 only if the response holds at least one group and
	 * refresh is true; an empty refresh keeps the old rows. Both loading indicators are cleared on
	 * every callback.
	 */
	private void getdataErrorTiku(boolean refresh) {
		API.request("tikuWrongManage ", page, new MCallback<String>() {
			@Override
			public void callback(String result) {
				srl_refresh_error_tiku.setRefreshing(false);
				adapterError.setIsLoading(false);
				if (result != null) {
					Gson gson = new Gson();
					ResponseT<ResponsePage<Wrong<WrongVo>>> t = gson.fromJson(result, new TypeToken<ResponseT<ResponsePage<Wrong<WrongVo>>>>() {
					}.getType());
					if (t.data != null && t.data.data != null && t.data.data.size() > 0) {
						refresh2 = false;
						if (refresh) {
							datas2.clear();
						}
						for (Wrong<WrongVo> d : t.data.data) {
							List<WrongVo> list = d.getPgroup();
							// Groups without a pgroup list add no rows.
							if (list == null) continue;
							for (WrongVo vo : list) {
								vo.setCourseName(d.courseName);
								datas2.add(vo);
							}
						}
					}
					adapterError.notifyDataSetChanged();
				} else if (!refresh && page.getPage() > 1) {
					// A failed load-more steps the page back so the next scroll retries it: page 3
					// fails, page returns to 2, and the next scroll asks for 3 again.
					page.setPage(page.getPage() - 1);
				}
				// The shared loading dialog is dismissed on both success and null results.
				Loading.getInstance().dismiss(MyTikuActivity.this);
			}
		});
	}

	/**
	 * The response must hold a "data" array of CourserTiku and, on the first load, a "gradeid_res"
	 * array of objects with cateid and name. Any parse error is logged and the rest of the
	 * callback is skipped.
	 */
	private void getdataTiku() {
		API.request("MyQuestions", vo, new MCallback<String>() {
			@Override
			public void callback(String result) {
				srl_refresh_tiku.setRefreshing(false);
				if (result != null) {
					try {
						Gson gson = new Gson();
						Type listType = new TypeToken<List<CourserTiku>>() {
						}.getType();
						JSONObject jsonObject = new JSONObject(result);
						List<CourserTiku> datas = gson.fromJson(jsonObject.getJSONArray("data").toString(), listType);
						/*根据下拉刷新将RecycleView置空*/
						if (isRefresh) {
							datasTiku.clear();
						}
						/*当切换专业的时候,将RecycleView置空*/
						if(!vo.getCateid().equals(cateid)){
							datasTiku.clear();
							cateid=vo.getCateid();
						}
						datasTiku.addAll(datas);
						adapterTiku.notifyDataSetChanged();
						if (isFristLoadTiku) {
							JSONArray majorArray = jsonObject.getJSONArray("gradeid_res");
							for (int i = 0; i < majorArray.length(); i++) {
								String cateid = majorArray.getJSONObject(i).getString("cateid");
								String name = majorArray.getJSONObject(i).getString("name");
								map.put(cateid, name);
							}
							isFristLoadTiku = false;
						}
					} catch (Exception e) {
						XLog.e(e);
					}
				}
			}
		});
	}

	/**
	 * Shows the class type name in the header and sends both tab buttons and the category label to
	 * onClick.
	 */
	private void initView() {
		bt_tiku = (Button) this.getView(R.id.bt_tiku);
		v_ban1 = this.getView(R.id.v_ban1);
		bt_wrong = (Button) this.getView(R.id.bt_wrong);
		v_ban2 = this.getView(R.id.v_ban2);
		ll_ti_top = (LinearLayout) this.getView(R.id.ll_ti_top);
		tv_name = (TextView) this.getView(R.id.tv_name);
		tv_major=(TextView) this.getView(R.id.tv_major);
		srl_refresh_tiku = (SwipeRefreshLayout) this.getView(R.id.srl_refresh_tiku);
		srl_refresh_error_tiku = (SwipeRefreshLayout) this.getView(R.id.srl_refresh_error_tiku);
		rv_list_tiku = (RecyclerView) this.getView(R.id.rv_list_tiku);
		rv_list_error_tiku = (RecyclerView) this.getView(R.id.rv_list_error_tiku);
		tv_name.setText(banxingName);
		tv_major.setOnClickListener(this);
		bt_tiku.setOnClickListener(this);
		bt_wrong.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// -1 means no tab change; bt_tiku maps to 1 and bt_wrong to 2, while tv_major only opens
		// the popup.
		int index = -1;
		switch (v.getId()) {
			case R.id.bt_tiku:
				bt_tiku.setSelected(true);
				bt_wrong.setSelected(false);
				v_ban1.setVisibility(View.VISIBLE);
				v_ban2.setVisibility(View.INVISIBLE);
				index = 1;
				break;
			case R.id.bt_wrong:
				bt_tiku.setSelected(false);
				bt_wrong.setSelected(true);
				v_ban2.setVisibility(View.VISIBLE);
				v_ban1.setVisibility(View.INVISIBLE);
				index = 2;
				break;
			case R.id.tv_major:
				showTotalMajorWindow(v);
			default:
				break;
		}
		if(index != -1){
			handlePageState(index);
		}
	}


	/**
	 * Stores the tab for onResume. Tab 1 shows the header and reloads with vo as it stands,
	 * keeping its page and isRefresh; any other value reloads the wrong-answer list from page 1,
	 * replacing its rows.
	 */
	private void handlePageState(int index) {
		currentPage=index;
		if (currentPage == 1) {
			ll_ti_top.setVisibility(View.VISIBLE);
			srl_refresh_tiku.setVisibility(View.VISIBLE);
			srl_refresh_error_tiku.setVisibility(View.GONE);
			getdataTiku();
		} else {
			ll_ti_top.setVisibility(View.GONE);
			srl_refresh_error_tiku.setVisibility(View.VISIBLE);
			srl_refresh_tiku.setVisibility(View.GONE);
			page.setPage(1);
			getdataErrorTiku(true);
		}
	}


	/**
	 * Builds a popup with one 400px-wide button per map entry, using the numeric cateid as the
	 * view id so the buttons can be found again after the popup is shown. Buttons follow HashMap
	 * iteration order, not the server's order.
	 */
	private void showTotalMajorWindow(View v){
		PopupWindow window;
		List<Integer> allViews=new ArrayList<>();//cateid的集合
		 LinearLayout layout=new LinearLayout(this);
		 layout.setOrientation(LinearLayout.VERTICAL);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
		 layout.setLayoutParams(params);
		 for(Map.Entry<String,String> entry:map.entrySet()){
			 Button button= new Button(this);
			 button.setLayoutParams(params);
			 button.setPadding(5,5,5,5);
			 // Integer.valueOf throws NumberFormatException for a key that is not numeric.
			 button.setId(Integer.valueOf(entry.getKey()));
			 allViews.add(Integer.valueOf(entry.getKey()));
			 button.setBackground(new ColorDrawable(Color.WHITE));
			 button.setText(entry.getValue());
			 button.setTextSize(13);
			 layout.addView(button);
		 }
		 // Height comes from WRAP_CONTENT, so the popup fits its buttons; being focusable with a
		 // background, it is dismissed by outside touches.
		 window=new PopupWindow(layout,400,layout.getLayoutParams().height,true);
		 window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		 window.showAsDropDown(v);
		 for(int i=0;i<allViews.size();i++){
			 // Captured per iteration so the listener reads back the cateid of its own button.
			 final int index=i;
			 Button button=layout.findViewById(allViews.get(i));
			 button.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 tv_name.setText(((Button)v).getText());
					 window.dismiss();
					 vo.setCateid(String.valueOf(allViews.get(index)));
					 getdataTiku();
				 }
			 });
		 }
	}


}
