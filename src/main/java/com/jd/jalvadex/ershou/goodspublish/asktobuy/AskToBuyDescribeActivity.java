/*
 * A form for posting a wanted item: title, description, price, category, one picture and an
 * optional held-to-record voice note. The entity arrives in the intent from startNew or startEdit,
 * and edit mode (a non-empty isCompile) fills the fields from it. A picture upload runs on a
 * background thread, and its result comes back through onServerResponse as "UploadImage", which
 * sets uploadState. Recording is coordinated through the static recordState, which the touch
 * listener, a polling thread, a Timer and ActivityHandler all read. Next checks the picture state,
 * copies the fields into the entity and, for a new recording, uploads it first. Handler message
 * 2009 then opens AskToBuyPublishActivity with the entity.
 */
package com.jd.jalvadex.ershou.goodspublish.asktobuy;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.goodspublish.AudioRecorder;
import com.jd.jalvadex.ershou.goodspublish.adapter.DialogAdapter;
import com.jd.jalvadex.ershou.goodspublish.entity.AskToBuyEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.BaseBackEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.member.PhotoActivity;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalvadex.ershou.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class AskToBuyDescribeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code passed to PhotoActivity.launch and matched again in onActivityResult.
	 */
	private static int REQUEST_PICK_IMAGE = 0xdc;

	@ViewInject(id = R.id.tv_title)
	TextView titleText;
	@ViewInject(id = R.id.lly_back)
	LinearLayout backLayout;

	@ViewInject(id = R.id.saktobye_name)
	EditText nameEdit;
	@ViewInject(id = R.id.saktobuy_describe)
	EditText describeEdit;
	@ViewInject(id = R.id.lly_describe_warning)
	LinearLayout describeWarningLayout;
	@ViewInject(id = R.id.tv_describe_warning)
	TextView describeWarningText;
	@ViewInject(id = R.id.asktobye_describe_01)
	TextView describeHintText; // 按住说说
	@ViewInject(id = R.id.iv_publish_pic_item)
	ImageView picImage;
	@ViewInject(id = R.id.lly_rb_publish_pic_item)
	LinearLayout picItemLayout;
	@ViewInject(id = R.id.lly_photo_uploadfailed_icon)
	LinearLayout photoFailedLayout;
	@ViewInject(id = R.id.btn_failure_warning)
	Button failureWarningButton; // 失败重试
	@ViewInject(id = R.id.iv_publish_pic_delete_cion)
	ImageView deletePicIcon;
	@ViewInject(id = R.id.lly_goods_describe_classification)
	LinearLayout classificationLayout;
	@ViewInject(id = R.id.saktobye_describe_classification)
	TextView classificationText;
	@ViewInject(id = R.id.saktobye_price)
	EditText priceEdit;
	@ViewInject(id = R.id.iv_play_icon)
	Button playIconButton; // 录音按钮
	@ViewInject(id = R.id.iv_record_delete_icon)
	ImageView deleteRecordIcon;
	@ViewInject(id = R.id.btn_play_icon)
	ImageView playIcon; // 播放icon
	@ViewInject(id = R.id.rb_play_audio)
	RoundProgressBar playProgressBar;
	@ViewInject(id = R.id.tv_sound_time)
	TextView soundTimeText;
	@ViewInject(id = R.id.sv_goods_describe)
	ScrollView describeScrollView;
	@ViewInject(id = R.id.include_view)
	View includeView;
	@ViewInject(id = R.id.saktobye_dexscribe_next)
	Button nextButton;
	
	/********************** 分类 **********************/
	List<ItemCategory> categories = new LinkedList<ItemCategory>();
	DialogAdapter categoryAdapter;
	/********************** 录音 **********************/
	AudioRecorder voiceRecorder;
	ActivityHandler handler;
	/**
	 * RecordRunnable sends the stop message once recordSeconds reaches this count.
	 */
	static int MAX_RECORD_SECONDS = 60;
	// 录音中
	static int STATE_START = 1;
	private static int STATE_INIT = 0x0;
	static int STATE_RECORDING = 0x1;
	static int STATE_DONE = 2;
	/**
	 * Static, so one value is shared by every instance and outlives the activity. It moves from
	 * INIT to RECORDING to DONE, or from RECORDING back to INIT when a recording is shorter than a
	 * second.
	 */
	static int recordState = STATE_INIT;
	/** 录音线程任务 */
	private Runnable recordRunnable = new RecordRunnable(this);
	// 录音音量
	private static double voiceLevel = 0;
	// 录音时长
	AtomicInteger recordSeconds = new AtomicInteger(0);
	// 发布的实体
	AskToBuyEntity entity;
	/**
	 * Timestamp name given to AudioRecorder. getVoiceFilePath turns it into the file path through
	 * the recorder.
	 */
	String recordFilePath = "";

	/********************** 定时器 **********************/
	Timer recordTimer;
	TimerTask recordTimerTask;

	/*********************** 音量对话框 *********************/
	Dialog audioDialog;
	private ProgressBar audioDialogProgress;
	private TextView audioDialogTime;
	private Thread recordThread;
	// 图片
	String picturePath;
	boolean hasPicture; // 判断是否有图片，来区分图片进度显示
	private int screenWidth;
	private int screenHeight;
	// 语音播放地址
	String voicePath;
	// 是否正在播放
	boolean playing = false;
	// 是否需要上传新录音
	boolean needRecord = true;
	// 图片上传状态
	private int uploadState = 0; // 0上传中,2上传成功,3上传失败

	/**
	 * Sent with every play event. It is set to "true" for a new form and for each new recording,
	 * and stays null in edit mode while the loaded voice is kept.
	 */
	private String voiceEnabled; 

	/**
	 * 封装参数被用被另外type的页面跳转过来
	 * 
	 * @param ctx
	 * @param strings
	 */
	public static void startNew(Context ctx, String... strings) {
		Intent intent = new Intent(ctx, AskToBuyDescribeActivity.class);
		AskToBuyEntity askToBuyEntity = new AskToBuyEntity();
		askToBuyEntity.setCommodityType("1");
		askToBuyEntity.setCommoditySource("0");
		if (strings != null && strings.length > 1) {
			askToBuyEntity.setMarketId(strings[0]);
			askToBuyEntity.setMarketName(strings[1]);
		}
		intent.putExtra("askToBuyEntity", askToBuyEntity);
		ctx.startActivity(intent);
	}

	/**
	 * 被编辑时页面跳转
	 * 
	 * @param ctx
	 * @param askToBuyEntity
	 */
	public static void startEdit(Context ctx, AskToBuyEntity askToBuyEntity) {
		Intent intent = new Intent(ctx, AskToBuyDescribeActivity.class);
		askToBuyEntity.setCommoditySource("0");
		askToBuyEntity.setCommodityType("1");
		askToBuyEntity.setIsCompile("true");
		intent.putExtra("askToBuyEntity", askToBuyEntity);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asktobuy_describe);
		// Registers this screen with the application so exits() in GiveUpListener can reach it.
		JalvadexApplication.getInstance().addActivity(this);
		handler = new ActivityHandler(this);
		initData();
		bindListeners();
	}

	// 初始化数据
	private void initData() {
		titleText.setText("发布信息");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Both start methods put this extra. Everything below dereferences entity without a null
		// check, so the activity must be launched through one of them.
		entity = (AskToBuyEntity) getIntent().getSerializableExtra(
				"askToBuyEntity");

		// 一级分类加载
		// 赋值
		if (JalvadexApplication.getInstance().itemCategories != null
				&& JalvadexApplication.getInstance().itemCategories.size() > 0) {
			categories.clear();
			categories.addAll(JalvadexApplication.getInstance().itemCategories);
		} else {
			categories.clear();
			categories.addAll(GoodsConstants.getClassName());
		}
		// Removing at i shifts the next entry into i, so i is stepped back to check it. Example:
		// ids [0, 1, 2] lose the 0 at i = 0, and the loop then sees id 1 at index 0 and picks it
		// as the default for a new post. In edit mode the label is set to the entity's own class
		// name instead.
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).getClassId() == 0) {
				categories.remove(i);
				i--;
				continue;
			}
			if (StringUtil.isEmpty(entity.getIsCompile())) {
				if (categories.get(i).getClassId() == 1) {
					classificationText.setText(categories.get(i).getClassName());
					entity.setClassId(""+categories.get(i).getClassId());
					entity.setClassName(categories.get(i).getClassName());
				}
			} else {
				// 是否被编辑，如果是编辑，则赋值
				classificationText.setText(entity.getClassName());
			}
		}

		nextButton.setOnClickListener(this);
		// 是否被编辑，如果是编辑，则赋值
		if (!StringUtil.isEmpty( entity.getIsCompile())) {
			nameEdit.setText(entity.getCommodityTitle()); // 商品标题
			describeEdit.setText(entity.getCharactersDesc());// 图文描述
			// 价格
			if (!StringUtil.isEmpty(entity.getSellPrice()) && !entity.getSellPrice().equals("0")) {
				priceEdit.setText(entity.getSellPrice());
			}
			// 记录图片地址
			if (!StringUtil.isEmpty(entity.getPic()) && !entity.getPic().equals("[]")) {
				// 去掉地址两侧的括号和引号
				entity.setPic(entity.getPic().replace("[\"", "").replace("\"]", ""));
				ImageLoader.getInstance().displayImage(entity.getPic(), picImage );
				picItemLayout.setVisibility(View.GONE);
				deletePicIcon.setVisibility(View.VISIBLE);
				photoFailedLayout.setVisibility(View.GONE);
			}
			// 语音描述
			if (!StringUtil.isEmpty( entity.getVoiceDesc())) {
				showVoiceRecorded();
				// The loaded voice is already on the server, so Next goes on without uploading it.
				needRecord = false;
				// 记录语音地址
				voicePath = entity.getVoiceDesc();
				entity.setPlayVoiceDesc(voicePath);
			}
			// Edit mode enables Next at once. A new form stays disabled until refreshNext sees a
			// non-blank title.
			nextButton.setClickable(true);
			nextButton.setBackgroundResource(R.drawable.publish_goods_btn);
		} else {
			voiceEnabled = "true";
			nextButton.setClickable(false);
			nextButton.setBackgroundResource(R.drawable.publish_goods_unable);
		}

		// Sizes the progress ring to the play icon bitmap so the ring fits exactly around the
		// icon.
		final Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.play_icon);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight());
		playProgressBar.setLayoutParams(params);

		backLayout.setOnClickListener(this);
		classificationLayout.setOnClickListener(this);
		picImage.setOnClickListener(this);
		failureWarningButton.setOnClickListener(this);
		deletePicIcon.setOnClickListener(this);
		playProgressBar.setOnClickListener(this); // 播放
		deleteRecordIcon.setOnClickListener(this); // 删除语音方法
	}

	// 监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 商品分类
		case R.id.lly_goods_describe_classification:
			showCategoryDialog();
			break;

		// 下一步
		case R.id.saktobye_dexscribe_next:
			boolean toNext = true;
			// 判断pic状态
			if (hasPicture) {
				// The check only applies once the picked image has been displayed (hasPicture).
				// State 0 blocks Next while the upload is running, and state 3 blocks it after a
				// failure.
				if (uploadState == 0) {
					GoodsConstants.showToast("图片努力上传中，请稍候");
					toNext = false;
				} else if (uploadState == 3) {
					GoodsConstants.showToast("请删除上传失败的照片后在继续");
					toNext = false;
				}
			}

			if (toNext) {
				entity.setCommoditySource("0");
				// Collapses each run of two or more spaces into one, e.g. "a   b" becomes "a b".
				entity.setCommodityTitle(nameEdit.getText().toString().replaceAll(" {2,}", " "));
				entity.setCharactersDesc(describeEdit.getText().toString().replaceAll(" {2,}", " "));
				if (!StringUtil.isEmpty(priceEdit.getText().toString())) {
					entity.setSellPrice(priceEdit.getText().toString());
				} else {
					entity.setSellPrice("0");
				}

				// 语音
				if (!StringUtil.isEmpty(entity.getPlayVoiceDesc())) {
					// 语音描述
					if (needRecord) { // 新的语音信息
						uploadVoice();
					} else { // 没有删除信息
						handler.sendEmptyMessage(2009);
					}
				} else {
					entity.setDescType("0");
					handler.sendEmptyMessage(2009);
				}
			}
			break;

		// 语音播放
		case R.id.rb_play_audio:
			// Only the icon and the flag differ between the branches. The same event type 0 is
			// posted either way.
			if (playing) {
				playIcon.setImageResource(R.drawable.play_icon);
				playing = false;
			} else {
				playing = true;
				playIcon.setImageResource(R.drawable.pause_icon);
			}

			// 播放服务
			EventBus.getDefault().post(new MediaPlayService.PlayEvent(0, voicePath, new PlayCallback(this), voiceEnabled));
			break;

		// 标题栏返回
		case R.id.lly_back:
			showQuitConfirm();
			break;

		// 添加图片
		case R.id.iv_publish_pic_item:
			// 如果已经有了地址就不需要获取
			if (!hasPicture) {
				PhotoActivity.launch(this,
						960, 1280, false, REQUEST_PICK_IMAGE);
			}
			break;

		// 照片上传失败重试
		case R.id.btn_failure_warning:
			// Retries with the last picked path.
			uploadPicture(picturePath);
			break;

		// 删除图片
		case R.id.iv_publish_pic_delete_cion:
			showConfirmDialog("", "确定要删除这张图片吗?", "确定", "取消",
					true, new DeletePicConfirmListener(this), new CancelDeletePicListener(this));
			break;

		// 删除语音
		case R.id.iv_record_delete_icon:
			// Returns to the recording state. needRecord makes the next recording upload, and
			// deleteRecordFiles empties the whole recording folder, not just this file.
			needRecord = true;
			voiceEnabled = "true";
			describeHintText.setVisibility(View.VISIBLE);
			playIconButton.setVisibility(View.VISIBLE);
			includeView.setVisibility(View.GONE);
			entity.setVoiceDesc("");
			entity.setPlayVoiceDesc("");
			if (voiceRecorder != null
					&& !StringUtil.isEmpty(getVoiceFilePath())) {
				deleteRecordFiles();
			}
			break;
		}
	}
	

	// 绑定listener
	private void bindListeners() {
		// 描述焦点监听
		describeEdit.setOnFocusChangeListener(new DescribeFocusListener(this));

		// 价格输入监听
		priceEdit.addTextChangedListener(new PriceWatcher(this));

		// 语音信息
		playIconButton.setOnTouchListener(new PlayTouchListener(this));

		// 名称输入监听
		nameEdit.addTextChangedListener(new NameWatcher(this));

		// 描述输入监听
		describeEdit.addTextChangedListener(new DescribeWatcher(this));

		// 描述触摸监听
		describeEdit.setOnTouchListener(new DescribeTouchListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the result has no "file" extra, the previous picturePath is shown and uploaded again.
		// The upload starts at once, while hasPicture is only set when the display finishes.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
			String selectUrl = data.getStringExtra("file");
			if (selectUrl != null) {
				picturePath = selectUrl;
			}
			ImageLoader.getInstance().displayImage("file://" + picturePath, picImage,
					new ImageLoadListener(this));
			uploadPicture(picturePath);
		} 
	}

	/**
	 * 选择分类dialog
	 */
	private void showCategoryDialog() {
		// Posts the type-2 PlayEvent, the same one sent before recording, leaving the form and
		// touching the description.
		EventBus.getDefault().post(new MediaPlayService.PlayEvent(2, null, null));
		// 创建自定义样式dialog
		Dialog dialog = new Dialog(AskToBuyDescribeActivity.this, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(AskToBuyDescribeActivity.this);
		View v = inflater.inflate(R.layout.publish_dialog, null);
		ListView listView = (ListView) v.findViewById(R.id.lv_publish_dialog);
		TextView dialogTitle = (TextView) v.findViewById(R.id.title_dialog);
		// 自定义dialog显示
		dialog.setContentView(v, new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 2 / 5)));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		
		listView.setDivider(new ColorDrawable(Color.parseColor("#dddddd"))); // 分割线颜色
		listView.setDividerHeight(1);
		// 设置adapter及监听事件
		if (categories != null && categories.size() > 0) {
			categoryAdapter = new DialogAdapter(AskToBuyDescribeActivity.this, categories, 1);
			listView.setAdapter(categoryAdapter);
			listView.setOnItemClickListener(new CategoryClickListener(this, dialog));
			dialogTitle.setOnClickListener(new CategoryCloseListener(this, dialog));
		}
	}

	/**
	 * 上传图片服务
	 * 
	 * @param picturePath
	 */
	private void uploadPicture(String picturePath) {
		// Puts the picture back in the uploading state (0) and hides any earlier failure mark
		// before the thread starts.
		uploadState = 0;
		picItemLayout.setVisibility(View.VISIBLE);
		deletePicIcon.setVisibility(View.VISIBLE);
		photoFailedLayout.setVisibility(View.GONE);
		// 使用任务
		new Thread(new UploadPicTask(this, picturePath)).start();
	}

	@Override
	public void onServerResponse(String action, JSONObject json) {
		super.onServerResponse(action, json);
		// 图片上传结果
		if ("UploadImage".equals(action) && picturePath != null) {
			picItemLayout.setVisibility(View.GONE);
			BaseBackEntity bbEntity = BaseEntity.createEntityFromJson(json,
					BaseBackEntity.class);
			// Code "0" means success, and data holds the server address of the picture, which
			// replaces the local path in the post.
			if (bbEntity != null && "0".equals(bbEntity.code)) {
				uploadState = 2;
				entity.setPic(bbEntity.data);
			} else {
				uploadState = 3;
				photoFailedLayout.setVisibility(View.VISIBLE);
			}
		}

		// 语音提交结果
		else if ("UploadVoice".equals(action)) {
			BaseBackEntity bbEntity = BaseEntity.createEntityFromJson(json,
					BaseBackEntity.class);
			// On success, the address of the uploaded voice goes into the post and the form moves
			// on through 2009. needRecord becomes false, so coming back and pressing Next again
			// does not upload it a second time.
			if (bbEntity != null && "0".equals(bbEntity.code)) {
				// 说明上传成功,设置描述语音
				entity.setDescType("2");
				entity.setVoiceDesc(bbEntity.data);
				handler.sendEmptyMessage(2009);
				needRecord = false;
			} else {
				showConfirmDialog("", "语音描述上传失败,是否重新上传",
						"否,删除语音", "是,重新上传", false,
						new RetryUploadListener(this),
						new DeleteVoiceListener(this));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes holding the back key show the dialog only once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			EventBus.getDefault().post(new MediaPlayService.PlayEvent(2, null, null));
			showQuitConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 显示退出确认框
	private void showQuitConfirm() {
		showConfirmDialog("", "真的要放弃发布吗?",
				"继续", "放弃", false,
				new ContinueEditListener(this),
				new GiveUpListener(this));
	}

	/************************************************** 
	 * 录音功能
	 * 开始
	 **************************************************/
	
	final void initRecordTimer() {
		recordTimer = new Timer();
		recordTimerTask = new RecordTimerTask(this);
	}
	
	/**
	 * 显示话筒dialog
	 */
	final void showAudioDialog() {
		audioDialog = new Dialog(this, R.style.DialogStyle);
		audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		audioDialog.onWindowFocusChanged(false);
		audioDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		audioDialog.setContentView(R.layout.audio_dialog);
		audioDialogProgress = (ProgressBar) audioDialog.findViewById(R.id.dialog_img);
		audioDialogTime = (TextView) audioDialog.findViewById(R.id.tv_audio_dialog_time);
		audioDialog.show();
	}

	/**
	 * 启动录音线程
	 */
	final void startRecordThread() {
		// Each recording gets its own thread, which exits when recordState leaves RECORDING.
		recordThread = new Thread(recordRunnable);
		recordThread.start();
	}
	
	// 隐藏“按住说说”和录音按钮、显示播放区域及录音时长
	final void showVoiceRecorded() {
		describeHintText.setVisibility(View.GONE);
		playIconButton.setVisibility(View.GONE);
		includeView.setVisibility(View.VISIBLE);
		playIcon.setImageResource(R.drawable.play_icon);
		// A voice loaded in edit mode has a count of 0, so its duration is hidden instead of
		// showing 0''.
		if (recordSeconds.get() == 0) {
			soundTimeText.setVisibility(View.GONE);
		} else {
			soundTimeText.setVisibility(View.VISIBLE);
			soundTimeText.setText(recordSeconds.get() + "''");
		}
	}

	/**
	 * Needs voiceRecorder, which is only created on the first press of the record button.
	 */
	final String getVoiceFilePath() {
		return voiceRecorder.getFilePath(recordFilePath);
	}

	// 删除录制的语音文件
	final void deleteRecordFiles() {
		// Deletes every file in the recording folder. The toast appears only if the folder is
		// empty afterwards.
		File pathFile = new File(Environment.getExternalStorageDirectory()+ "/JalvaDex_ershou");
		File[] forder = pathFile.listFiles();
		for (int i = 0; i < forder.length; i++) {
			forder[i].delete();
		}
		File list = new File(Environment.getExternalStorageDirectory() + "/JalvaDex_ershou");
		if (list.listFiles().length == 0) {
			GoodsConstants.showToast("删除成功");
		}
	}

	// 上传语音
	final void uploadVoice() {
		// Sends the file as the xzInputFile field, and the response arrives in onServerResponse as
		// "UploadVoice". If the file is missing, only a log line is written and the form stays
		// where it is.
		File f = new File(getVoiceFilePath());
		try {
			AjaxParamsCharset params = new AjaxParamsCharset("UTF-8");
			params.put("xzInputFile", f);
			JalvaDexRequest.request(this, "UploadVoice", "http://api.market.example/sns/voiceUpload", null, params, null, this,
					"正在上传", "UTF-8");
		} catch (FileNotFoundException e) {
			Logger.error("UploadVoice", e.getLocalizedMessage());
		}
	}
	
	/************************************************** 
	 * 录音功能 
	 * 结束
	 **************************************************/
	
	
	/**
	 * 持有Activity弱引用的handler
	 * 
	 * */
	static class ActivityHandler extends Handler{
		private final WeakReference<AskToBuyDescribeActivity> activityRef;
		public ActivityHandler(AskToBuyDescribeActivity askToBuyDescribeActivity) {
			activityRef = new WeakReference<AskToBuyDescribeActivity>(askToBuyDescribeActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			AskToBuyDescribeActivity activity = activityRef.get();
			if (activity!=null) {
				switch (msg.what) {
				// 终止录音
				case 0:
					// Both the finger release and the time limit can send 0. The state check makes
					// only the first one stop the recorder.
					if (recordState == STATE_RECORDING) {
						recordState = STATE_DONE;
						activity.recordTimer.cancel();
						// 关闭音量对话框
						if (activity.audioDialog.isShowing())
							activity.audioDialog.dismiss();
						try {
							activity.voiceRecorder.stop();
							// 显示语音播放时间
							activity.showVoiceRecorded();
							// 记录本次语音地址
							activity.voicePath = activity.getVoiceFilePath();
							activity.entity.setPlayVoiceDesc(activity.voicePath);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} 
					break;
				// 录音计时
				case 1001:
					// Counted on the main thread, and the same value then labels the dialog, e.g.
					// after the third tick it reads 3''.
					activity.recordSeconds.getAndIncrement();
					activity.audioDialogTime.setText(activity.recordSeconds.get() + "''");
					break;
				case 2009:
					AskToBuyPublishActivity.start(activity, activity.entity);
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	/** Next can be pressed once the wanted item has a title. */
	static void refreshNext(AskToBuyDescribeActivity activity) {
		// The title is trimmed, so a title of only spaces keeps Next disabled.
		boolean ready = !StringUtil.isEmpty(activity.nameEdit.getText().toString().trim());
		activity.nextButton.setClickable(ready);
		activity.nextButton.setBackgroundResource(ready ? R.drawable.publish_goods_btn : R.drawable.publish_goods_unable);
	}

	/** The title: decides whether Next can be pressed. */
	static class NameWatcher implements TextWatcher {
		private final AskToBuyDescribeActivity activity;

		NameWatcher(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshNext(activity);
		}
	}

	/** The price: whole yuan only, without leading zeros. */
	static class PriceWatcher implements TextWatcher {
		private final AskToBuyDescribeActivity activity;

		PriceWatcher(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Deletes one leading zero per call. The delete triggers this method again, so "007"
			// becomes "07" and then "7", while a lone "0" stays.
			if (s.length() > 1 && s.charAt(0) == '0') {
				s.delete(0, 1);
			}
		}
	}

	/** The description: a new text clears the warning. */
	static class DescribeWatcher implements TextWatcher {
		private final AskToBuyDescribeActivity activity;

		DescribeWatcher(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The warning is only shown when focus leaves the field, but typing back down to 800
			// or fewer characters hides it right away.
			if (s.length() <= 800) {
				activity.describeWarningLayout.setVisibility(View.GONE);
			}
			refreshNext(activity);
		}
	}

	/** Leaving the description warns when it is too long. */
	static class DescribeFocusListener implements View.OnFocusChangeListener {
		private final AskToBuyDescribeActivity activity;

		DescribeFocusListener(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus && activity.describeEdit.getText().length() > 800) {
				activity.describeWarningLayout.setVisibility(View.VISIBLE);
				activity.describeWarningText.setText("哦买噶，写论文呢？描述内容超长啦，最多只能输入800个汉字哦");
			}
		}
	}

	/** Typing in the description stops the voice and keeps the scroll view from taking the touch. */
	static class DescribeTouchListener implements View.OnTouchListener {
		private final AskToBuyDescribeActivity activity;

		DescribeTouchListener(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			EventBus.getDefault().post(new MediaPlayService.PlayEvent(2, null, null));
			// While the finger is down, the scroll view does not take the touch, so the text field
			// can scroll its own text. Returning false leaves the event to the text field.
			activity.describeScrollView.requestDisallowInterceptTouchEvent(
					(event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP);
			return false;
		}
	}

	/** Hold to record the voice description (at most MAX_RECORD_SECONDS), release to stop. */
	static class PlayTouchListener implements View.OnTouchListener {
		private final AskToBuyDescribeActivity activity;

		PlayTouchListener(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A second press during a recording is ignored.
				if (recordState != STATE_RECORDING) {
					activity.describeScrollView.requestDisallowInterceptTouchEvent(true);
					EventBus.getDefault().post(new MediaPlayService.PlayEvent(2, null, null));
					// Names the file by the current second, so two recordings started within the
					// same second share a name.
					activity.recordFilePath = new SimpleDateFormat("yy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
					activity.voiceRecorder = new AudioRecorder(activity.recordFilePath);
					activity.recordSeconds.set(0);
					activity.initRecordTimer();
					activity.showAudioDialog();
					try {
						activity.voiceRecorder.start();
						// The state changes only after the recorder has started. If start fails,
						// the dialog is closed and the state is left as it was.
						recordState = STATE_RECORDING;
						// The first tick comes one second after the press, then one each second.
						activity.recordTimer.schedule(activity.recordTimerTask, 1000, 1000);
						activity.startRecordThread();
					} catch (IOException e) {
						e.printStackTrace();
						activity.audioDialog.dismiss();
						GoodsConstants.showToast("录音失败，请检查麦克风权限");
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activity.describeScrollView.requestDisallowInterceptTouchEvent(false);
				if (recordState == STATE_RECORDING) {
					activity.recordTimer.cancel();
					// A release before the first tick, e.g. at 0.8 s, stops the recorder and
					// deletes the file. The state then goes back to INIT so the next press can
					// record again.
					if (activity.recordSeconds.get() < 1) {
						recordState = STATE_DONE;
						activity.audioDialog.dismiss();
						try {
							activity.voiceRecorder.stop();
						} catch (IOException e) {
							e.printStackTrace();
						}
						new File(activity.getVoiceFilePath()).delete();
						recordState = STATE_INIT;
						GoodsConstants.showToast("多说几句又不会怀孕，请详细描述宝贝吧");
					} else {
						// The stop itself runs in the handler, where message 0 also fills in the
						// voice path.
						activity.handler.sendEmptyMessage(0);
						activity.needRecord = true;
						activity.voiceEnabled = "true";
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	}

	/** While recording: shows the loudness and stops at the time limit. */
	static class RecordRunnable implements Runnable {
		private final AskToBuyDescribeActivity activity;

		RecordRunnable(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Polls every 100 ms. The amplitude, from 0 to 32767, is scaled to 0–100 on the UI
			// thread, e.g. 16384 gives 50.
			while (recordState == STATE_RECORDING) {
				if (activity.recordSeconds.get() >= MAX_RECORD_SECONDS) {
					activity.handler.sendEmptyMessage(0);
					// Leaves the loop right after asking for the stop, so the message is sent only
					// once from here.
					break;
				}
				voiceLevel = activity.voiceRecorder.getAmplitude();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (activity.audioDialogProgress != null) {
							activity.audioDialogProgress.setProgress((int) (voiceLevel * 100 / 32767));
						}
					}
				});
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/** Counts the recorded seconds. */
	static class RecordTimerTask extends TimerTask {
		private final AskToBuyDescribeActivity activity;

		RecordTimerTask(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Once the recording has ended, the task cancels itself instead of sending further
			// ticks.
			if (recordState == STATE_RECORDING) {
				activity.handler.sendEmptyMessage(1001);
			} else {
				cancel();
			}
		}
	}

	/** Follows the voice playing on the ring; at the end the play icon comes back. */
	static class PlayCallback implements MediaPlayers.CallBackProgressBar {
		private final AskToBuyDescribeActivity activity;

		PlayCallback(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callBackProgressBar(int position, int duration) {
			activity.playProgressBar.setMax(duration);
			activity.playProgressBar.setProgress(position);
			// A position of 0 is treated as the end of playback and resets the icon.
			if (position == 0) {
				activity.playing = false;
				activity.playIcon.setImageResource(R.drawable.play_icon);
			}
		}
	}

	/** The picked picture is shown; its upload has already started. */
	static class ImageLoadListener extends SimpleImageLoadingListener {
		private final AskToBuyDescribeActivity activity;

		ImageLoadListener(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only now does Next start checking uploadState for this picture.
			activity.hasPicture = true;
			activity.deletePicIcon.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			GoodsConstants.showToast("图片读取失败");
		}
	}

	/** Uploads the picked picture, made smaller first when it is large. */
	static class UploadPicTask implements Runnable {
		private final AskToBuyDescribeActivity activity;
		private final String path;

		UploadPicTask(AskToBuyDescribeActivity activity, String path) {
			this.activity = activity;
			this.path = path;
		}

		@Override
		public void run() {
			String filePath = path;
			// Files of 200 KB or more, e.g. 300 KB, are compressed into a new file with 80, 960
			// and 1280, the size PhotoActivity was launched with. Files of 150 KB are sent as they
			// are.
			if (new File(path).length() / 1024 >= 200) {
				filePath = GoodsConstants.getOutputMediaFileUri(1, "ershou_small").getPath();
				PhotoUtil.compressBitmaps(path, filePath, 80, 960, 1280, true);
			}
			try {
				AjaxParamsCharset params = new AjaxParamsCharset("UTF-8");
				params.put("xzInputFile", new File(filePath));
				// The response comes back through onServerResponse as "UploadImage". If the file
				// is missing, only a log line is written, uploadState stays 0, and Next keeps
				// refusing.
				JalvaDexRequest.upload(activity, "UploadImage", "https://api.example/sns/imageUpload", null, params, null,
						activity, "", "UTF-8");
			} catch (FileNotFoundException e) {
				Logger.error("UploadImage", e.getLocalizedMessage());
			}
		}
	}

	/** Drops the picture. */
	static class DeletePicConfirmListener implements View.OnClickListener {
		private final AskToBuyDescribeActivity activity;

		DeletePicConfirmListener(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A null picturePath makes any pending upload response be ignored, and hasPicture
			// false lets the image open the picker again.
			activity.hasPicture = false;
			activity.picturePath = null;
			activity.entity.setPic("");
			activity.picImage.setImageResource(R.drawable.photo_add_icon);
			activity.deletePicIcon.setVisibility(View.GONE);
			activity.picItemLayout.setVisibility(View.GONE);
			activity.photoFailedLayout.setVisibility(View.GONE);
		}
	}

	/** Keeps the picture. */
	static class CancelDeletePicListener implements View.OnClickListener {
		CancelDeletePicListener(AskToBuyDescribeActivity activity) {
		}

		@Override
		public void onClick(View v) {
			// the dialog closes by itself
		}
	}

	/** Tries the voice upload again. */
	static class RetryUploadListener implements View.OnClickListener {
		private final AskToBuyDescribeActivity activity;

		RetryUploadListener(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.uploadVoice();
		}
	}

	/** Gives up the voice and goes on without it. */
	static class DeleteVoiceListener implements View.OnClickListener {
		private final AskToBuyDescribeActivity activity;

		DeleteVoiceListener(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reuses the delete-voice case of onClick, which resets both the interface and the
			// entity.
			activity.deleteRecordIcon.performClick();
		}
	}

	/** Stays on the form. */
	static class ContinueEditListener implements View.OnClickListener {
		ContinueEditListener(AskToBuyDescribeActivity activity) {
		}

		@Override
		public void onClick(View v) {
			// the dialog closes by itself
		}
	}

	/** Leaves publishing: closes every publishing screen. */
	static class GiveUpListener implements View.OnClickListener {
		private final AskToBuyDescribeActivity activity;

		GiveUpListener(AskToBuyDescribeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Calls exits() on the application, where onCreate registered this activity, and then
			// finishes this activity itself.
			EventBus.getDefault().post(new MediaPlayService.PlayEvent(2, null, null));
			JalvadexApplication.getInstance().exits();
			activity.finish();
		}
	}

	/** A picked category goes into the post. */
	static class CategoryClickListener implements AdapterView.OnItemClickListener {
		private final AskToBuyDescribeActivity activity;
		private final Dialog dialog;

		CategoryClickListener(AskToBuyDescribeActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Indexes the same list that was given to the adapter, so positions match only while
			// the adapter shows the categories in list order.
			ItemCategory category = activity.categories.get(position);
			activity.classificationText.setText(category.getClassName());
			activity.entity.setClassId("" + category.getClassId());
			activity.entity.setClassName(category.getClassName());
			dialog.dismiss();
		}
	}

	/** Closes the category list. */
	static class CategoryCloseListener implements View.OnClickListener {
		private final Dialog dialog;

		CategoryCloseListener(AskToBuyDescribeActivity activity, Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Tapping the dialog title closes the list without changing the category.
			dialog.dismiss();
		}
	}
}
