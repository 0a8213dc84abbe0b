/*
 * Second step of publishing a listing, where the user builds a photo grid, writes a text
 * description or records a voice note, and picks a category and condition, all stored on the
 * GoodsEntity passed in. Photos upload one at a time. getView starts an upload for a status-0
 * entry while upPicOver is true. The request callbacks then set status 2 or 3 and post 2020, which
 * frees the slot and redraws so the next pending tile starts. Recording runs while the record
 * button is held, with a Timer posting 1001 ticks and a polling thread to the static MyHandler.
 * Tapping next validates photos and text and runs a server word check. Handler cases 2010 and 2009
 * then gather uploaded photo codes, upload the voice if needed and open GoodsPublishActivity.
 */
package com.jd.jalvadex.ershou.goodspublish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jd.jalvadex.ershou.goodspublish.adapter.DialogAdapter;
import com.jd.jalvadex.ershou.goodspublish.camera.MyCameraActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.BaseBackEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.CheckDescribeEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.goodspublish.entity.UpPicEntity;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService.MediaPlayServiceAction;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.views.DragGrid;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 发布商品描述页面
 *
 */
public class GoodsDescribeActivity extends BaseActivity implements OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout lly_describe_warning,lly_back,lly_goods_describe_classification,lly_goods_describe_newOrold_degree,lly_goods_describe_add_pic_01;

	private View include_view;

	private ProgressBar dialog_img;

	private TextView tv_title,tv_describe_warning,tv_goods_describe_newOrold_degree,tv_goods_dexscribe_next,tv_goods_describe_01,tv_goods_describe_classification,tv_sound_time,tv_audio_dialog_time;

	private DragGrid picGridView;

	private Button iv_play_icon;

	private RoundProgressBar rb_play_audio;

	private ImageView btn_play_icon,iv_record_again_icon,iv_record_delete_icon;

	private static final int SCAN_OK = 1;

	/**
	 * Static and replaced in every onCreate; the TimerTask, the polling thread and the request
	 * callbacks all post through this field rather than through an instance reference.
	 */
	static MyHandler handler;

	/**
	 * Pixel size of the display, used to size grid tiles to a quarter of the usable width and the
	 * picker dialog to the full width and two fifths of the height.
	 */
	private int screenWidth,screenHeigth;

	private EditText et_goods_describe;

	/**
	 * Recreated on every press of the record button; the polling thread reads its amplitude and
	 * getAmrPath asks it for the file path of the latest recording.
	 */
	AudioRecorder mRecorder;

	private String[] categoryNames = {"手机","电脑/配件","数码产品","图书","日用百货","其他闲置"};

	private Dialog audioDialog;

	/**最长录音时间（秒）**/
	private static  int MAX_TIME = 60;

	/**最短录音时间（秒），不足则不保存录音**/
	private static int MIX_TIME = 1;

	private static int RECORD_NO = 0; // 不在录音

	private static int RECORD_ING = 1; // 正在录音

	private static int RECODE_ED = 2;

	/**
	 * Static state shared by the touch listener, the polling thread and the handler. It moves to
	 * RECORD_ING on press and to RECODE_ED on release or at the time limit. It returns to
	 * RECORD_NO only when starting throws or when a too-short recording is stopped by handler case
	 * 0.
	 */
	private static int RECODE_STATE = 0; // 录音的状态

	private static int recodeTime = 0; // 录音时长

	/**
	 * Written by the polling thread with the recorder amplitude while recording, and set back to
	 * 0.0 whenever the recorder is stopped.
	 */
	private static double voiceValue = 0.0; // 麦克风获取的音量值

	private static boolean playState = false; // 是否正在播放录音

	/**
	 * Timestamp name in the pattern yy-MM-dd-HH-mm-ss, made fresh on each press and handed to
	 * AudioRecorder and sanitizePath to locate the recording.
	 */
	private String audioUrl ="";

	private Thread recordThread;

	/**
	 * Backing list of the photo grid, shared by reference with DragAdapter.picEntity, so edits
	 * here and in the adapter touch the same list. Status 0 means waiting, 1 uploading, 2 uploaded
	 * and 3 failed. While there are fewer than 10 entries a trailing "default_image" entry stands
	 * for the add tile.
	 */
	private List<UpPicEntity> picUrl = new LinkedList<UpPicEntity>();

	private List<UpPicEntity> fromPicUrl = new ArrayList<UpPicEntity>();

	private boolean isOk = false;

	/**
	 * initData dereferences this in both branches, so the launching intent must carry a non-null
	 * entity; later steps write class id, condition, descriptions, photo JSON and voice URL into
	 * it before it is passed on.
	 */
	GoodsEntity goodsEntity; // 上个页面带过来的信息

	/**
	 * True when an existing listing is being edited. It switches initData to prefill from the
	 * entity, stops the delete and re-record buttons from removing local files, and is forwarded
	 * to the next screens.
	 */
	private boolean isFromRedact;

	private boolean isPlayContinu = false;

	private List<ItemCategory> categoryList = new LinkedList<ItemCategory>();

	private ScrollView sv_goods_describe;

	private DragAdapter picAdapter;

	/**
	 * True once a recording of at least MIX_TIME seconds exists or the edited listing already had
	 * a voice URL; the next button requires either this or text.
	 */
	private boolean isVoice = false;

	/**
	 * Path or URL handed to the play action: a local file from getAmrPath after recording, or the
	 * stored voice_desc when editing.
	 */
	private String voiceUrlPath;

	/**
	 * Server codes of uploaded photos in grid order, without duplicates, serialized to JSON into
	 * goodsEntity.pic just before leaving.
	 */
	private List<String> backPicUrl = new LinkedList<String>();

	public final static String GOODS_CATEGORY = "gooodsCategory";
	public static final String NEW_OR_OLD_DEEP = "newOrOldDeepList";
	/**
	 * Request code for ShowBigPicActivity, matched in onActivityResult.
	 */
	private int SHOW_BIG_PIC = 101;

	/**描述是否已通过脏字检测*/
	private boolean isCheck = false;
	/**
	 * Request tag of the word check run when the text field loses focus; a clean answer under this
	 * tag only sets isCheck and does not continue to the next page.
	 */
	public static final String CHECK_STRING = "checkString";
	/**随输入随识别**/
	public static final String CHECK_STRING_TWO = "checkStringTwo";

	/**
	 * Puts the entity, the edit flag and the chosen photos under the keys "goodsEntity",
	 * "isFromRedact" and "selectPic", which initData reads back.
	 */
	public static void launch(Context context,GoodsEntity entity,boolean isFromRedact,ArrayList<UpPicEntity> selectPic){
		Intent mIntent = new Intent(context,GoodsDescribeActivity.class);
		mIntent.putExtra("goodsEntity", entity);
		mIntent.putExtra("isFromRedact",isFromRedact);
		mIntent.putExtra("selectPic", selectPic);
		context.startActivity(mIntent);
	}

	/**图片的上传功能是否是空闲的，如果是空闲的标志为ture，否则为false**/
	private boolean upPicOver = true;

	/**是否播放本地的录音**/
	private String isPlayLocal = "true";

	/**
	 * 放弃当前界面之后的内容
	 * */
	private String giveUpContent = "真的要放弃发布吗?";

	/**
	 * Order matters: the handler must exist before initTimer's task can post, initView must run
	 * before initData fills the views, and initData creates picAdapter, which addListener then
	 * registers a delete listener on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalvadexApplication.getSelf().addActivity(GoodsDescribeActivity.this);
		handler = new MyHandler(this);
		setContentView(R.layout.activity_goods_describe);
		initView();
		initTimer();
		initData();
		addListener();
	}

	private void initView() {
		//图片显示的大小（格子的宽高）
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeigth = getResources().getDisplayMetrics().heightPixels;
		et_goods_describe = (EditText) findViewById(R.id.et_goods_describe);
		lly_goods_describe_classification = (LinearLayout) findViewById(R.id.lly_goods_describe_classification);
		tv_goods_describe_classification = (TextView) findViewById(R.id.tv_goods_describe_classification);
		iv_play_icon = (Button) findViewById(R.id.iv_play_icon);
		lly_goods_describe_newOrold_degree = (LinearLayout) findViewById(R.id.lly_goods_describe_newOrold_degree);
		tv_goods_describe_newOrold_degree = (TextView) findViewById(R.id.tv_goods_describe_newOrold_degree);
		include_view = findViewById(R.id.include_view);
		iv_record_delete_icon = (ImageView) include_view.findViewById(R.id.iv_record_delete_icon);
		btn_play_icon = (ImageView) include_view.findViewById(R.id.btn_play_icon);
		iv_record_again_icon = (ImageView) include_view.findViewById(R.id.iv_record_again_icon);
		tv_sound_time = (TextView) include_view.findViewById(R.id.tv_sound_time);
		rb_play_audio = (RoundProgressBar) include_view.findViewById(R.id.rb_play_audio);
		tv_goods_dexscribe_next = (TextView) findViewById(R.id.tv_goods_dexscribe_next);
		tv_goods_describe_01 = (TextView) findViewById(R.id.tv_goods_describe_01);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lly_back = (LinearLayout) findViewById(R.id.lly_back);
		tv_title.setText("发布信息");
		sv_goods_describe = (ScrollView) findViewById(R.id.sv_goods_describe);
		lly_describe_warning = (LinearLayout) findViewById(R.id.lly_describe_warning);
		tv_describe_warning = (TextView) findViewById(R.id.tv_describe_warning);
		lly_goods_describe_add_pic_01 = (LinearLayout) findViewById(R.id.lly_goods_describe_add_pic_01);
		// The play progress ring is sized to the play_icon bitmap so it lies exactly over the play
		// button.
		Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.play_icon);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		rb_play_audio.setLayoutParams(params);
		lly_goods_describe_classification.setOnClickListener(this);
		lly_goods_describe_newOrold_degree.setOnClickListener(this);
		tv_goods_dexscribe_next.setOnClickListener(this);
		et_goods_describe.setOnClickListener(this);
		lly_goods_describe_add_pic_01.setOnClickListener(this);
		lly_back.setOnClickListener(this);
		picGridView = (DragGrid) findViewById(R.id.picGridView);
		picGridView.setOnItemClickListener(this); // 添加监听图片点击事件


	}

	private void initData() {
		// Null or empty when launched without photos; the branch below then shows the large add
		// button instead of the grid.
		fromPicUrl = (List<UpPicEntity>) getIntent().getSerializableExtra("selectPic");
		isFromRedact = getIntent().getBooleanExtra("isFromRedact", false);
		goodsEntity = (GoodsEntity) getIntent().getSerializableExtra("goodsEntity");
		if(isFromRedact){
			et_goods_describe.setText(goodsEntity.getCharacters_desc());
			if(!StringUtils.isEmpty(goodsEntity.getVoice_desc())){
				voiceUrlPath = goodsEntity.getVoice_desc().toString();
				// The voice comes from the saved listing as a URL, so playback is flagged as not
				// local.
				isPlayLocal = "false";
				showAudio();
				isVoice = true;
			}else{
				isPlayLocal = "true";
			}
			giveUpContent	 ="真的要放弃编辑吗";
			// Maps the stored consume_level to its display name by matching it against
			// GoodsConstants.consumeLevel. consume_level must be a numeric string for
			// Integer.parseInt.
			for(int i = 0;i<GoodsConstants.consumeLevel.length;i++){
				if(GoodsConstants.consumeLevel[i] == Integer.parseInt(goodsEntity.consume_level)){
					tv_goods_describe_newOrold_degree.setText(GoodsConstants.consumeLevelName[i]);
				}
			}
		}else{
			// A new listing starts at index 1 of both condition arrays, for the label and for the
			// entity value alike.
			tv_goods_describe_newOrold_degree.setText(GoodsConstants.consumeLevelName[1]); // 默认新旧程度，点击之后变动
			goodsEntity.setConsume_level(GoodsConstants.consumeLevel[1]+"");
		}
		//从界面进来的
		if(fromPicUrl != null && fromPicUrl.size()>0){
			picUrl.addAll(fromPicUrl);
			if(picUrl.size()<10){
				UpPicEntity entity = new UpPicEntity();
				entity.setPicUrl("default_image");
				picUrl.add(entity);
			}
			picAdapter = new DragAdapter(this,picUrl);
			picGridView.setAdapter(picAdapter);
			picGridView.setVisibility(View.VISIBLE);
			lly_goods_describe_add_pic_01.setVisibility(View.GONE);
			GoodsConstants.picTotal = fromPicUrl.size();
		}else{
			// The adapter is still created over the empty list so addListener can attach to it;
			// only the large add button is visible.
			picAdapter = new DragAdapter(this, picUrl);
			picGridView.setAdapter(picAdapter);
			lly_goods_describe_add_pic_01.setVisibility(View.VISIBLE);
			picGridView.setVisibility(View.GONE);
		}

		// Categories come from the application's cached list when it has entries, otherwise from
		// GoodsConstants.getClassName.
		if(JalvadexApplication.getSelf().itemCategories != null && JalvadexApplication.getSelf().itemCategories.size()>0){
			categoryList.clear();
			categoryList.addAll(JalvadexApplication.getSelf().itemCategories);
		}else{
			categoryList.clear();
			categoryList.addAll(GoodsConstants.getClassName());
		}

		//重新发布进来的
		for(int i = 0;i<categoryList.size();i++){
			if(categoryList.get(i).getClassId() == 0){
				categoryList.remove(i);
				i--;
				continue;
			}
			if(isFromRedact){
				if(Integer.parseInt(goodsEntity.classId) == categoryList.get(i).getClassId()){
					tv_goods_describe_classification.setText(categoryList.get(i).getClassName());
				}
			}else{
				if(categoryList.get(i).getClassId() == 1){
					tv_goods_describe_classification.setText(categoryList.get(i).getClassName());
					goodsEntity.setClassid(categoryList.get(i).getClassId()+"");
				}
			}

		}
	}



	/**
	 * The new intent replaces the current one so getIntent returns its "selectPic" photos, which
	 * are appended to the existing grid instead of replacing it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		lly_goods_describe_add_pic_01.setVisibility(View.GONE);
		picGridView.setVisibility(View.VISIBLE);
		setIntent(intent);
		List<UpPicEntity> secondFromPicUrl = (List<UpPicEntity>) getIntent().getSerializableExtra("selectPic");
		// Takes the add tile out so new photos land after existing ones and a single add tile can
		// be put back at the end.
		for(int i = 0;i<picUrl.size();i++){
			if(picUrl.get(i).getPicUrl().equals("default_image")){
				picUrl.remove(i);
			}
		}
		if(secondFromPicUrl != null && secondFromPicUrl.size()>0){
			picUrl.addAll(secondFromPicUrl);
			// Counted before the add tile is appended, so picTotal holds photos only.
			GoodsConstants.picTotal = picUrl.size();
			if(picUrl.size()<10){
				UpPicEntity item = new UpPicEntity();
				item.setPicUrl("default_image");
				picUrl.add(item);
			}
		}
		picAdapter.refurbish();
	}

	/**
	 * @param type  0 使用CHECK_STRING标记  1 使用CHECK_STRING_TWO标记
	 * **/
	private void checkoutString(int type){
		// The check flag is cleared before every request and only set again by a clean
		// check result.
		isCheck = false;
		// Sends the raw, untrimmed field text as "content". The type only chooses the tag, and the
		// tag decides in requestDidSuccess whether a clean answer goes on to case 2010.
		Map<String ,String> map = new HashMap<String, String>();
		map.put("content",et_goods_describe.getText().toString());
		if(type==0){
			JalvaDexRequest.post(this, null, CHECK_STRING, "http://api.example/sns/dirtyWord/check", "UTF-8", map, this);
		}else{
			JalvaDexRequest.post(this, null, CHECK_STRING_TWO, "http://api.example/sns/dirtyWord/check", "UTF-8", map, this);
		}

	}
	// 录音 计时功能 start
	private Timer timer;
	private TimerTask task;
	/**
	 * A new Timer and task are built on each call because a java.util.Timer cannot be scheduled
	 * again after cancel and a TimerTask can be scheduled only once. ACTION_DOWN calls this before
	 * each recording, and the task posts 1001 to count seconds.
	 */
	private void initTimer() {
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1001;
				handler.sendMessage(message);
			}
		};
	}

	/**
	 * Adapter for the draggable photo grid. Its getView both draws the tiles and starts uploads,
	 * so every notifyDataSetChanged can move the upload queue forward. The view fields below are
	 * overwritten by each getView call.
	 */
	public class DragAdapter extends BaseAdapter {
		private static final String TAG = "DragAdapter";
		private boolean isItemShow = false;
		private Context context;
		private boolean isListChanged = false; // 数据是否发生变化
		ImageView iv_publish_pic_delete_cion;
		ImageView iv_publish_pic_item;
		TextView tv_publish_pic_item;
		ProgressBar rb_publish_pic_item;
		Button btn_failure_warning;
		LinearLayout lly_rb_publish_pic_item,lly_photo_uploadfailed_icon;
		private OnDeletePicLitener onDeletePicLitener;
		TextView tv_setTag;

		public void setOnDeletePicLitener(OnDeletePicLitener onDeletePicLitener) {
			this.onDeletePicLitener = onDeletePicLitener;
		}

		public List<UpPicEntity> picEntity;// item集合
		public DragAdapter(Context context, List<UpPicEntity> itemList) {
			this.context = context;
			this.picEntity = itemList;
		}
		public int getCount() {
			return (picEntity == null) ? 0 : picEntity.size();
		}

		@Override
		public UpPicEntity getItem(int position) {
			// Returns null for an empty list; otherwise a position past the end throws from
			// List.get.
			return (picEntity == null || picEntity.size() == 0) ? null
					: (UpPicEntity) picEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh layout is inflated on every call and convertView is not reused, so tags and
			// listeners below are set on new views each time.
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_pic__item, null);
			iv_publish_pic_item = (ImageView) convertView.findViewById(R.id.iv_publish_pic_item);
			iv_publish_pic_delete_cion = (ImageView) convertView.findViewById(R.id.iv_publish_pic_delete_cion);
			btn_failure_warning = (Button) convertView.findViewById(R.id.btn_failure_warning);
			tv_publish_pic_item = (TextView) convertView.findViewById(R.id.tv_publish_pic_item);
			lly_rb_publish_pic_item = (LinearLayout) convertView.findViewById(R.id.lly_rb_publish_pic_item);
			rb_publish_pic_item = (ProgressBar) convertView.findViewById(R.id.rb_publish_pic_item);
			lly_photo_uploadfailed_icon = (LinearLayout) convertView.findViewById(R.id.lly_photo_uploadfailed_icon);
			tv_setTag = (TextView) convertView.findViewById(R.id.tv_setTag);
			final UpPicEntity itemEntity = picEntity.get(position);
			// Tags carry the position so the delete and retry listeners read the index of the tile
			// they belong to.
			iv_publish_pic_item.setTag(position);
			iv_publish_pic_delete_cion.setTag(position);
			btn_failure_warning.setTag(position);
			tv_setTag.setText(itemEntity.getPicUrl());
			// Only the first tile shows tv_publish_pic_item.
			if(position == 0){
				tv_publish_pic_item.setVisibility(View.VISIBLE);
			}else{
				tv_publish_pic_item.setVisibility(View.GONE);
			}
			if(!"default_image".equals(itemEntity.getPicUrl())){
				// Tile side is (screen width − 45dp) / 4. Example: on a 1080 px screen where
				// dip2px gives 135 px for 45dp, (1080 − 135) / 4 = 236 px after integer division.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(screenWidth-AndroidUtils.dip2px(context, 45))/4, (screenWidth-AndroidUtils.dip2px(context, 45))/4);
				params.rightMargin = AndroidUtils.dip2px(context, 5);
				params.topMargin = AndroidUtils.dip2px(context, 5);
				iv_publish_pic_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv_publish_pic_item.setLayoutParams(params);
				//本地图片，加载后按拍摄角度旋转
				if(itemEntity.isLocationPic == true){
					ImageLoader.getInstance().displayImage("file://"+itemEntity.getPicUrl(), iv_publish_pic_item, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if (loadedImage!=null && view instanceof ImageView) {
								((ImageView) view).setImageBitmap(PhotoUtil.rotaingImageView(PhotoUtil.readPictureDegree(itemEntity.getPicUrl()), loadedImage));
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}else{
					// Non-local entries, such as photos of a listing being edited, are displayed
					// from their stored URL as is.
					ImageLoader.getInstance().displayImage(itemEntity.getPicUrl(), iv_publish_pic_item);
				}

				//如果status 等于0的话就设置为1，意味着可以传了，传过去之后要把状态变为  2
				if(itemEntity.getStatus() == 0){
					//判断图片是否在传，（一张一张传）
					if(upPicOver){
						itemEntity.setStatus(1);
						//用于显示图片正在上传时，所对的position位置
						itemEntity.setUpPosition(position);
						//如果当前状态是未上传的话，就上传。
						upLoadPic(itemEntity.getPicUrl());
						// Cleared right after upLoadPic starts, so no other tile starts an upload
						// until handler case 2020 sets it back. The callbacks find the uploading
						// entry by status 1, which relies on only one entry holding that status.
						upPicOver = false;
					}
					// Entries still waiting for their turn also show the progress overlay, not
					// just the one being uploaded.
					lly_rb_publish_pic_item.setVisibility(View.VISIBLE);
					lly_photo_uploadfailed_icon.setVisibility(View.GONE);
				}else if(itemEntity.getStatus() == 2){
					lly_rb_publish_pic_item.setVisibility(View.GONE);
					lly_photo_uploadfailed_icon.setVisibility(View.GONE);
				}else if(itemEntity.getStatus() == 3){
					lly_rb_publish_pic_item.setVisibility(View.GONE);
					lly_photo_uploadfailed_icon.setVisibility(View.VISIBLE);
				}
				iv_publish_pic_delete_cion.setVisibility(View.VISIBLE);
			}else{
				// The add tile gets the same size as a photo tile but stretches the add icon and
				// hides the caption, delete icon and both status overlays.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(screenWidth-AndroidUtils.dip2px(context, 45))/4, (screenWidth-AndroidUtils.dip2px(context, 45))/4);
				params.rightMargin = AndroidUtils.dip2px(context, 5);
				params.topMargin = AndroidUtils.dip2px(context, 5);
				iv_publish_pic_item.setScaleType(ImageView.ScaleType.FIT_XY);
				iv_publish_pic_item.setLayoutParams(params);
				lly_rb_publish_pic_item.setVisibility(View.GONE);
				iv_publish_pic_delete_cion.setVisibility(View.GONE);
				lly_photo_uploadfailed_icon.setVisibility(View.GONE);
				tv_publish_pic_item.setVisibility(View.GONE);
				iv_publish_pic_item.setImageResource(R.drawable.photo_add_icon);

			}

			// Passes the shared list and the tag position to the listener set in addListener,
			// which decides whether the entry may go.
			iv_publish_pic_delete_cion.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					if(onDeletePicLitener != null){
						onDeletePicLitener.onDeletePicLitener(picEntity,position);
					}
				}
			});
			// Retrying sets the failed photo back to 0 and redraws; getView then starts it once no
			// other upload holds the slot.
			btn_failure_warning.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					picUrl.get(position).setStatus(0);
					refurbish();
				}
			});
			return convertView;
		}

		/**
		 * 更新存放数据的数组
		 * @param dragPostion
		 * @param dropPostion
		 */
		public void exchange(int dragPostion, int dropPostion) {
			// Inserts before removing, so the index of the second step depends on the direction.
			// Example with [A,B,C,D]: moving 0 to 2 adds A at 3 giving [A,B,C,A,D], then removes
			// index 0 giving [B,C,A,D]. Moving 3 to 1 adds D at 1, then removes index 4, giving
			// [A,D,B,C].
			UpPicEntity dragItem = getItem(dragPostion);

			if (dragPostion < dropPostion) {
				picEntity.add(dropPostion+1, dragItem);
				picEntity.remove(dragPostion);
			} else {
				picEntity.add(dropPostion, dragItem);
				picEntity.remove(dragPostion+1);
			}
			isListChanged = true;
			notifyDataSetChanged();
		}
		public void remove(int remove_position) {
			picEntity.remove(remove_position);
			notifyDataSetChanged();
		}
		/**
		 * 刷新方法
		 */
		public void refurbish() {
			// Redrawing re-runs getView for visible tiles, which is how the next waiting photo
			// gets its upload started after case 2020.
			notifyDataSetChanged();
		}
		public void setShowDropItem(boolean show) {
			isItemShow = show;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Posts the code-2 play action, as the record-delete button, the description field and the
		// back and next paths also do.
		EventBus.getDefault().post(new MediaPlayServiceAction(2, null,null));
		// The add tile opens MyCameraActivity with picNum equal to the list size, which includes
		// the add tile. Example: 3 photos plus the tile give 4.
		if("default_image".equals(picUrl.get(position).getPicUrl())){
			// 跳转到拍照/选图页面
			Intent mIntent = new Intent(GoodsDescribeActivity.this,MyCameraActivity.class);
			mIntent.putExtra("picNum", picUrl.size());
			GoodsDescribeActivity.this.startActivity(mIntent);
			coverAddPic();
		}else{
			// Photo tiles open ShowBigPicActivity for a result; onActivityResult later moves or
			// removes the entry at "currentPic".
			Intent intent = new Intent(this,ShowBigPicActivity.class);
			intent.putExtra("picUrl", picUrl.get(position).getPicUrl());
			intent.putExtra("currentPic", position);
			if(isFromRedact){
				intent.putExtra("isFromRedact", true);
			}else{
				intent.putExtra("isFromRedact", false);
			}
			startActivityForResult(intent, SHOW_BIG_PIC);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_goods_describe_add_pic_01:
			coverAddPic();
			Intent mIntent = new Intent(GoodsDescribeActivity.this,MyCameraActivity.class);
			mIntent.putExtra("picNum", picUrl.size());
			GoodsDescribeActivity.this.startActivity(mIntent);
			break;
		case R.id.lly_goods_describe_classification:
			// Type 1 lists categories and type 2 lists condition names; the event is logged after
			// the dialog opens.
			add_dialog(1);
			coverGoodsClassId();
			break;
		case R.id.lly_goods_describe_newOrold_degree:
			add_dialog(2);
			coverGoodsNewOld();
			break;
		case R.id.tv_goods_dexscribe_next:
			EventBus.getDefault().post(new MediaPlayServiceAction(2, null,null));
			//下一步的标记
			if(lly_goods_describe_add_pic_01.getVisibility() == View.VISIBLE){
				GoodsConstants.showToast("给宝贝拍张照片吧");
			}else{
				boolean isNext  = false;
				// isNext ends true only when the list is non-empty and no real photo is waiting,
				// uploading or failed; the first such entry stops the loop with its own toast.
				for(int i = 0;i<picUrl.size();i++){
					isNext = true;
					//这里要判断图片的状态，如果图片没有传上去，不能发下一步，要求用户等待，除非删掉图片。
					if(((picUrl.get(i).getStatus() == 0 || picUrl.get(i).getStatus() ==1) && (!picUrl.get(i).getPicUrl().equals("default_image")))){
						GoodsConstants.showToast("图片努力上传中，请稍候");
						isNext = false;
						break;
					}else if(picUrl.get(i).getStatus() == 3){
						GoodsConstants.showToast("请删除上传失败的照片后在继续");
						isNext = false;
						break;
					}
				}

				if(isNext){
					//判断警告的文本框
					if(!(StringUtils.isEmpty(et_goods_describe.getText().toString().trim()))){
						if(!(StringUtils.isEmpty(et_goods_describe.getText().toString().trim())) && et_goods_describe.getText().length()>0){
							int length = et_goods_describe.getText().toString().trim().length();
							if(length<10){
								lly_describe_warning.setVisibility(View.VISIBLE);
								tv_describe_warning.setText("宝贝描述太少啦，至少10个汉字");
							}else if(length>800){
								lly_describe_warning.setVisibility(View.VISIBLE);
								tv_describe_warning.setText("哦买噶，写论文呢？描述内容超长啦，最多只能输入800个汉字哦");
							}else{
								lly_describe_warning.setVisibility(View.GONE);
								if(StringUtils.validateLegalString(et_goods_describe.getText().toString().trim())){
									checkoutString(1);
								}else{
									GoodsConstants.showToast("描述中不能包含特殊字符");
								}
							}
						}
					}else{	// 如果描述为空，进行
						if(isVoice){	// 如果有音频
							if(isFromRedact && !StringUtils.isEmpty(goodsEntity.getVoice_desc())){
								handler.sendEmptyMessage(2009);
							}else{
								if(StringUtils.isEmpty(goodsEntity.getVoice_desc())){
									upLoadVoice();
								}else{
									handler.sendEmptyMessage(2009);
								}
							}
						}else{	// 没有音频
							GoodsConstants.showToast("语音介绍二选一");
						}
					}
					// The tracking event is sent whenever the photo check passes, even if the text
					// or voice checks above then stop the flow.
					coverNext();
				}

			}
			break;
		case R.id.lly_back:
			EventBus.getDefault().post(new MediaPlayServiceAction(2, null,null));
			giveUp();
			break;
		default:
			break;
		}
	}

	private void addListener() {
		//添加音频按钮监听
		iv_play_icon
		.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Holding the button records and releasing stops, so the ScrollView is told not to
				// intercept touches while the finger is down. Otherwise a small vertical move
				// would be taken as a scroll.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The start-up order is a new timer, a timestamp name, a new recorder, the
					// state flag and then the dialog. Then recording starts, the one-second ticks
					// start after a one-second delay, and the polling thread starts. If start
					// throws, the state and dialog are reset.
					if (RECODE_STATE != RECORD_ING) {
						initTimer();
						sv_goods_describe.requestDisallowInterceptTouchEvent(true);
						audioUrl = new SimpleDateFormat("yy-MM-dd-HH-mm-ss",Locale.getDefault()).format(new Date());
						mRecorder = new AudioRecorder(audioUrl);
						RECODE_STATE = RECORD_ING;
						showVoiceDialog();
						try {
							mRecorder.start();
		                      /**开始计时**/
		                      timer.schedule(task, 1000, 1000);
							mythread();
						} catch (IOException e) {
							e.printStackTrace();
							RECODE_STATE = RECORD_NO;
							audioDialog.dismiss();
						}
					}

					break;

				// Does nothing if handler case 0 already stopped a recording at the time limit,
				// because the state is then no longer RECORD_ING.
				case MotionEvent.ACTION_UP:
					sv_goods_describe.requestDisallowInterceptTouchEvent(false);
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						if (audioDialog.isShowing()) {
							audioDialog.dismiss();
						}
						try {
							mRecorder.stop();
							timer.cancel();
							voiceValue = 0.0;
						} catch (IOException e) {
							e.printStackTrace();
						}

						// atomicInteger counts whole timer ticks, so the first second is not
						// counted until it completes. Example: releasing after 0.8 s leaves 0
						// below MIX_TIME and the note is discarded, while 3.5 s gives 3 and is
						// kept.
						if (atomicInteger.get() < MIX_TIME) {
							GoodsConstants.showToast("多说几句又不会怀孕，请详细描述宝贝吧");
						} else {
							isVoice = true;
							showAudio();
							//音频GetPath
							voiceUrlPath = getAmrPath();
						}

					}
					coverAudio();
					break;
				default:
					break;
				}
				// Returning false leaves the event to the button's own handling as well.
				return false;
			}
		});
		//音频播放按钮
		btn_play_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//播放录音，并回调更新进度条
				isFirstPaly = true;
				// Posts action code 0 with the path, the isPlayLocal flag and a progress callback.
				// The callback scales the ring to duration and moves it to position. For remote
				// audio, the first callback also writes the length in seconds, e.g. 12500 ms shows
				// as 12''.
				EventBus.getDefault().post(new MediaPlayServiceAction(0, voiceUrlPath,new MediaPlayers.CallBackProgressBar() {

					@Override
					public void callBackProgressBar(int position, int duration) {
						rb_play_audio.setMax(duration); // 进度条最大值
						rb_play_audio.setProgress(position);  // 进度条进度值
						if(isPlayLocal .equals("false") && isFirstPaly){
							tv_sound_time.setVisibility(View.VISIBLE);
							tv_sound_time.setText(duration / 1000 + "''"); // 时长
							isFirstPaly = false;
						}
					}
				},isPlayLocal));

			}
		});
		iv_record_delete_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Local files are deleted only for a new listing; when editing, the voice lives at
				// a URL. In both cases the entity's voice_desc is cleared so a new note must be
				// recorded and uploaded.
				if(!isFromRedact){
					deleteFile();
				}
				
				goodsEntity.setVoice_desc("");
				isPlayLocal = "true";
				voiceUrlPath = "";
				iv_play_icon.setVisibility(View.VISIBLE);
				tv_goods_describe_01.setVisibility(View.VISIBLE);
				include_view.setVisibility(View.GONE);
				EventBus.getDefault().post(new MediaPlayServiceAction(2, null,null));
					isVoice = false;
			}
		});
		// Same reset as delete plus clearing the progress ring; it only shows the record button
		// again and does not start recording.
		iv_record_again_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFromRedact){
					deleteFile();
				}
				goodsEntity.setVoice_desc("");
				isPlayLocal = "true";
				voiceUrlPath = "";
				EventBus.getDefault().post(new MediaPlayServiceAction(2, null,null));
				iv_play_icon.setVisibility(View.VISIBLE);
				tv_goods_describe_01.setVisibility(View.VISIBLE);
				include_view.setVisibility(View.GONE);
				rb_play_audio.setProgress(0);
					isVoice = false;
			}
		});

	    //设置监听事件
		picAdapter.setOnDeletePicLitener(new OnDeletePicLitener() {

			@Override
			public void onDeletePicLitener(List<UpPicEntity> picUrl,int position) {
				// Entries with status 1 are refused because the upload callbacks look up the
				// uploading entry by that status. The parameter is the same list object as the
				// field picUrl.
				if(picUrl.get(position).getStatus() != 1){
					picUrl.remove(position);
					boolean isCould = false;
					//列表中是否已有添加图片的占位项
					if(picUrl != null && picUrl.size()>0){
						for(int i = 0;i<picUrl.size();i++){
							if(picUrl.get(i).getPicUrl().equals("default_image")){
								isCould = true;
							}
						}
						// After a removal the add tile is put back if missing and there is room.
						// Example: 10 photos and no tile, delete one gives 9, add the tile to
						// reach 10 and set picTotal to 9.
						if(picUrl.size()<10 && !isCould){
							UpPicEntity item = new UpPicEntity();
							item.setPicUrl("default_image");
							GoodsDescribeActivity.this.picUrl.add(item);
							GoodsConstants.picTotal = picUrl.size()-1;
							picAdapter.refurbish();
						}else if(picUrl.size()>1){
							if(isCould){
								picAdapter.refurbish();
								GoodsConstants.picTotal = picUrl.size()-1;
							}
						}else{
							// Only the add tile remains, so the list is emptied and the grid
							// swapped for the large add button.
							if(picUrl.size() == 1 && picUrl.get(0).getPicUrl().equals("default_image")){
								GoodsDescribeActivity.this.picUrl.clear();
								picGridView.setVisibility(View.GONE);
								lly_goods_describe_add_pic_01.setVisibility(View.VISIBLE);
								GoodsConstants.picTotal = 0;
							}
						}
					}else{
						picGridView.setVisibility(View.GONE);
						lly_goods_describe_add_pic_01.setVisibility(View.VISIBLE);
					}

				}else{
					GoodsConstants.showToast("图片努力上传中，请稍候");
				}
			}
		});

		et_goods_describe.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//判断警告的文本框
				if(!hasFocus){
					// Runs on focus loss with the same bounds as the next button but on untrimmed
					// length, so surrounding spaces count here. A clean answer to
					// checkoutString(0) only sets isCheck.
					if(!(StringUtils.isEmpty(et_goods_describe.getText().toString()))){
						if(!StringUtils.isEmpty(et_goods_describe.getText().toString()) && et_goods_describe.getText().length()>0){
							int length = et_goods_describe.getText().length();
							if(length<10){
								lly_describe_warning.setVisibility(View.VISIBLE);
								tv_describe_warning.setText("宝贝描述太少啦，至少10个汉字");
							}else if(length>800){
								lly_describe_warning.setVisibility(View.VISIBLE);
								tv_describe_warning.setText("哦买噶，写论文呢？描述内容超长啦，最多只能输入800个汉字哦");
							}else{
								lly_describe_warning.setVisibility(View.GONE);
								if(StringUtils.validateLegalString(et_goods_describe.getText().toString().trim())){
									checkoutString(0);
								}else{
									GoodsConstants.showToast("描述中不能包含特殊字符");
								}
							}
						}
					}
				}
			}
		});
		et_goods_describe.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(view.getId() == R.id.et_goods_describe){
					EventBus.getDefault().post(new MediaPlayServiceAction(2, null,null));
					// Keeps the ScrollView from taking the gesture so a long description can
					// scroll inside the field; control is given back on ACTION_UP. Returning false
					// lets the EditText still place the cursor and take focus.
					sv_goods_describe.requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						sv_goods_describe.requestDisallowInterceptTouchEvent(false);
						coverGoodsDesc();
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Seconds of the current recording. It is reset by the polling thread at the start,
	 * incremented by handler case 1001 and read on release, in case 0 and in showAudio. It is set
	 * back to 0 before leaving for the next screen.
	 */
	AtomicInteger atomicInteger = new AtomicInteger(0);
	private boolean isFirstPaly = true;
	/**弹出 dialog**/
	private void add_dialog(final int type) {
		EventBus.getDefault().post(new MediaPlayServiceAction(2, null,null));
		// Bottom dialog with the full screen width and two fifths of its height, holding a list of
		// categories or condition names.
		final Dialog dialog = new Dialog(this, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.publish_dialog, null);
		ListView lv_publish_dialog = (ListView) view.findViewById(R.id.lv_publish_dialog);
		TextView title_dialog = (TextView) view.findViewById(R.id.title_dialog);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth, screenHeigth * 2/5);
		dialog.setContentView(view, params);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		//设置分割线
		lv_publish_dialog.setDivider(new ColorDrawable(Color.parseColor("#dddddd")));
		lv_publish_dialog.setDividerHeight(1);

		// With an empty category list no adapter is set, so the dialog opens with nothing to
		// choose.
		if(type == 1){	// 点击了分类
			if(categoryList != null && categoryList.size()>0){
				dialogAdapter = new DialogAdapter(this,
						categoryList,type);
				lv_publish_dialog.setAdapter(dialogAdapter);
			}
		}else{	// 点击了新旧程度
			dialogAdapter = new DialogAdapter(this,
					Arrays.asList(GoodsConstants.consumeLevelName),type);
			lv_publish_dialog.setAdapter(dialogAdapter);
		}
		lv_publish_dialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped index maps straight into categoryList or into the parallel
				// consumeLevelName and consumeLevel arrays, so both arrays must stay in the same
				// order.
				if(type == 1){
					tv_goods_describe_classification.setText(categoryList.get(position).getClassName());
					goodsEntity.setClassid(categoryList.get(position).getClassId()+"");
				}else{
					tv_goods_describe_newOrold_degree.setText(GoodsConstants.consumeLevelName[position]);
					goodsEntity.setConsume_level(GoodsConstants.consumeLevel[position]+"");
				}
				dialog.dismiss();
			}
		});
		title_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	DialogAdapter dialogAdapter;

	private void showVoiceDialog() {
		// A new full-screen dialog without a title bar is built on each press;
		// requestWindowFeature has to come before setContentView for the flag to take effect.
		audioDialog = new Dialog(this, R.style.DialogStyle);
		audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		audioDialog.onWindowFocusChanged(false);
		audioDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		audioDialog.setContentView(R.layout.audio_dialog);
		dialog_img = (ProgressBar) audioDialog.findViewById(R.id.dialog_img);
		tv_audio_dialog_time = (TextView) audioDialog.findViewById(R.id.tv_audio_dialog_time);
		audioDialog.show();
	}

	// 录音线程
	private void mythread() {
		// Starts ImgThread, which runs until RECODE_STATE leaves RECORD_ING.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**显示录音录音界面**/
	private void showAudio() {
		// Replaces the record button with the player. The length label is hidden when
		// atomicInteger is 0, as when editing a listing whose voice came from the server; the
		// first play callback for remote audio then fills it.
		isOk = true;
		tv_goods_describe_01.setVisibility(View.GONE);
		iv_play_icon.setVisibility(View.GONE);
		include_view.setVisibility(View.VISIBLE);
		btn_play_icon.setImageResource(R.drawable.play_icon);
		if(atomicInteger.get() == 0){
			tv_sound_time.setVisibility(View.GONE);
		}else{
			tv_sound_time.setVisibility(View.VISIBLE);
			tv_sound_time.setText(atomicInteger.get() + "''");
		}
	}



	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			// Resets the second counter, then checks the limit on each pass. Once 60 seconds are
			// reached it posts 0 so the handler stops the recorder on the main thread. A MAX_TIME
			// of 0 turns the limit off.
			atomicInteger.set(0);
			while (RECODE_STATE == RECORD_ING) {
				if (atomicInteger.get() >= MAX_TIME && MAX_TIME != 0) {
					handler.sendEmptyMessage(0);
				} else {
					if(RECODE_STATE == RECORD_ING){
						voiceValue = mRecorder.getAmplitude();
						handler.sendEmptyMessage(1);
					}
				}
			}
		}
	};

	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets a finished activity be collected while messages are still
		 * queued; once it is gone, messages are ignored.
		 */
		private final WeakReference<GoodsDescribeActivity> mActivity;

		public MyHandler(GoodsDescribeActivity activity) {
			mActivity = new WeakReference<GoodsDescribeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GoodsDescribeActivity activity = mActivity.get();
			if(activity != null){
				switch (msg.what) {
				case 0:
					// The polling thread may post 0 several times before it sees the new state;
					// only the first message finds RECORD_ING, and later ones do nothing.
					if (RECODE_STATE == RECORD_ING) {
						//录音的状态	RECODE_ED 已经录制完成
						RECODE_STATE = RECODE_ED;
						//如果录音对话框还显示
						if (activity.audioDialog.isShowing()) {
							activity.audioDialog.dismiss();
						}
						try {
							activity.mRecorder.stop();
							activity.timer.cancel();
							voiceValue = 0.0;
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Under one counted second the note is dropped and the state goes back to
						// RECORD_NO; otherwise the player is shown with the recorded file.
						if (activity.atomicInteger.get() < 1.0) {
							GoodsConstants.showToast("多说几句又不会怀孕，请详细描述宝贝吧");
							RECODE_STATE = RECORD_NO;
						} else {
							activity.showAudio();
							activity.isVoice = true;
							activity.voiceUrlPath = activity.getAmrPath();
						}
					}
					break;
				// Runs once per timer tick on the main thread, updating the seconds shown in the
				// recording dialog.
				case 1001:
					//计时
					activity.atomicInteger.getAndIncrement();
					activity.tv_audio_dialog_time.setText(activity.atomicInteger.get()+"''");
					break;
					//语音描述提交成功了，开始提交图片描述和其他描述进入下一个页面


					case 2009:
						//点击下一步的时候，如果存在音频，第一次发布，上传完音频，再传进来。
						//点击下一步的时候，如果存在音频就传到这里，如果不存在就不传。

						activity.backPicUrl.clear();
						// Case 2009 finishes a listing that has a voice note. desc_type becomes
						// "2" when text is also present, or "1" for voice only with text cleared.
						// Case 2010 sets "0" first, but when it forwards here with text, this
						// overwrites it to "2".
						if(!StringUtils.isEmpty(activity.et_goods_describe.getText().toString().trim())){
							activity.goodsEntity.setDesc_type("2");
						}else{
							activity.goodsEntity.setCharacters_desc("");
							activity.goodsEntity.setDesc_type("1");
						}

						// Collects codes of entries whose status is not 0, 1 or 3, in grid order
						// and without repeats. Example: codes a, b, a give ["a","b"].
						for(int i = 0;i<activity.picUrl.size();i++){
								if(activity.picUrl.get(i).getStatus() != 0 && activity.picUrl.get(i).getStatus() != 1 && activity.picUrl.get(i).getStatus() != 3){
									if(!activity.backPicUrl.contains(activity.picUrl.get(i).backCode)){
										activity.backPicUrl.add(activity.picUrl.get(i).backCode);
									}
								}
						}
						activity.goodsEntity.setPic(JsonUtil.toJson(activity.backPicUrl));

						Intent mIntent = new Intent(activity,GoodsPublishActivity.class);
						mIntent.putExtra("goodsEntity", activity.goodsEntity);
						if(activity.isFromRedact){
							mIntent.putExtra("isFromRedact", true);
						}else{
							mIntent.putExtra("isFromRedact", false);
						}
						activity.atomicInteger.set(0);
						activity.startActivity(mIntent);
						break;
					// Reached after a clean CHECK_STRING_TWO answer. It stores the trimmed text
					// and collects photo codes the same way as 2009. With a voice note it goes on
					// to 2009, directly or after uploading; with text only it clears voice_desc
					// and opens the next screen itself.
					case 2010:
						//语音描述如果有的话进来就上传音频。如果没有就不用上传。


						activity.backPicUrl.clear();

						activity.goodsEntity.setCharacters_desc(activity.et_goods_describe.getText().toString().trim());


						//收集已上传成功图片的返回码（跳过0未传、1正在上传、3上传失败）
						for(int i = 0;i<activity.picUrl.size();i++){
							if(activity.picUrl.get(i).getStatus() != 0 && activity.picUrl.get(i).getStatus() != 1 && activity.picUrl.get(i).getStatus() != 3){
								if(!activity.backPicUrl.contains(activity.picUrl.get(i).backCode)){
									activity.backPicUrl.add(activity.picUrl.get(i).backCode);
								}
							}
						}
						activity.goodsEntity.setPic(JsonUtil.toJson(activity.backPicUrl));
						activity.goodsEntity.setDesc_type("0"); //只有文字描述

						//如果之前有音频
						if(activity.isVoice){
							//如果是重新发布，并且已经上传过音频，直接提交就可以了。
							if(activity.isFromRedact && !StringUtils.isEmpty(activity.goodsEntity.getVoice_desc())){
								handler.sendEmptyMessage(2009);
							}else{
								//音频还没上传，先上传音频
								if(StringUtils.isEmpty(activity.goodsEntity.getVoice_desc())){
									activity.upLoadVoice();
								}else{
									handler.sendEmptyMessage(2009);
								}

							}
						}else{
							//只有文字没有音频，直接进入下一页
							activity.goodsEntity.setVoice_desc("");
							Intent mIntents = new Intent(activity,GoodsPublishActivity.class);
							mIntents.putExtra("goodsEntity", activity.goodsEntity);
							if(activity.isFromRedact){
								mIntents.putExtra("isFromRedact", true);
							}else{
								mIntents.putExtra("isFromRedact", false);
							}
							activity.atomicInteger.set(0);
							activity.startActivity(mIntents);
						}
						break;
					// An upload finished, successfully or not: the slot is freed and the redraw
					// lets getView start the next waiting photo.
					case 2020:
						activity.upPicOver = true;
						activity.picAdapter.refurbish();
						break;
					// The word check flagged the text; the warning stays until a later length
					// check hides it.
					case 3000:
						activity.lly_describe_warning.setVisibility(View.VISIBLE);
						activity.tv_describe_warning.setText("描述内容中包含敏感词语，请修改后再发布");

						break;

					default:
						break;
				}

				super.handleMessage(msg);
			}
		}
	}

	/**获取MR下面子文件 AMR**/
	private String getAmrPath(){
		// Uses the recorder and timestamp name of the most recent press, so it reflects the last
		// recording made in this activity.
		return  mRecorder.sanitizePath(audioUrl);
	}

	private void deleteFile(){
		// Removes every file in the external JalvaDex_ershou folder, not only the current recording.
		// The toast appears only if the folder ends up empty.
		File file = new File(Environment.getExternalStorageDirectory()+"/JalvaDex_ershou");//选择要删除的文件夹
		File[] f=file.listFiles();
		for (int i = 0; i < f.length; i++) {
			f[i].delete();
		}
		File[] g = file.listFiles();
		if(g.length == 0){
			GoodsConstants.showToast("删除成功");
		}
	}


	/**
	 * 结果回调
	 */
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);

		//检测是否有脏字的接口
		if(requestTag.equals(CHECK_STRING)){
			// Code "0" means the request was handled, and data "0" means nothing was flagged; any
			// other data posts 3000. A null entity or another code leaves the text neither flagged
			// nor passed.
			CheckDescribeEntity describeEntity = BaseEntity.createEntityFromJson(response, CheckDescribeEntity.class);
			if(describeEntity != null && describeEntity.code.equals("0")){
				if(!(describeEntity.data.equals("0"))){
					handler.sendEmptyMessage(3000);
				}else{
					isCheck = true;
				}
			}
		}else if(UploadImage.equals(requestTag)){
			// On success the returned data becomes the backCode of the one entry with status 1,
			// which becomes 2; otherwise it becomes 3. Both paths post 2020 to free the upload
			// slot.
			BaseBackEntity backEntity = BaseEntity.createEntityFromJson(response, BaseBackEntity.class);
			if (backEntity != null && "0".equals(backEntity.code)) {
				for(int i = 0;i<picUrl.size();i++){
					if(picUrl.get(i).getStatus() == 1){
						picUrl.get(i).setBackCode(backEntity.data);
						picUrl.get(i).setStatus(2);
						handler.sendEmptyMessage(2020);
						break;
					}
				}
			} else {
				for(int i = 0;i<picUrl.size();i++){
					if(picUrl.get(i).getStatus() == 1){
						picUrl.get(i).setStatus(3);
						handler.sendEmptyMessage(2020);
						break;
					}
				}
			}

		}else if(UploadVoice.equals(requestTag)){
			// On success the returned data becomes voice_desc and 2009 finishes the step. On
			// failure one button retries the upload; the other deletes local files and shows the
			// record button again.
			BaseBackEntity backEntity = BaseEntity.createEntityFromJson(response, BaseBackEntity.class);
			if (backEntity != null && "0".equals(backEntity.code)) {
				goodsEntity.setVoice_desc(backEntity.data);
				handler.sendEmptyMessage(2009);
			}else{
				showAlertDialog("", "语音描述上传失败,是否重新上传", "否,删除语音", "是,重新上传", false,new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//重新上传
						upLoadVoice();
					}
				},new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deleteFile();
						iv_play_icon.setVisibility(View.VISIBLE);
						tv_goods_describe_01.setVisibility(View.VISIBLE);
						include_view.setVisibility(View.GONE);
						rb_play_audio.setProgress(0);
						isVoice = false;
					}
				});
			}
		}else if(requestTag.equals(CHECK_STRING_TWO)){
			// Same parsing as the focus check, but a clean answer here continues the next-button
			// flow.
			CheckDescribeEntity describeEntity = BaseEntity.createEntityFromJson(response, CheckDescribeEntity.class);
			if(describeEntity != null && describeEntity.code.equals("0")){
				if(!(describeEntity.data.equals("0"))){
					handler.sendEmptyMessage(3000);
				}else{
					// A clean result here marks the text as checked. Unlike CHECK_STRING, it
					// continues through 2010 to the next page.
					handler.sendEmptyMessage(2010);
					isCheck = true;
				}
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo,
								 String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		// A transport failure of a photo upload is handled like a rejected one: the uploading
		// entry is marked failed and the slot freed. Other tags get only the base handling.
		if(UploadImage.equals(requestTag)){
			for(int i = 0;i<picUrl.size();i++){
				if(picUrl.get(i).getStatus() == 1){
					picUrl.get(i).setStatus(3);
					handler.sendEmptyMessage(2020);
					break;
				}
			}
		}
	}

	@Override
	public void requestLoading(long totalCount, long current) {
		super.requestLoading(totalCount, current);
	}



	/**传图片**/
	private void upLoadPic(final String picStr) {
		// Runs off the main thread and picks by size in KB using integer division. Over 3072 KB,
		// compressBitmaps gets 40 into a new file; under 200 KB the original is sent; otherwise it
		// gets 80. Example: 3,146,000 bytes gives 3072, which is not over the limit, so 80 is
		// used.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String filePath ;
				if((new File(picStr).length()/1024)> 3*1024){
					filePath = GoodsConstants.getOutputMediaFileUri(1,"ershou_small").getPath();
					PhotoUtil.compressBitmaps(picStr, filePath, 40, 960,1280, true);
				}else if((new File(picStr).length()/1024)<200){
					filePath = picStr;
				}else{
					filePath = GoodsConstants.getOutputMediaFileUri(1,"ershou_small").getPath();
					PhotoUtil.compressBitmaps(picStr, filePath, 80, 960,1280, true);
				}
				AjaxParamsCharset params = new AjaxParamsCharset("UTF-8");
				JalvaDexLog.e("picUploader", new File(filePath).length()+"");
				try {
					params.put("xzInputFile", new File(filePath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String url = "https://api.example/sns/imageUpload";
				// The answer arrives in requestDidSuccess or requestDidFailed under the
				// UploadImage tag.
				JalvaDexRequest.upload(GoodsDescribeActivity.this, UploadImage, url, null, params, null, GoodsDescribeActivity.this, "", "UTF-8");
			}
		}).start();
	}

	/**传音频**/
	private void upLoadVoice(){
		// Uploads the file at getAmrPath; a missing file shows a toast and sends nothing. The
		// answer comes back under the UploadVoice tag.
		File  file=null;
		file = new File(getAmrPath());
		try {
			/*
			 * 这里的params是用来传递服务器需要你传递的参数
			 */
			AjaxParamsCharset params = new AjaxParamsCharset("UTF-8");
			params.put("xzInputFile", file);
			JalvaDexRequest.upload(GoodsDescribeActivity.this, UploadVoice, "http://api.example/sns/voiceUpload", null, params, null,GoodsDescribeActivity.this, "正在上传", "UTF-8");
		} catch (FileNotFoundException e) {
			JalvaDexLog.e(UploadVoice, e.getLocalizedMessage());
			GoodsConstants.showToast("语音文件不存在，请重新录制");
		}

	}
	private static final String UploadVoice = "UploadVoice";
	private static final String UploadImage = "UploadImage";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "backPic" of "0" moves the photo to the front of the grid; any other value deletes it
		// unless it is uploading. The result must carry "backPic", since it is compared without a
		// null check.
		if(requestCode == SHOW_BIG_PIC && resultCode == RESULT_OK){
			if(data != null){
				int position = data.getIntExtra("currentPosition",-1);
				//backPic为0时把该图片移到第一张，否则删除该图片（正在上传的除外）
				if(data.getStringExtra("backPic").equals("0")){
					if(position != -1){
						// Example: [A, B, tile] with position 1 becomes [A, tile] and then [B, A,
						// tile].
						UpPicEntity emtity = picUrl.get(position);
						picUrl.remove(position);
						picUrl.add(0, emtity);
						picAdapter.refurbish();
					}
				}else{
					if(position != -1 && picUrl.get(position).getStatus() == 1){
						GoodsConstants.showToast("图片努力上传中，请稍候");
					}else if(position != -1){
						picUrl.remove(position);
						// After deletion an add tile is appended if none is left. If only that
						// tile remains, the large add button returns and picTotal is 0; otherwise
						// picTotal is the size minus the tile.
						boolean hasAddTile = false;
						for(UpPicEntity entry : picUrl){
							if("default_image".equals(entry.getPicUrl())){
								hasAddTile = true;
							}
						}
						if(!hasAddTile){
							UpPicEntity addItem = new UpPicEntity();
							addItem.setPicUrl("default_image");
							picUrl.add(addItem);
						}
						if(picUrl.size() == 1 && picUrl.get(0).getPicUrl().equals("default_image")){
							picGridView.setVisibility(View.GONE);
							lly_goods_describe_add_pic_01.setVisibility(View.VISIBLE);
							GoodsConstants.picTotal = 0;
						}else{
							GoodsConstants.picTotal = picUrl.size()-1;
							picAdapter.refurbish();
						}
					}
				}
			}
		}
	}


	/**
	 * 删除图片接口
	 * */
	public interface OnDeletePicLitener{

		/**
		 * Receives the adapter's list, which is the activity's picUrl, and the position read from
		 * the delete icon's tag.
		 */
		void onDeletePicLitener(List<UpPicEntity> picUrl,int position);

	}

	private void giveUp(){

		// One listener does nothing. The other sets GoodsConstants.picTotal back to 0, goes back
		// and logs the close event.
		showAlertDialog("", giveUpContent, "继续", "放弃", false,new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		} , new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsConstants.picTotal = 0;
				GoodsDescribeActivity.this.onBackPressed();
				coverClose();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean noNext = false;
		// Only the first back event of a press is consumed and opens the leave dialog; repeats
		// from holding the key and all other keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			EventBus.getDefault().post(new MediaPlayServiceAction(2, null,null));
			giveUp();
			noNext = true;
		} else {
			noNext = super.onKeyDown(keyCode, event);
		}
		return noNext;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending toast when the screen leaves the foreground.
		GoodsConstants.cancelToast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page-load event on every resume, not only the first.
		coverPublicGood2Load();
	}

	private void coverPublicGood2Load(){
		// Page-load tracking with a fixed tag for this screen.
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_step2ll");
		PVClickAgent.onPageLoad(pvClick);
	}

	private void coverAddPic() {
		// This and the following cover methods each send a click event with its own fixed tag: add
		// photo, description touch, category, condition, recording release, close and next.
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_tjzp");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverGoodsDesc() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_ms");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverGoodsClassId() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_lm");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverGoodsNewOld() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_xj");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverAudio() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_ly");
		PVClickAgent.onEvent(pvClick);
	}


	private void coverClose() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_gb");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverNext() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_xyb");
		PVClickAgent.onEvent(pvClick);
	}




}
