/*
 * Shows and edits one user's car profile: model, plate number, last six chassis digits, one
 * insurance company code, a purchase date and three optional service dates. onCreate binds the
 * views and, for a logged-in user, asks for the stored car with messageId 0012. The delegate
 * callbacks post codes to the handler, which fills the form. The edit button unlocks the fields,
 * and the finish button sends a create (0009) or update (0010) request chosen by newCarFlag. The
 * four date rows share one DatePickerDialog, and dataTextIndex routes the picked date to the row
 * that opened it.
 */
package com.example.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.model.MyAutoCarInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolExit;
import com.example.protocols.ProtocolMyAutoCarInfo;
import com.example.view.MyProgressDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAutoCarActivity extends Activity implements View.OnClickListener, ProtocolMyAutoCarInfo.ProtocolMyAutoCarInfoDelegate, ProtocolExit.ProcotolExitDelegate{
	private TextView tvSubmit; //完成按钮
	private TextView tvEdit; //编辑按钮
	private EditText tvCarLicenseNo; //车牌号
	private EditText tvCarChassisNo6; //车架号后6位
	private EditText tvCarTypeName; //车型号名称
	private View buyDate; //爱车购买时间
	private View auditDate; //爱车年检代办时间
	private View driverAuditDate; //驾照年审时间
	private View roadFeeAuditDate; //路桥费代缴时间
	private TextView tvBuyDate; // 爱车购买时间
	private TextView tvAuditDate;
	private TextView tvDriverAuditDate;
	private TextView tvRoadFeeAuditDate;
	private CheckBox insuranceCheck1; //保险公司复选框（代码0）
	private CheckBox insuranceCheck2; //保险公司复选框（代码1）
	private CheckBox insuranceCheck3; //保险公司复选框（代码2）
	private CheckBox insuranceCheck4; //保险公司复选框（代码9）
	private CheckBox cbCarAudit; //车辆年检代办
	private CheckBox cbDriverAudit; //驾照年审代理
	private CheckBox cbRoadFeeAudit; //路桥费代缴
	/**
	 * Read from Tools' user name and sent as "userId" in both request kinds. The value "未登录" marks
	 * a logged-out user.
	 */
	private String userId;
	private String carId; //车辆ID。
	private String carSpecId; //车型ID号
	private String carName; // 车型号名称
	/**
	 * Last record handed to a success callback. Handler case 0 reads it, and a null record leaves
	 * the form as it was.
	 */
	private MyAutoCarInfo myAutoCarInfo;
	/**
	 * Written by every failure callback before it posts code 1, then shown as a toast by the
	 * handler.
	 */
	private String errorMessage; //错误信息
	private MyProgressDialog progressDialog;// 加载数据
	/**
	 * Turns false only when case 0 gets a non-null record, and decides between messageId 0009 and
	 * 0010 in saveCarInfo.
	 */
	private boolean newCarFlag = true; //true:新增车辆信息   false:修改车辆信息
	/**
	 * Delegate callbacks only store their result and post a what-code here, so all view updates
	 * run on the thread that owns this Handler. Codes: 0 loaded, 1 a request failed, 2 logged
	 * out, 3 saved.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://获取数据成功
					progressDialog.cancel();
					// A freshly loaded record is always shown read-only, whatever mode was active
					// before.
					setEditMode(false);
					// Null means the server holds no car, so newCarFlag stays true and the next
					// save creates one.
					if(myAutoCarInfo != null){
						newCarFlag = false;
						carId = myAutoCarInfo.getCarId();
						if(myAutoCarInfo.getCarName() != null) {
							carName = myAutoCarInfo.getCarName();
							tvCarTypeName.setText(carName);
						}
						// An empty spec id from the server does not overwrite the current
						// carSpecId.
						if(myAutoCarInfo.getCarSpecId() != null && !"".equals(myAutoCarInfo.getCarSpecId())) {
							carSpecId = myAutoCarInfo.getCarSpecId();
						}
						if(myAutoCarInfo.getCarLicenseNo() != null) {
							tvCarLicenseNo.setText(myAutoCarInfo.getCarLicenseNo());
						}
						if(myAutoCarInfo.getCarChassisNoSix() != null) {
							tvCarChassisNo6.setText(myAutoCarInfo.getCarChassisNoSix());
						}
						// Checks the box that matches the code without clearing the others. An
						// unknown or null code checks nothing.
						if("0".equals(myAutoCarInfo.getCarInsuranceConpany())) { //保险公司代码：0、1、2、9
							insuranceCheck1.setChecked(true);
						} else if("1".equals(myAutoCarInfo.getCarInsuranceConpany())) {
							insuranceCheck2.setChecked(true);
						} else if("2".equals(myAutoCarInfo.getCarInsuranceConpany())) {
							insuranceCheck3.setChecked(true);
						} else if("9".equals(myAutoCarInfo.getCarInsuranceConpany())) { 
							insuranceCheck4.setChecked(true);
						}
						if(myAutoCarInfo.getCarBuyDate() != null) {
							tvBuyDate.setText(myAutoCarInfo.getCarBuyDate());
						}
						// A non-empty date means the service is switched on. Null or empty
						// unchecks the box but keeps whatever date text was shown.
						if(myAutoCarInfo.getCarAuditDate() != null && !"".equals(myAutoCarInfo.getCarAuditDate())) { //爱车年检代办
							cbCarAudit.setChecked(true);
							tvAuditDate.setText(myAutoCarInfo.getCarAuditDate());
						} else {
							cbCarAudit.setChecked(false);
						}
						if(myAutoCarInfo.getDriverAuditDate() != null && !"".equals(myAutoCarInfo.getDriverAuditDate())) { //驾照年审代办
							cbDriverAudit.setChecked(true);
							tvDriverAuditDate.setText(myAutoCarInfo.getDriverAuditDate());
						} else {
							cbDriverAudit.setChecked(false);
						}
						if(myAutoCarInfo.getRoadFeeAuditDate() != null && !"".equals(myAutoCarInfo.getRoadFeeAuditDate())) { //路桥费代缴
							cbRoadFeeAudit.setChecked(true);
							tvRoadFeeAuditDate.setText(myAutoCarInfo.getRoadFeeAuditDate());
						} else {
							cbRoadFeeAudit.setChecked(false);
						}
					}
					break;

				case 1://获取数据失败
					progressDialog.cancel();
					MyToast.ShowToast(MyAutoCarActivity.this, errorMessage);
					break;
				case 2://登出完成
					progressDialog.cancel();
					// Puts the shared user state back to "未登录", the same marker that onCreate and
					// findView test.
					Tools.getInstance().setUserInfo("", "未登录");
					Tools.getInstance().setLogin(true);
					finish();
					break;
				case 3://保存数据成功
					progressDialog.cancel();
					// The save reply has no carId, so a car just created is loaded again (case 0
					// then switches to update mode). A save is the only request sent in edit mode.
					if(newCarFlag && tvSubmit.getVisibility() == View.VISIBLE) {
						getNetWork();
					}
					setEditMode(false);
					HomeActivity.setBimap = true;
					break;
				default:
					break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_autocar);
		userId = Tools.getInstance().getUserName();
		findView();
		// findView must run first, because the reply is handled against the views and the progress
		// dialog it creates.
		if(userId != null && !"".equals(userId) && !"未登录".equals(userId)) {
			getNetWork();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Seeds the date picker with today's date until the user picks one.
		setDateTime();
		
	}
	private void findView() {
		View topBar = findViewById(R.id.in_carbar);
		((TextView)topBar.findViewById(R.id.tv_title)).setText("车辆资料");
		TextView tvBack = (TextView)topBar.findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		tvEdit = (TextView)topBar.findViewById(R.id.tv_login);
		tvEdit.setText("编辑");
		tvEdit.setVisibility(View.VISIBLE);
		tvEdit.setOnClickListener(this);
		tvSubmit = (TextView)topBar.findViewById(R.id.tv_finish);
		tvSubmit.setText("完成");
		tvSubmit.setOnClickListener(this);
		
		View carTypeName = findViewById(R.id.in_car1);
		carTypeName.setOnClickListener(this);
		((TextView)carTypeName.findViewById(R.id.title)).setText("车型号：");
		// The model field stays disabled and changes only through CarBrandActivity, opened by
		// tapping this row in edit mode.
		tvCarTypeName = (EditText)carTypeName.findViewById(R.id.itemText);
		tvCarTypeName.setHint("未设置");
		tvCarTypeName.setCursorVisible(false);  //关闭光标
		tvCarTypeName.setEnabled(false);
		View carLicenseNo = findViewById(R.id.in_car2);
		((TextView)carLicenseNo.findViewById(R.id.title)).setText("车牌号：");
		tvCarLicenseNo = (EditText)carLicenseNo.findViewById(R.id.itemText);
		tvCarLicenseNo.setHint("请输入车牌号（必填）");
		
		View carChassisNo6 = findViewById(R.id.in_car3);
		((TextView)carChassisNo6.findViewById(R.id.title)).setText("车架号后6位：");
		tvCarChassisNo6 = (EditText)carChassisNo6.findViewById(R.id.itemText);
		tvCarChassisNo6.setHint("请输入车架号后6位（必填）");
		
		insuranceCheck1 = (CheckBox)findViewById(R.id.checkBox1);
		insuranceCheck2 = (CheckBox)findViewById(R.id.checkBox2);
		insuranceCheck3 = (CheckBox)findViewById(R.id.checkBox3);
		insuranceCheck4 = (CheckBox)findViewById(R.id.checkBox4);
		// With setInsuranceCheck, these four listeners make the boxes act like a radio group that
		// may also be left empty.
		insuranceCheck1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setInsuranceCheck(insuranceCheck1);
			}
		});
		insuranceCheck2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setInsuranceCheck(insuranceCheck2);
			}
		});
		insuranceCheck3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setInsuranceCheck(insuranceCheck3);
			}
		});
		insuranceCheck4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setInsuranceCheck(insuranceCheck4);
			}
		});
		
		buyDate = findViewById(R.id.in_car7);
		((TextView) buyDate.findViewById(R.id.title)).setText("爱车购买时间：");
		tvBuyDate = (TextView) buyDate.findViewById(R.id.itemCont);
		tvBuyDate.setHint("未设置");
		buyDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is handled later on the looper, so dataTextIndex, set after sending,
				// is already in place when the dialog opens and onDateSet fires.
				Message msg = new Message();
				dateandtimeHandler.sendMessage(msg);
				dataTextIndex = 0;
			}
		});

		auditDate = findViewById(R.id.in_car8);
		((TextView) auditDate.findViewById(R.id.title)).setText("爱车年检代办：");
		tvAuditDate = (TextView) auditDate.findViewById(R.id.itemCont);
		tvAuditDate.setHint("未设置");
		// Each service row has its own checkbox marking the service as wanted. Its date is sent
		// only while the box is checked.
		cbCarAudit = (CheckBox) auditDate.findViewById(R.id.check);
		cbCarAudit.setVisibility(View.VISIBLE);
		auditDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				dateandtimeHandler.sendMessage(msg);
				dataTextIndex = 1;
			}
		});
		
		driverAuditDate = findViewById(R.id.in_car9);
		((TextView) driverAuditDate.findViewById(R.id.title)).setText("驾照年审代理：");
		tvDriverAuditDate = (TextView) driverAuditDate.findViewById(R.id.itemCont);
		tvDriverAuditDate.setHint("未设置");
		cbDriverAudit = (CheckBox) driverAuditDate.findViewById(R.id.check);
		cbDriverAudit.setVisibility(View.VISIBLE);
		driverAuditDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				dateandtimeHandler.sendMessage(msg);
				dataTextIndex = 2;
			}
		});
		roadFeeAuditDate = findViewById(R.id.in_car10);
		((TextView) roadFeeAuditDate.findViewById(R.id.title)).setText("路桥费代缴：");
		tvRoadFeeAuditDate = (TextView) roadFeeAuditDate.findViewById(R.id.itemCont);
		tvRoadFeeAuditDate.setHint("未设置");
		cbRoadFeeAudit = (CheckBox) roadFeeAuditDate.findViewById(R.id.check);
		cbRoadFeeAudit.setVisibility(View.VISIBLE);
		roadFeeAuditDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				dateandtimeHandler.sendMessage(msg);
				dataTextIndex = 3;
			}
		});
		
		// The screen starts read-only, and editing begins only through the edit button.
		setEditMode(false);
		progressDialog = MyProgressDialog.createDialog(this);
		// For a logged-out user no load runs, and disabling the edit button keeps the finish
		// button (and so saveCarInfo) out of reach.
		if(!"未登录".equals(Tools.getInstance().getUserName())) {
			userId = Tools.getInstance().getUserName();
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		} else {
			MyToast.ShowToast(this, "请先登录");
			tvEdit.setEnabled(false);
		}
		
	}
	/**
	 * 获取网络数据
	 */
	private void getNetWork() {
		// A new protocol object is used per request, with this activity as delegate, so results
		// come back through the callbacks below.
		ProtocolMyAutoCarInfo car = new ProtocolMyAutoCarInfo().setDelegate(this);
		JSONObject json = new JSONObject();
		try {
			
			json.put("userId", userId);
			json.put("messageId", "0012");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		car.setJsonToStr(json.toString());
		new HttpsNetWork().sendRestful(car, 1);
	}
	/**
	 * 保存车辆信息
	 */
	private void saveCarInfo() {
		
		// The dialog is shown before validation, so any early return has to cancel it, as the
		// chassis check does.
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		
		ProtocolMyAutoCarInfo car = new ProtocolMyAutoCarInfo().setDelegate(this);
		JSONObject json = new JSONObject();
		try {
			
			// 0009 creates a record. 0010 updates the one named by the carId taken from the last
			// load.
			if(newCarFlag) {
				json.put("messageId", "0009");
			} else {
				json.put("messageId", "0010");
			}
			
			if(userId != null && !"".equals(userId)) {
				json.put("userId", userId);
			}
			if(carId != null && !"".equals(carId)) {
				json.put("carId", carId);
			}
			// The model goes out only as a pair: visible name plus carSpecId, taken from the load
			// or from CarBrandActivity.
			if((Tools.getTextValue(tvCarTypeName) != null) && (carSpecId != null)) {
				json.put("carSpecId", carSpecId);
				json.put("carName", Tools.getTextValue(tvCarTypeName));
			}
			if(Tools.getTextValue(tvCarLicenseNo) != null) {
				json.put("carLicenseNo", Tools.getTextValue(tvCarLicenseNo));
			}
			if(Tools.getTextValue(tvCarChassisNo6) != null) {
				String sCarChassisNo6 = Tools.getTextValue(tvCarChassisNo6);
				// Any non-null value must be six characters and pass Tools.isNumber. For example,
				// "12345" fails the length test, and the whole save is abandoned with nothing
				// sent.
				if(sCarChassisNo6.length() != 6 || !Tools.isNumber(sCarChassisNo6)) {
					progressDialog.cancel();
					MyToast.ShowToast(MyAutoCarActivity.this, "车架号后6位必须为6位数字");
					return;
				}
				json.put("carChassisNoSix", sCarChassisNo6);
			}
			// The first checked box in code order decides the value. If none is checked, the key
			// is left out.
			if(insuranceCheck1.isChecked()) {
				json.put("carInsuranceConpany", "0");
			} else if(insuranceCheck2.isChecked()) {
				json.put("carInsuranceConpany", "1");
			} else if(insuranceCheck3.isChecked()) {
				json.put("carInsuranceConpany", "2");
			} else if(insuranceCheck4.isChecked()) {
				json.put("carInsuranceConpany", "9");
			}
			if(Tools.getTextValue(tvBuyDate) != null) {
				json.put("carBuyDate", Tools.getTextValue(tvBuyDate));
			} else {
				// A null buy date is only cleared on screen, and no "carBuyDate" key is sent.
				tvBuyDate.setText("");
			}
			// An unchecked service sends an explicit empty date, which case 0 reads back as
			// unchecked, and it clears the date shown on screen.
			if(!cbCarAudit.isChecked()) { //爱车年检代办
				json.put("carAuditDate","");
				tvAuditDate.setText("");
			} else if(Tools.getTextValue(tvAuditDate) != null) {
				json.put("carAuditDate",Tools.getTextValue(tvAuditDate));
			}
			if(!cbDriverAudit.isChecked()) { //驾照年审代办
				json.put("driverAuditDate","");
				tvDriverAuditDate.setText("");
			} else if(Tools.getTextValue(tvDriverAuditDate) != null) {
				json.put("driverAuditDate",Tools.getTextValue(tvDriverAuditDate));
			}
			if(!cbRoadFeeAudit.isChecked()) { //路桥费代缴
				json.put("roadFeeAuditDate","");
				tvRoadFeeAuditDate.setText("");
			} else if(Tools.getTextValue(tvRoadFeeAuditDate) != null) {
				json.put("roadFeeAuditDate",Tools.getTextValue(tvRoadFeeAuditDate));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		car.setJsonToStr(json.toString());
		new HttpsNetWork().sendRestful(car, 1);
	}
	/**
	 * 设置保险公司
	 */
	private void setInsuranceCheck(CheckBox cb1) {
		// Only checking a box clears the other three, matched by view id. Unchecking leaves every
		// box unchecked.
		if(cb1.isChecked()) {
			if(cb1.getId() != insuranceCheck1.getId()) {
				insuranceCheck1.setChecked(false);
			}
			if(cb1.getId() != insuranceCheck2.getId()) {
				insuranceCheck2.setChecked(false);
			}
			if(cb1.getId() != insuranceCheck3.getId()) {
				insuranceCheck3.setChecked(false);
			}
			if(cb1.getId() != insuranceCheck4.getId()) {
				insuranceCheck4.setChecked(false);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.in_car1: //车型号
				// Submit visibility is the edit-mode marker, so the model picker opens only while
				// editing.
				if(tvSubmit.getVisibility() == View.VISIBLE) {
					Intent intent = new Intent(MyAutoCarActivity.this,CarBrandActivity.class);
					// onActivityResult ignores request code 100 and checks only the result code.
					startActivityForResult(intent,100);
				}
				break;
			case R.id.tv_back://返回
				finish();
				break;
			case R.id.tv_login://编辑
				setEditMode(true);
				break;
			case R.id.tv_finish://完成
				saveCarInfo();
				break;
			default :
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 is read as a picked model. Any other code, such as backing out,
		// leaves the model unchanged and never touches data.
		if(20 == resultCode) {
			carSpecId = data.getExtras().getString("carSpecId");
			carName = data.getExtras().getString("carName");
			tvCarTypeName.setText(carName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 设置编辑模式和不可编辑模式
	 * @param flag true 编辑模式       false 不可编辑模式
	 */
	private void setEditMode(Boolean flag) {
		// Other methods read the edit mode from submit visibility, so these two visibility calls
		// must stay in step with the enabled states below.
		if(flag) {
			tvSubmit.setVisibility(View.VISIBLE);
			tvEdit.setVisibility(View.GONE);
		} else {
			tvSubmit.setVisibility(View.GONE);
			tvEdit.setVisibility(View.VISIBLE);
		}
		// 设置车型不可编辑
		tvCarTypeName.setEnabled(false);
		
		tvCarLicenseNo.setEnabled(flag); 
		tvCarChassisNo6.setEnabled(flag); 
		buyDate.setEnabled(flag); 
		auditDate.setEnabled(flag); 
		driverAuditDate.setEnabled(flag);
		roadFeeAuditDate.setEnabled(flag);
		
		cbCarAudit.setEnabled(flag);
		cbDriverAudit.setEnabled(flag);
		cbRoadFeeAudit.setEnabled(flag);
		
		insuranceCheck1.setEnabled(flag); 
		insuranceCheck2.setEnabled(flag); 
		insuranceCheck3.setEnabled(flag); 
		insuranceCheck4.setEnabled(flag); 
	}
	@Override
	public void getMyAutoCarInfoSuccess(MyAutoCarInfo myAutoCarInfo) {
		// Stored before the post so that handleMessage reads the new record and not the previous
		// one.
		this.myAutoCarInfo = myAutoCarInfo;
		handler.sendEmptyMessage(0);
	}
	@Override
	public void saveMyAutoCarInfoSuccess(MyAutoCarInfo myAutoCarInfo) {
		this.myAutoCarInfo = myAutoCarInfo;
		// Case 3 does not read this record. It reloads when a car was just created.
		handler.sendEmptyMessage(3);
	}
	@Override
	public void getMyAutoCarInfoFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	@Override
	public void deptSessionException(String errorMessage) {
		// A session error takes the same toast path as a failed request, with no logout.
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	@Override
	public void getProcotolExitSuccess() {
		// Code 2 resets the login state and closes the screen.
		handler.sendEmptyMessage(2);
	}
	@Override
	public void getProcotolExitFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	
	
	
	/**
	 * Passed to showDialog. onCreateDialog builds the picker once, and onPrepareDialog resets it
	 * before every later showing.
	 */
	private static final int DATE_DIALOG_ID = 1;
	// 日期
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Selects the target text: 0 buy date, 1 car audit, 2 driver audit, 3 road fee.
	 */
	private int dataTextIndex = 0;

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	private void updateDateDisplay() {

		// Builds year-month-day with two-digit month and day. For example, mMonth 2 and mDay 5
		// give "-03-05", and mMonth 10 and mDay 21 give "-11-21".
		String newData = new StringBuilder().append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();

		// An index outside 0 to 3 formats the date but writes it nowhere.
		if (dataTextIndex == 0) {
			tvBuyDate.setText(newData);
		} else if (dataTextIndex == 1) {
			tvAuditDate.setText(newData);
		} else if (dataTextIndex == 2) {
			tvDriverAuditDate.setText(newData);
		} else if (dataTextIndex == 3) {
			tvRoadFeeAuditDate.setText(newData);
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Kept in the fields so that the next opening of any date row starts at the last
			// picked date.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	Handler dateandtimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored. Any message posted here opens the shared date
			// dialog.
			showDialog(DATE_DIALOG_ID);
		}
	};

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Uses the current mYear, mMonth and mDay, which are today's date on first use because of
		// setDateTime.
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

}
