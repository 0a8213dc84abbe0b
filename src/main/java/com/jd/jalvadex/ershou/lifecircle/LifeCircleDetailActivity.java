/*
 * Shows one circle's items in a pull-to-refresh list, loaded page by page from a search endpoint
 * keyed by circle ID. onCreate asks for page 1. A pull-down reloads page 1 and replaces the list
 * through makeData; a pull-up asks for the next page and appends through addData.
 * MyNetRequestCallBack picks between them by request tag and takes currPage from each response. An
 * empty page limits the list to pull-from-start and shows a footer. Scrolling recolors the head
 * bar and posts bar-visibility events over EventBus back to this activity, which shows or hides
 * the float entrance.
 */
package com.jd.jalvadex.ershou.lifecircle;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.goodspublish.camera.MyCameraActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.lifecircle.action.LifeCircleDetailAction;
import com.jd.jalvadex.ershou.lifecircle.adapter.MyLifeCircleDetailAdapter;
import com.jd.jalvadex.ershou.domain.LifeCircle;
import com.jd.jalvadex.ershou.lifecircle.entity.LifeCircleDetailEntity;
import com.jd.jalvadex.ershou.lifecircle.entity.LifeCircleDetailResultEntity;
import com.jd.jalvadex.ershou.search.SearchKeyActivity;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class LifeCircleDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,PullToRefreshBase.OnRefreshListener2{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView 								detailListView;
	private ImageView 								ivHeadBarBack;
	private ImageView 								ivHeadBarSearch;
	private RelativeLayout 							rlHeadBar;
	private MyLifeCircleDetailAdapter 				mlcdAdapter;
	private FinalBitmap 							fb;
	/**
	 * Values stored in pullAction so the success callback knows which gesture started an
	 * empty-page response; pullAction is -1 when no pull is pending, as on the first load.
	 */
	static final public int  						PULL_UP_ACTION = 0;			//上啦状态
	static final public int  						PULL_DOWN_ACTION = 1;		//下拉状态
	private ImageView								ivNetFailIcon;
	private TextView								tvNetFailTitle;
	private TextView								tvNetFailMsg;
	private RelativeLayout							rlNetFaild;
	private Button									btnReload;
	private LifeCircleDetailResultEntity 			resultEntity;				//返回结果实体
	private LifeCircle 						mLifeCircleEntity;
	private List<LifeCircleDetailEntity> 			mDetailList;
	private View 									headImgView;
	private View 									footView;

	private String 									circleId;
	/**
	 * Last page number the server reported; the next pull-up asks for currPage + 1, so the first
	 * request is page 1.
	 */
	private int 									currPage = 0;
	private int 									sumCount = 0;				//列表展示总共的条数
	private int 									totalCount = 0;				//后台返回总共多少条
	private String 									circleName="";
	private String 									headImgUrl ="";
	protected int	 								pullAction = -1;

	private Button 									btnBack2Top;
	private MediaPlayers 							commonPlayer;				//通用播放器
	private RoundProgressBar 						rpbProgress;
	private RelativeLayout 							rlPlay;
	private int 									mListFirst =0;				//记录顶部position
	private int 									moveDirection = 0;			//滑动方向
	private boolean 								barIsVisible = true;        //导航条是否显示
	private TextView 								tvTitleLCDName;
	private boolean 								isRegisterEventBus= false;

	/**
	 * Commodity ID of the first row captured before a pull-down, handed to the adapter with the
	 * refreshed data; empty when the list had no rows.
	 */
	private String 									lastCargoId="";				//请求之前，列表第一个商品的ID
	/**
	 * 播放进度回调
	 */
	private ProgressBarSeter callBackSetter = new ProgressBarSeter();

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @param
	 * 			circleId  圈子ID
	 */
	public static void launch( Context context, String circleId ){
		Intent intent = new Intent ( context, LifeCircleDetailActivity.class );
		// The key "circleId" must match the one read back in onCreate.
		intent.putExtra("circleId", circleId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		circleId = getIntent().getStringExtra("circleId");
		JalvaDexLog.i("circle","启动圈详");
		setContentView(R.layout.activity_lifecircle_detail);
		// Registered before any request so bar-visibility events posted from onScroll reach
		// onEventMainThread; unregistered in onDestroy.
		registerEventBus();				//注册EventBus，取消在onDestroy()方法
		init();
		// Page 1 is requested with tag "new", so its response replaces the list rather than
		// appending.
		netData(currPage + 1, "new");					//第1页
		// The adapter starts with resultEntity still null and is filled later by setData or
		// addData.
		addAdapter();
		addListener();
	}

	@Override
	protected void onDestroy() {
		unregisterEventBus();
		super.onDestroy();
	}

	private void netData( int page,String rType ){							//网络请求封装
		String  apiUrl = "http://ershou.jalvadex.com/search/circleQuery";
		Map<String, String> params = new HashMap<String,String>();
		params.put("pageSize", "20");
		// Each request asks for 20 rows; the page number is sent as a string.
		params.put("currentPage", ""+ page);
		params.put("circleId", circleId);
		// rType goes out with the request, and the success callback compares its requestTag with
		// "new" and "add" to choose makeData or addData.
		JalvaDexRequest.post(this, null, rType, apiUrl, params, new MyNetRequestCallBack(), false);
	}

	private void init() {

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_lcd_list);
		mPullToRefreshListView.getRefreshableView().setSelector(
				android.R.color.transparent);
				// BOTH allows pull-down refresh and pull-up loading; it is narrowed to
				// PULL_FROM_START once a page comes back empty.
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		detailListView = mPullToRefreshListView.getRefreshableView();
		headImgView = getLayoutInflater().inflate(R.layout.item_lifecircle_detail_header, null);

		rlHeadBar = (RelativeLayout) findViewById(R.id.rl_lc_headbar);
		ivHeadBarBack = (ImageView) findViewById(R.id.iv_lc_head_back);
		ivHeadBarSearch = (ImageView) findViewById(R.id.iv_lc_head_search);
		
		rlNetFaild =(RelativeLayout)findViewById(R.id.rl_net_fail);						//网络请求失败
		ivNetFailIcon = (ImageView)findViewById(R.id.iv_nonet_icon);			
		tvNetFailTitle = (TextView)findViewById(R.id.tv_nonet_title);
		tvNetFailMsg = (TextView)findViewById(R.id.tv_nonet_msg);
		btnReload = (Button)findViewById(R.id.btn_nonet_reload);

		btnBack2Top = (Button)findViewById(R.id.btn_lcd_back2top);
		tvTitleLCDName = (TextView)findViewById(R.id.tv_lcd_title_lcdname);
		// circleName is still empty here; the name is set once page 1 arrives and again while
		// scrolling.
		tvTitleLCDName.setText(circleName);

		fb = FinalBitmap.create(this);
		commonPlayer = MediaPlayers.getInstance();   			//单例初始化进来

		commonPlayer.setPath("http://static.paipaiimg.com/fd/jalvadex/act/20150512_618_kuaidaoshou/img/m_cut.wav");
		
		// Placeholder until page 1's response replaces it with the circle parsed from
		// "lifeCircle".
		mLifeCircleEntity = new LifeCircle();  			//使用空构造创建空对象

		footView = LayoutInflater.from( this ).inflate(R.layout.layout_footer_isall, null );
	}

	private void addAdapter() {
		mlcdAdapter = new MyLifeCircleDetailAdapter(this, resultEntity, headImgUrl, circleName);
		mPullToRefreshListView.setAdapter(mlcdAdapter);
	}

	private void addListener() {
		btnBack2Top.setOnClickListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		
		/*
            监听listview的滑动
         */
		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/*
					设置AppBar的交互事件
				 */

				JalvaDexLog.i("scroll","first="+firstVisibleItem+",viCount="+visibleItemCount+",total="+totalItemCount);
				// Index 1 is the first row below the pull-to-refresh header; the bar becomes
				// opaque once that row's top is within 20 px of the bar's bottom.
				if(firstVisibleItem == 1) {
					View cView = view.getChildAt(firstVisibleItem);
					JalvaDexLog.i("scroll", "cView.rop=" + cView.getTop() + ",header.bottom=" + rlHeadBar.getBottom());
					if (cView.getTop() <= rlHeadBar.getBottom() + 20) {
						// Same green with alpha ff (opaque) here and alpha 00 (fully transparent)
						// below, so the bar fades in over the header image.
						rlHeadBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
						tvTitleLCDName.setVisibility(View.VISIBLE);
						tvTitleLCDName.setText(circleName);
					} else {
						rlHeadBar.setBackgroundColor(Color.parseColor("#0042c58c"));
						tvTitleLCDName.setVisibility(View.INVISIBLE);
					}
				} else if ( firstVisibleItem > 1){
					rlHeadBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
					tvTitleLCDName.setVisibility(View.VISIBLE);
					tvTitleLCDName.setText(circleName);
				}

				// Back-to-top appears only once the first visible index passes 2, that is, after
				// the header rows have scrolled away.
				if (firstVisibleItem > 2){
					btnBack2Top.setVisibility(View.VISIBLE);
				} else {
					btnBack2Top.setVisibility(View.GONE);
				}
				/*
					设置Float按钮的隐藏与显示
				 */

				if ( mListFirst != firstVisibleItem ){
					if ( mListFirst < firstVisibleItem ) {
						moveDirection = 1;	//下移
					} else if ( mListFirst > firstVisibleItem ){
						moveDirection = 2;	//上移
					}
					mListFirst = firstVisibleItem;
				}

				JalvaDexLog.i("bar", "moveDirection=> " + moveDirection);
				
				// Events are posted only on a change of state, so repeated scrolls in the same
				// direction do not flood EventBus.
				switch (moveDirection){
				case 1: 	if (barIsVisible) {	//true显示状态----转状态为隐藏
						barIsVisible = false;
						//发送事件通知，隐藏导航条
						EventBus.getDefault().post(new LifeCircleDetailAction(barIsVisible));
					}
					break;
				case 2: 	if ( !barIsVisible) { //false隐藏状态---转状态显示
						barIsVisible = true;
						//发送事件通知，显示导航条
						EventBus.getDefault().post(new LifeCircleDetailAction(barIsVisible));
					}
					break;
				}
				JalvaDexLog.i("bar", "barIsVisible=> " + barIsVisible);
			}
		});

		ivHeadBarBack.setOnClickListener( this );
		ivHeadBarSearch.setOnClickListener( this );
		btnReload.setOnClickListener( this );
		footView.setOnClickListener( this );
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Positions 0 and 1 are header rows, so list position 2 maps to mDetailList index 0; for
		// example, position 5 opens the item at index 3.
		if( position > 1 ) {			//去除头部导航栏和头部图片的点击
			JalvaDexLog.i("circle", "圈详中，点击了第："+ position +"个item" );
			CargoDetailActivity.launch( this, mDetailList.get(position-2).getCommodityId() );
			coverCargodetailsEvent(mDetailList.get(position-2).getCommodityId(),mDetailList.get(position-2).getCircleId()+"");
		}
	}

	@TargetApi(11)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lc_head_back:					//返回
			onBackPressed();
			break;
		case R.id.iv_lc_head_search:					//搜索
			SearchKeyActivity.launch(this);
			break;
		case R.id.btn_lcd_back2top:					//回头部
			// Jumping to the top also resets the head bar to transparent and hides the title,
			// because onScroll may not run for the final position.
			mPullToRefreshListView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
			rlHeadBar.setBackgroundColor(Color.parseColor("#0042c58c"));
			tvTitleLCDName.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_nonet_reload: 	//重新加载
			// Reload re-requests the last reported page with tag "new", so the result replaces the
			// list.
			netData(currPage, "new");
			break;
		}
	}

	private void makeData(JSONObject jsObj) {
		try {
			// Replaces the whole list with the parsed page; used for the first load and for
			// pull-down refreshes.
			resultEntity = LifeCircleUtils.makeLCDResultEntity(jsObj);
			mDetailList = resultEntity.getResult();

			if (mDetailList != null) {
				// An empty list shows the "all loaded" footer and turns off pull-up loading.
				if ( mDetailList.size() == 0) {
					mPullToRefreshListView.getRefreshableView().addFooterView(footView);	//设置刷新底部显示
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The ID must reach the adapter before setData so the refreshed rows are shown
				// with it.
				mlcdAdapter.setLastCargoId(lastCargoId);		//进行显示更新
				mlcdAdapter.setData(resultEntity, headImgUrl, circleName);
				sumCount = mDetailList.size();
			}
			JalvaDexLog.i("lcd","resultEntity="+ resultEntity.toString());
		} catch(Exception e ){
			e.printStackTrace();
			JalvaDexLog.v("eee", "in makeData：--"+e.toString());
		} finally {
			// In finally so the refresh spinner stops even when parsing throws.
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	private void addData(JSONObject obj) {
		try {
			resultEntity = LifeCircleUtils.makeLCDResultEntity(obj);
			List<LifeCircleDetailEntity> tmpEntityList = resultEntity.getResult();
			// An empty page returns early, but finally still completes the refresh.
			if ( tmpEntityList == null ||tmpEntityList.size() == 0) {
				return;
			}   
			// sumCount keeps a running total of rows shown across pages.
			sumCount += tmpEntityList.size();			//更新总展示数目
			mlcdAdapter.addData(resultEntity.getResult());
		} catch (Exception e) {
			e.printStackTrace();
			JalvaDexLog.v("eee", "in addData==>" + e.toString());
		} finally {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Records the current first row before the list is replaced; an absent or empty list gives
		// "".
		if (mDetailList != null&& mDetailList.size() !=0) {
			lastCargoId = mDetailList.get(0).getCommodityId();			//获取请求更新之前第一个元素
		} else {
			lastCargoId = "";
		}
		pullAction = PULL_DOWN_ACTION;
		
		if ( !isNetworkConnected()){						//无网络完成刷新
			mPullToRefreshListView.onRefreshComplete();
		}

		// A refresh undoes an earlier end-of-list state: it drops the footer and allows pull-up
		// again.
		mPullToRefreshListView.getRefreshableView().removeFooterView(footView);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		netData(1, "new");							//刷新数据
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pullAction = PULL_UP_ACTION;
		// Tag "add" makes the response append to the list.
		netData(currPage + 1, "add");				//加载更多
	}

	@Override
    protected boolean isInitFloatEntrance(){
        return true;
    }

    @Override
    protected void launchGoodsPublic(){
        MyCameraActivity.launch(this,circleName,circleId,true);
    }

	public void PlayCallBack (final String url, RoundProgressBar rpb ){ //播放方法暴露给adapter类使用  

		// Stored so ProgressBarSeter always updates the bar of the most recent call.
		rpbProgress = rpb; 		//全局保存pb

		if ( commonPlayer == null){
			commonPlayer = MediaPlayers.getInstance();
		}

		// A player that is still playing is stopped and released, and then the singleton is
		// fetched again.
		if (commonPlayer.isPlaying()){ 				//判读当前播放器状态
			commonPlayer.stop();
			commonPlayer.release();
			commonPlayer = null;
		}

		commonPlayer = MediaPlayers.getInstance();
		// Reset returns the player to idle, which must happen before a new path is set and play is
		// called.
		commonPlayer.reset();							//重置，恢复idle状态
		commonPlayer.setPath("http://www.jalvadex.com/m2/2015/yunifang/music.mp3");

		commonPlayer.setCallBackProgressBar(callBackSetter);		    //设置进度回调
		try {
			// An IOException from play is only printed; the bar then gets no progress callbacks.
			commonPlayer.play();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	class ProgressBarSeter implements MediaPlayers.CallBackProgressBar{

		RoundProgressBar bar = rpbProgress;
		
		@Override
		public void callBackProgressBar(int positions,
				int durations) {
			
			bar = rpbProgress;									//每次回调取当前的进度条
			
			progressBarPositionSet(bar, positions, durations);
			
			// When both values are 1, the ring goes back to 0 after the normal update.
			if (positions == 1 && durations == 1){
				bar.setProgress(0);
			}
		}
	}
	
	public void progressBarPositionSet(RoundProgressBar bar, final int position, final int durations ){
		// A zero duration sets progress 0 instead of calling setMax(0). Otherwise the max becomes
		// the duration: for example, 3000 of 12000 fills a quarter of the ring.
		if (durations == 0 ) {
			JalvaDexLog.v("eee","progressBarPositionSet => durations=0");
			bar.setProgress(0);
		} else {
			bar.setMax(durations);
			bar.setProgress(position);
		}
	}
	
	  /**
     * 　注册事件总处理类EventBus
     */
    public void registerEventBus(){
        EventBus.getDefault().register( this );
        isRegisterEventBus = true;
    }

    /**
     * 　　取消注册
     */
    public void unregisterEventBus(){
        // The flag prevents unregistering an activity that never registered.
        if ( isRegisterEventBus ){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @param action 当接收到 LifeCircleDetailAction 类型时，做的响应
     */

    public void onEventMainThread( LifeCircleDetailAction action ){
        // UI updates must run on MainThread
    	//onEventMainThread模式
    	if (action.isBarVisible()){
    		JalvaDexLog.i("myevent","显示");
    		showFloatEntrance(true);//显示
    	} else {
    		JalvaDexLog.i("myevent","隐藏");
    		hideFloatEntrance(true);//隐藏
    	}
    }
    /*
	 * 	监测网络状态
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected; a connecting network counts
		// as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	class MyNetRequestCallBack implements NetRequestListener {

		@Override
		public void requestDidSuccess(String requestTag, JSONObject response) {
			rlNetFaild.setVisibility(View.INVISIBLE);
			JalvaDexLog.i("NNN", "lifCircledetail response==>" + response.toString());
			try {
				// Any code other than "0" shows the no-data panel and stops the refresh without
				// touching the list.
				if ( !"0".equals(response.getString("code")) ){				//请求返回错误
					rlNetFaild.setVisibility(View.VISIBLE);
					tvNetFailTitle.setText("暂时没有数据");
					tvNetFailMsg.setText("暂时没有获取到有用数据，先看看别的吧");
					ivNetFailIcon.setImageResource(R.drawable.icon_no_page);
					rlHeadBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
					mPullToRefreshListView.onRefreshComplete();
				} else {
					currPage = response.optJSONObject("data").optInt("currentPage");				//设置当前页
					// The total is read only while it is still 0, so a later page cannot change
					// it, unless the server reported 0.
					if (totalCount == 0){    //只获取一次
						totalCount = response.optJSONObject("data").optInt("totalCount");
					}
					// Only page 1 carries the circle's name and header image, which makeData and
					// the scroll handler then use.
					if ( 1 == currPage){					//获取圈子名称和头图地址
						JalvaDexLog.i("NNN", "获取圈子名称和头图地址");
						LifeCircle lce = LifeCircleUtils
								.makeLCEntity(response.optJSONObject("data").optJSONObject("lifeCircle"));
						mLifeCircleEntity = lce;
						circleName = lce.getCircleName();                                 //获取圈子名和头图地址
						headImgUrl = lce.getImageUrl();
					}
					// An empty page ends paging: on a pull-up the footer is added, on a pull-down
					// it is removed, and on the first load (pullAction -1) it is left as is. In
					// every case pull-up is then disabled and pullAction is cleared.
					if (response.optJSONObject("data").optJSONArray("result").length() == 0) {	//"result"数组是空
						
						if ( pullAction == PULL_UP_ACTION){
							mPullToRefreshListView.getRefreshableView().addFooterView(footView);	//设置刷新底部显示
						} else if( pullAction ==PULL_DOWN_ACTION ){
							mPullToRefreshListView.getRefreshableView().removeFooterView(footView);
						}
						
						mPullToRefreshListView.onRefreshComplete();
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						pullAction = -1;
						return;
					}
					if ("new".equals(requestTag)) { 			//首次加载数据
						makeData( response.getJSONObject("data") );
					} else if ("add".equals(requestTag)) {		//加载更多数据
						addData(response.getJSONObject("data"));
					}
				}
			} catch(Exception e){
				e.printStackTrace();
				JalvaDexLog.v("eee", "网络请求错误："+ e.toString());
			}
		}

		@Override
		public void requestDidStart(String requestTag) {

		}

		@Override
		public void requestDidFailed(String requestTag, Throwable t,
				int statusCode, String command) {

			// The failure panel is always shown, and the toast appears only when a network exists,
			// since the panel alone covers the offline case.
			rlNetFaild.setVisibility(View.VISIBLE);
			rlHeadBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
			mPullToRefreshListView.onRefreshComplete();
			
			if ( isNetworkConnected()){
				String msg = "网络开小差，点击重新加载";
				Toast.makeText( LifeCircleDetailActivity.this, msg, Toast.LENGTH_SHORT).show(); 
			}

		}

		@Override
		public void requestDidCancel(String requestTag) {

		}
		@Override
		public void requestLoading(final long totalCount, final long current) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page-load event every time the screen resumes, not only on first creation.
		coverLoad();
	}

	private void coverLoad(){
		PVClick pvClick=new PVClick();
		pvClick.setFtag("ershou_index_shq_ll");
		PVClickAgent.onPageLoad(pvClick);
	}

	/**
	 * Logs a click event with the clicked commodity and its circle ID.
	 */
	private void coverCargodetailsEvent(String commodityId,String lifecircleId){
		PVClick pvClick=new PVClick();
		pvClick.setFtag("ershou_index_shq_wx");
		pvClick.putParams("commodityId",commodityId);
		pvClick.putParams("lifecircleId",lifecircleId);
		PVClickAgent.onEvent(pvClick);
	}



}
