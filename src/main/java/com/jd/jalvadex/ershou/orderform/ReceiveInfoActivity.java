/*
 * Collects recipient details in four fields and enables the save button only once every field has
 * been seen non-empty. Each field's flag is updated when that field loses focus, and
 * updateSaveButton then recomputes the button state from all four flags. The header back control
 * sets result code 1001 with an extra before leaving.
 */
package com.jd.jalvadex.ershou.orderform;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

public class ReceiveInfoActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener
{	
	/**headerLayout**/
	private RelativeLayout headerLayout;
	private LinearLayout contentLayout;
	/**收件人控件**/
	private EditText nameEdit;
	/**联系方式**/
	private EditText phoneEdit;
	/**所在地区**/
	private TextView areaView;
	private EditText addressEdit;
	/**select**/
	private ImageView selectIcon;
	/**后退**/
	private TextView backView;
	private Button saveButton;
	
	/**
	 * These flags only ever turn true here; once a flag is set, nothing in this class sets it back
	 * to false.
	 */
	private boolean isFillName = false;
	private boolean isFillPhone = false;
	private boolean isFillArea = false;
	private boolean isFillAddress = false;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_receiveinfo);
		// Views must be looked up before initListeners attaches listeners to them.
		initViews();
		initListeners();
		afterInit();
	}

	private void initViews()
	{
		headerLayout = (RelativeLayout) findViewById(R.id.rl_receiveinfo_headercontainer);
		contentLayout = (LinearLayout) findViewById(R.id.ll_receivinfo_center);
		nameEdit = (EditText) findViewById(R.id.et_receivinfo_sjr);
		phoneEdit = (EditText) findViewById(R.id.et_receivinfo_lxdh);
		areaView = (TextView) findViewById(R.id.tv_receivinfo_szdq);
		addressEdit = (EditText) findViewById(R.id.et_receivinfo_xxdz);
		selectIcon = (ImageView) findViewById(R.id.iv_receivinfo_select);
		backView = (TextView) findViewById(R.id.tv_header_left_back);
		saveButton = (Button) findViewById(R.id.btn_receiveinfo_save);
	}

	private void initListeners()
	{
		// All four fields handled in onFocusChange are registered here.
		nameEdit.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		areaView.setOnFocusChangeListener(this);
		addressEdit.setOnFocusChangeListener(this);
		backView.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId())
		{
		case R.id.et_receivinfo_sjr:
			if(!hasFocus)
			{
				//focus lost
				String name = nameEdit.getText().toString();
				// The name is passed through StringUtil.clean rather than trim; any non-empty
				// result counts as filled.
				name = com.jd.jalvadex.core.util.StringUtil.clean(name);
				if(!"".equals(name))
				{
					isFillName = true;
				}
				// Called on every focus loss, even when the field stayed empty.
				updateSaveButton();
			}
			break;
		case R.id.et_receivinfo_lxdh:
			if(!hasFocus)
			{
				//focus lost
				String phone = phoneEdit.getText().toString().trim();
				if(!"".equals(phone))
				{
					isFillPhone = true;
				}
				updateSaveButton();
			}
			break;
		case R.id.tv_receivinfo_szdq:
			if(!hasFocus)
			{
				//focus lost
				String area = areaView.getText().toString().trim();
				// The area counts only when it is neither empty nor equal to the fixed prompt
				// literal.
				if(!"".equals(area) && !"请选择".equals(area))
				{
					isFillArea = true;
				}
				updateSaveButton();
			}
			break;
		case R.id.et_receivinfo_xxdz:
			if(!hasFocus)
			{
				//focus lost
				String address = addressEdit.getText().toString().trim();
				if(!"".equals(address))
				{
					isFillAddress = true;
				}
				updateSaveButton();
			}
			break;
		}
		
	}

	private void updateSaveButton() {
		// All four are required. For example, if name, phone and area are filled but the address
		// is not, the button stays disabled; the yellow background is applied only in the enabled
		// branch.
		boolean canSave =  isFillName && isFillPhone && isFillArea && isFillAddress ;
		if(canSave)
		{
			saveButton.setBackgroundResource(R.drawable.btn_receiveinfo_save_yellow);
			saveButton.setEnabled(true);
		}
		else
		{
			saveButton.setEnabled(false);
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_header_left_back:
			{
				Intent intent = new Intent();
				intent.putExtra("aaa", "OK");
				// The result is set before onBackPressed so that it is in place when the activity
				// finishes.
				setResult(1001,intent);
				onBackPressed();
				break;
			}
			
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Handles the back key here, then also passes it on to the superclass.
				onBackPressed();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
