/*
 * Shows a read-only summary of an item the user marked as sold: when it was marked, its picture,
 * title, condition, price and struck-through original price. start extracts these values from the
 * order JSON into intent extras, and initViews reads them back into the views. Taps go back, open
 * the payment account screen or open the product's detail page.
 */
package com.jd.jalvadex.ershou.orderform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.member.TenpayActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;

import org.json.JSONObject;

public class MarkDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private Button backButton;
	private TextView markTimeView;
	private TextView productTitleView;
	private EasyUserIconworkImageView productImageView;
	private TextView productLevelView;
	private TextView priceView;
	private TextView oldPriceView;
	private TextView payBarView;
	private RelativeLayout cargoDetailLayout;

    /**
     * Parsing stops at the first missing or malformed field and the exception is swallowed; the
     * extras set before that point remain and the activity still opens. For example, with no pics
     * array, the title, level, prices and commodityId extras are all absent.
     */
    public static void start(Context context, JSONObject jsonObject) {
		Intent intent = new Intent(context, MarkDetailActivity.class);
        
        try {
            
            // dealCreateTime is stored as an int number of seconds; initViews multiplies it by
            // 1000.
            intent.putExtra("time", jsonObject.optInt("dealCreateTime"));
            //解析json
            JSONObject commoditySnapshot = jsonObject.getJSONArray("tradeDetailVOList").getJSONObject(0)
                    .getJSONObject("commoditySnapshot");
            intent.putExtra("pic", commoditySnapshot.getJSONArray("pics").get(0).toString());
            intent.putExtra("title", commoditySnapshot.getString("charactersDesc"));
            // Levels 0 to 4 index the resource array directly, and any other number falls back to
            // entry 0; for example, "7" shows levels[0]. A value that is not a number throws and
            // ends parsing.
            int level = Integer.parseInt(commoditySnapshot.getString("consumeLevel"));
            String[] levels = context.getResources().getStringArray(R.array.consumeLevel);
            if(level >= 0 && level < 5){
                intent.putExtra("consumeLevel", levels[level]);
            }else{
                intent.putExtra("consumeLevel", levels[0]);
            }
            intent.putExtra("sellPrice", "￥"+commoditySnapshot.getString("sellPrice"));
            intent.putExtra("originalCost", "￥"+commoditySnapshot.getString("originalCost"));
            intent.putExtra("commodityId", commoditySnapshot.getString("commodityId"));
        } catch (Exception e) {
            ;
        }
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_markdetail);
		initViews();
		initBaseView();
		setListeners();
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("订单详情");
		backButton = (Button) findViewById(R.id.btn_back);
		markTimeView = (TextView) findViewById(R.id.tv_mark_time);
		productTitleView = (TextView) findViewById(R.id.tv_orderdetail_05_title);
		productImageView = (EasyUserIconworkImageView) findViewById(R.id.iv_orderdetail_05_img);
		productLevelView = (TextView) findViewById(R.id.tv_orderdetail_05_skuage);
		priceView = (TextView) findViewById(R.id.tv_orderdetail_price);
		oldPriceView = (TextView) findViewById(R.id.tv_orderdetail_oldprice);
		payBarView = (TextView) findViewById(R.id.tv_pay_bar);
		cargoDetailLayout = (RelativeLayout) findViewById(R.id.rl_cargodetial);

		// milliSecond is a long, so multiplying by 1000 cannot overflow the way int arithmetic
		// could. The date is formatted in the device's default time zone.
		long milliSecond = getIntent().getIntExtra("time", -1);
		java.text.DateFormat format = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		java.util.Date date = new java.util.Date(milliSecond * 1000);
		String strDate = format.format(date);
		markTimeView.setText("已于" + strDate + "标记已售出");
		
	    String title = getIntent().getStringExtra("title");
        // A missing or empty title shows the default description string instead.
        if(title == null || title.equals("")){
            productTitleView.setText(R.string.defaultdes);
        }else{
            productTitleView.setText(getIntent().getStringExtra("title"));
        }
		productImageView.startLoad(JDImageUtils.getTargetImageUrl(
				getIntent().getStringExtra("pic"), 30));
		productLevelView.setText(getIntent().getStringExtra("consumeLevel"));
		priceView.setText(getIntent().getStringExtra("sellPrice"));
		oldPriceView.setText(getIntent().getStringExtra("originalCost"));
		// setFlags replaces every paint flag with anti-aliasing plus strike-through, so the
		// original price is drawn crossed out.
		oldPriceView.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

	}

	public void setListeners() {
		titleView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		payBarView.setOnClickListener(this);
		cargoDetailLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		// Tapping the title acts like the back button.
		case R.id.tv_title:
			onBackPressed();
			break;
		case R.id.tv_pay_bar:
			// 跳转到财付通
			if (TextUtils.isEmpty(UserUtils.getUserInfo(this).cftAccount)) {
				TenpayActivity.start(this);
			} else {
				TenpayActivity.start(this);
			}
			break;
		case R.id.rl_cargodetial:
			// Uses the commodityId extra that start saved from the snapshot.
			CargoDetailActivity.launch(this, getIntent().getStringExtra("commodityId"));
		}

	}
}
