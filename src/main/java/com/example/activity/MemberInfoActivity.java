/*
 * Shows the signed-in user's member profile, loads it from the server and lets the user edit and
 * submit it. onCreate binds the views and shows a progress dialog, then sends a read request
 * through ProtocolMemberInfo; the delegate callbacks store their result in fields and post a code
 * to handler, which updates the UI on the main thread. Tapping the edit label unlocks the fields,
 * and the finish label sends either a create or an update request, chosen by newMemberFlag and
 * userId, which only handler case 0 changes. The birthday row opens a date picker whose choice is
 * written back as a zero-padded year-month-day string.
 */
package com.example.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.MemberInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolExit;
import com.example.protocols.ProtocolMemberInfo;
import com.example.view.MyProgressDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoActivity extends Activity implements View.OnClickListener,
		ProtocolMemberInfo.ProtocolMemberInfoDelegate, ProtocolExit.ProcotolExitDelegate {
	private MyProgressDialog progressDialog;
	private TextView tvEdit;
	private TextView tvSubmit;
	/**
	 * Written by getMemberInfoSuccess just before it posts code 0, so handler case 0 reads the
	 * latest loaded profile.
	 */
	private MemberInfo memberInfo;
	/**
	 * Shared by every failure callback; handler case 1 shows whatever value was written last.
	 */
	private String errorMessage;
	private String userId;
	/**
	 * Stays true, so a save creates a record, until a load returns a non-empty userId.
	 */
	private boolean newMemberFlag = true;
	private EditText tvRealName;
	private EditText tvTelNo;
	private EditText tvCity;
	/**
	 * Hidden holder for the sex code. The toggle writes "1" or "2" into it, and saveMember and
	 * setEditMode read it back.
	 */
	private EditText tvSex;
	private EditText tvMail;
	private EditText tvQqNo;
	private EditText tvWork;
	private EditText tvWeixinNo;
	private View birthDay;
	private View layout;
	private TextView tvBirthDay;
	private ImageView pickBirthDay;
	private ToggleButton togglebutton;
	/**
	 * Created on the main thread during construction, so handleMessage runs there even if a
	 * delegate callback arrives on another thread. Code 0 fills the form, 1 shows errorMessage and
	 * 2 clears the stored user info and closes the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				// The form is refilled in read-only mode, so after a successful save the fields
				// lock again.
				setEditMode(false);
				if (memberInfo != null) {
					if (memberInfo.getRealName() != null) {
						tvRealName.setText(memberInfo.getRealName());
					}
					if (memberInfo.getPhone() != null) {
						tvTelNo.setText(memberInfo.getPhone());
					}
					if (memberInfo.getUserBirthday() != null) {

						tvBirthDay.setText(memberInfo.getUserBirthday());
					}
					if (memberInfo.getCity() != null) {
						tvCity.setText(memberInfo.getCity());
					}
					if ((memberInfo.getSex() + "") != null) {
						tvSex.setText(memberInfo.getSex() + "");
						// The toggle is checked only for "1"; any other value, including an empty
						// one, shows the female label.
						togglebutton.setChecked("1".equals(Tools.getTextValue(tvSex)));
						if (Tools.getTextValue(tvSex) != null) {
							if ("1".equals(Tools.getTextValue(tvSex))) {
								togglebutton.setText("男");
							} else {
								togglebutton.setText("女");
							}
						}
					}
					if (memberInfo.getMail() != null) {
						tvMail.setText(memberInfo.getMail());
					}
					if (memberInfo.getQqNo() != null) {
						tvQqNo.setText(memberInfo.getQqNo());
					}
					if (memberInfo.getWork() != null) {
						tvWork.setText(memberInfo.getWork());
					}
					if (memberInfo.getWeiXinNo() != null) {
						tvWeixinNo.setText(memberInfo.getWeiXinNo());
					}
					// 如果倒回的数据中UserId为空，说明是增加，而不是修改
					if (memberInfo.getUserId() != null
							&& !"".equals(memberInfo.getUserId())) {
						// Keeping the server's id switches later saves to the update branch of
						// saveMember.
						userId = memberInfo.getUserId();
						newMemberFlag = false;
					}
				}
				break;
			case 1:
				progressDialog.cancel();
				MyToast.ShowToast(MemberInfoActivity.this, errorMessage);
				break;
			case 2:
				progressDialog.cancel();
				Tools.getInstance().setUserInfo("", "未登录");
				Tools.getInstance().setLogin(true);
				finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		findView();
		// findView must run first: it creates progressDialog and binds every field that the
		// callbacks triggered by this request will touch.
		getNetWork();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Seeds the picker with today's date, so the first dialog opens on the current day.
		setDateTime();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();

		View bar = this.findViewById(R.id.in_memberbar);
		TextView tvTitle = (TextView) bar.findViewById(R.id.tv_title);
		tvTitle.setText("会员资料");
		TextView tvBack = (TextView) bar.findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		tvEdit = (TextView) bar.findViewById(R.id.tv_login);
		tvEdit.setText("编辑");
		tvEdit.setVisibility(View.VISIBLE);
		tvEdit.setOnClickListener(this);
		tvSubmit = (TextView) bar.findViewById(R.id.tv_finish);
		tvSubmit.setText("完成");
		tvSubmit.setOnClickListener(this);

		View vRealName = this.findViewById(R.id.in_member2);
		TextView tvRealNameTitle = (TextView) vRealName
				.findViewById(R.id.title);
		tvRealNameTitle.setText("车主名字：");
		tvRealName = (EditText) vRealName.findViewById(R.id.itemText);
		tvRealName.setHint("请填写真实姓名（必填）");

		View vTelNo = this.findViewById(R.id.in_member3);
		TextView tvTelTitle = (TextView) vTelNo.findViewById(R.id.title);
		tvTelTitle.setText("联系电话：");
		tvTelNo = (EditText) vTelNo.findViewById(R.id.itemText);
		tvTelNo.setHint("请填写电话号码（必填）");

		birthDay = this.findViewById(R.id.in_member4);
		TextView tvBirthDayTitle = (TextView) birthDay
				.findViewById(R.id.title);
		tvBirthDayTitle.setText("车主生日：");
		tvBirthDay = (TextView) birthDay.findViewById(R.id.itemCont);
		pickBirthDay = (ImageView) birthDay.findViewById(R.id.pickdate);
		// The dialog is shown through dateandtimeHandler, so it opens after this click returns.
		// dataTextIndex is therefore already 0 by the time a date can be chosen.
		birthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dateandtimeHandler.sendMessage(new Message());
				dataTextIndex = 0;
			}
		});

		View vCity = this.findViewById(R.id.in_member5);
		TextView tvCityTitle = (TextView) vCity.findViewById(R.id.title);
		tvCityTitle.setText("所在城市：");
		tvCity = (EditText) vCity.findViewById(R.id.itemText);
		tvCity.setHint("请填写所在城市");

		View vSex = this.findViewById(R.id.in_member7);
		TextView tvSexTitle = (TextView) vSex.findViewById(R.id.title);
		tvSexTitle.setText("性别：");
		tvSex = (EditText) vSex.findViewById(R.id.itemText);
		tvSex.setHint("未设置");
		tvSex.setVisibility(View.GONE);
		togglebutton = (ToggleButton) vSex.findViewById(R.id.togglebutton);
		togglebutton.setVisibility(View.VISIBLE);
		togglebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (togglebutton.isChecked()) {
					// 被选中为男
					togglebutton.setText("男");
					tvSex.setText("1");
				} else {
					togglebutton.setText("女");
					tvSex.setText("2");
				}
			}
		});

		View vUserMail = this.findViewById(R.id.in_member8);
		TextView tvMailTitle = (TextView) vUserMail
				.findViewById(R.id.title);
		tvMailTitle.setText("邮箱：");
		tvMail = (EditText) vUserMail.findViewById(R.id.itemText);
		tvMail.setHint("请填写邮箱地址");

		View vUserQqNo = this.findViewById(R.id.in_member9);
		TextView tvQqNoTitle = (TextView) vUserQqNo.findViewById(R.id.title);
		tvQqNoTitle.setText("QQ号：");
		tvQqNo = (EditText) vUserQqNo.findViewById(R.id.itemText);
		tvQqNo.setHint("请填写QQ号码");

		View vUserWork = this.findViewById(R.id.in_member10);
		TextView tvWorkTitle = (TextView) vUserWork.findViewById(R.id.title);
		tvWorkTitle.setText("职业：");
		tvWork = (EditText) vUserWork.findViewById(R.id.itemText);
		tvWork.setHint("请填写工作职业");

		View vUserWeixinNo = this.findViewById(R.id.in_member11);
		TextView tvWeixinNoTitle = (TextView) vUserWeixinNo
				.findViewById(R.id.title);
		tvWeixinNoTitle.setText("微信号：");
		tvWeixinNo = (EditText) vUserWeixinNo.findViewById(R.id.itemText);
		tvWeixinNo.setHint("请填写微信号码");

		// Every field starts disabled until the edit label is tapped.
		setEditMode(false);
	}

	/**
	 * Reads the profile for the user name stored in Tools. The reply arrives through
	 * getMemberInfoSuccess or getMemberInfoFailed.
	 */
	private void getNetWork() {
		ProtocolMemberInfo protocol = new ProtocolMemberInfo()
				.setDelegate(this);
		JSONObject json = new JSONObject();
		try {
			json.put("globalUserId", Tools.getInstance().getUserName());
			json.put("messageId", "0004");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocol.setJsonToStr(json.toString());
		new HttpsNetWork().sendRestful(protocol, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_login:
			setEditMode(true);
			break;
		case R.id.tv_finish:
			saveMember();
			break;
		}
	}

	/**
	 * Builds one JSON request from the form. The messageId depends on newMemberFlag, and userId is
	 * added only when a load has supplied one. Any field whose Tools.getTextValue result is null
	 * is left out of the request, and password is always sent empty. The reply uses the same
	 * callbacks as the load, so a success refills the form and locks it.
	 */
	private void saveMember() {
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		ProtocolMemberInfo protocol = new ProtocolMemberInfo()
				.setDelegate(this);
		JSONObject json = new JSONObject();
		try {
			if (newMemberFlag) {
				json.put("messageId", "0001");
			} else {
				json.put("messageId", "0002");
			}
			if (userId != null && !"".equals(userId)) {
				json.put("userId", userId);
			}

			json.put("globalUserId", Tools.getInstance().getUserName());
			json.put("userName", Tools.getInstance().getUserName());
			if (Tools.getTextValue(tvRealName) != null) {
				json.put("realName", Tools.getTextValue(tvRealName));
			}
			if (Tools.getTextValue(tvTelNo) != null) {
				json.put("phone", Tools.getTextValue(tvTelNo));
			}
			if (Tools.getTextValue(tvBirthDay) != null) {
				json.put("userBirthday", Tools.getTextValue(tvBirthDay));
			}
			if (Tools.getTextValue(tvCity) != null) {
				json.put("city", Tools.getTextValue(tvCity));
			}
			json.put("password", "");
			if (Tools.getTextValue(tvSex) != null) {
				json.put("sex", Tools.getTextValue(tvSex));
			}
			if (Tools.getTextValue(tvMail) != null) {
				json.put("mail", Tools.getTextValue(tvMail));
			}
			if (Tools.getTextValue(tvQqNo) != null) {
				json.put("qqNo", Tools.getTextValue(tvQqNo));
			}
			if (Tools.getTextValue(tvWork) != null) {
				json.put("work", Tools.getTextValue(tvWork));
			}
			if (Tools.getTextValue(tvWeixinNo) != null) {
				json.put("weiXinNo", Tools.getTextValue(tvWeixinNo));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocol.setJsonToStr(json.toString());
		new HttpsNetWork().sendRestful(protocol, 1);
	}

	/**
	 * Switches the bar between the edit and finish labels and enables or disables every input
	 * together. It also refreshes the toggle label from tvSex, because setText on a ToggleButton
	 * can be replaced by its own on/off text when its state changes.
	 */
	private void setEditMode(Boolean editMode) {
		if (editMode) {
			tvSubmit.setVisibility(View.VISIBLE);
			tvEdit.setVisibility(View.GONE);
		} else {
			tvSubmit.setVisibility(View.GONE);
			tvEdit.setVisibility(View.VISIBLE);
		}

		tvRealName.setEnabled(editMode);
		tvTelNo.setEnabled(editMode);
		tvBirthDay.setEnabled(editMode);
		tvCity.setEnabled(editMode);
		tvSex.setEnabled(editMode);
		tvMail.setEnabled(editMode);
		tvQqNo.setEnabled(editMode);
		tvWork.setEnabled(editMode);
		tvWeixinNo.setEnabled(editMode);
		// Disabling the row blocks its click listener, so the date picker can open only in edit
		// mode.
		birthDay.setEnabled(editMode);
		togglebutton.setEnabled(editMode);
		if (Tools.getTextValue(tvSex) != null) {
			if ("1".equals(Tools.getTextValue(tvSex))) {
				togglebutton.setText("男");
			} else {
				togglebutton.setText("女");
			}
		}
	}

	/**
	 * Only stores the result and posts a code. All view changes happen in handler.
	 */
	@Override
	public void getMemberInfoSuccess(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getMemberInfoFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	/**
	 * A session error goes down the same toast path as an ordinary failure.
	 */
	@Override
	public void deptSessionException(String message) {
		this.errorMessage = message;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Code 2 clears the stored user info and closes the activity.
	 */
	@Override
	public void getProcotolExitSuccess() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void getProcotolExitFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	/**
	 * 日期
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * 选择的日期写入哪个文本框，0 为生日
	 */
	private int dataTextIndex = 0;

	private void setDateTime() {
		// 获取当前的年、月、日
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// DatePicker months are zero-based, so one is added. For example, mMonth 2 and mDay 7 give
		// the parts "03" and "07"; two-digit values are appended unpadded.
		final String newData = new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
		// Index 0 is the only target, so the birthday label is the only field a chosen date can
		// fill.
		if (dataTextIndex == 0) {
			tvBirthDay.setText(newData);
		}
	}

	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The chosen values are kept so the next opening of the dialog starts from them.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/** 创建一个Handler实例,把选择器显示处理它的handleMessage进行处理 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showDialog(DATE_DIALOG_ID);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID: // 日期
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID: // 日期
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
}
