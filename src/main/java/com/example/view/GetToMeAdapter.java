/*
 * Shows a list of gift orders, either as gifts the user sent (isOwner true) or as gifts the user
 * received, and lets the receiver accept or decline a pending gift. getView fills a cached
 * CellHolder, adds inflated sub-rows for extra content items, and wires two buttons to getNetWork,
 * which sends a ProtocolConfirm request with confirm set to 1 or 2. The protocol reports back
 * through the delegate callbacks, and these post messages to handler so the dialog is closed and
 * the Status callback or a toast runs on the handler's thread. setList supplies the rows.
 * getStatus must supply a Status before any confirm succeeds, because the success path calls it
 * with no null check.
 */
package com.example.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.cache.ImageLoader;
import com.example.model.ContListInfo;
import com.example.model.OrdersInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolConfirm;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetToMeAdapter extends BaseAdapter implements ProtocolConfirm.ProtocolConfirmDelegate{
	private Context context;
	/**
	 * Index 0 is the icon for rows with status "03" and index 1 is the icon for status "02", in
	 * both the sent and received branches.
	 */
	private Integer[] imageStatus = {R.drawable.ico_support,R.drawable.ico_unsupport};
	private Status status;
	/**
	 * Chooses the "sent to" or "from" wording and whether the accept and decline buttons can
	 * appear. The constructor always overwrites the default.
	 */
	private boolean isOwner = true;
	private ImageLoader imageLoader;
	
	public GetToMeAdapter(Context context , boolean isOwner) {
		this.context = context;
		this.isOwner = isOwner;
		imageLoader = new ImageLoader(context);
	}
	/**
	 * Stores the callback run after a successful confirmation and returns this, so the call can be
	 * chained onto the constructor.
	 */
	public GetToMeAdapter getStatus(Status status){
		this.status = status;
		return this;
	}
	/**
	 * Run by handler on message 0, that is, once a confirm request has succeeded.
	 */
	public interface Status{
		public void statusNow();
	}
	private ArrayList<OrdersInfo> arrayList;

	/**
	 * The list is kept by reference, so the caller must call notifyDataSetChanged after changing
	 * it, as with any BaseAdapter.
	 */
	public void setList(ArrayList<OrdersInfo> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list can be attached before any data arrives.
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder holder;
		// Inflates a row and looks up its views only once. A recycled row brings back its holder
		// through the view tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.get_other_item, null);
			holder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CellHolder) convertView.getTag();
		}
		// The placeholder logo goes in first, so a recycled row does not show the previous order's
		// image while the new one loads.
		holder.iamge.setImageResource(R.drawable.ico_logonormal);
		final OrdersInfo ordersInfo = arrayList.get(position);
		holder.tvCertTime.setText(Tools.getLocalShowDateAndHM(ordersInfo.getCert_time()));
		// Each order needs at least one content item, because both branches below read index 0.
		ArrayList<ContListInfo> contListInfos = ordersInfo.getContListInfos();

		Log.e("contListInfos", contListInfos.size()+"");
		// With two or more items, item 0 fills the main row and the rest become sub-rows in
		// hideIn. For example, 3 items give 2 sub-rows, which show items 1 and 2.
		if (contListInfos.size()>1) {
			ContListInfo contListInfo = contListInfos.get(0);
			holder.tvContentName.setText(contListInfo.getContent_name());
			// Setting the view as selected is what lets marquee scrolling run, if the layout uses
			// marquee ellipsizing.
			holder.tvContentName.setSelected(true);
			holder.hideIn.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage("http://www.pay-gateway.example/igateway"+contListInfo.getImage_path(), holder.iamge, false, true, false);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Asks Tools.getViews for one view fewer than the item count, placed in hideIn. The
			// loop below walks whatever views come back.
			ArrayList<View> views = Tools.getViews(
					contListInfos.size() - 1, inflater,
					holder.hideIn, R.layout.givetme_item_in);
			for (int i = 0; i < views.size(); i++) {
				View view =  views.get(i);
				// The offset of one skips item 0, which is already shown in the main row.
				ContListInfo contListInfo2 = contListInfos.get(i+1);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				imageLoader.DisplayImage("http://www.pay-gateway.example/igateway"+contListInfo2.getImage_path(), image, false, true, false);
				TextView tvContentName = (TextView) view.findViewById(R.id.tv_content_name);
				tvContentName.setText(contListInfo2.getContent_name());
				tvContentName.setSelected(true);
				TextView tvCertTime = (TextView) view.findViewById(R.id.tv_cert_time);
				// Every sub-row repeats the order's cert time, because all its items belong to the
				// same order.
				tvCertTime.setText(Tools.getLocalShowDateAndHM(ordersInfo.getCert_time()));
			}
		}else {
			// A recycled row may still show the sub-rows of a multi-item order.
			holder.hideIn.setVisibility(View.GONE);
			ContListInfo contListInfo = contListInfos.get(0);
			holder.tvContentName.setText(contListInfo.getContent_name());
			holder.tvContentName.setSelected(true);
			imageLoader.DisplayImage("http://www.pay-gateway.example/igateway"+contListInfo.getImage_path(), holder.iamge, false, true, false);
		}
		
		
		// Only the codes "01", "02" and "03" are handled. Any other code leaves tvStatus hidden by
		// the reset below.
		final String status = ordersInfo.getStatus();
		
		// Hidden by default, so that only a matched branch makes the status line visible.
		holder.tvStatus.setVisibility(View.GONE);
		// In the sender's view the buttons are hidden for every handled code; only the status text
		// and icon change.
		if (isOwner) {// 我送别人的
			holder.userId.setText("送给\"" + ordersInfo.getDst_iden_value() + "\"");
			if ("01".equals(status)) {
				holder.layoutBtall.setVisibility(View.GONE);
				// Clears any icon left behind by a recycled row that was in the "03" or "02"
				// state.
				holder.tvStatus.setCompoundDrawables(null, null, null, null);
				holder.tvStatus.setText("请等待对方接受...");
				holder.tvStatus.setTextColor(context.getResources().getColor(R.color.price_color));
				holder.tvStatus.setVisibility(View.VISIBLE);
			}else if ("03".equals(status)) {
				// setCompoundDrawables draws a drawable using its own bounds, unlike the
				// WithIntrinsicBounds variant. Without setBounds the icon would have zero size.
				Drawable drawable = context.getResources().getDrawable(imageStatus[0]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.tvStatus.setCompoundDrawables(drawable, null, null, null);
				holder.tvStatus.setText("对方已接受赠送");
				holder.tvStatus.setTextColor(context.getResources().getColor(R.color.price_color));
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.layoutBtall.setVisibility(View.GONE);
			}else if ("02".equals(status)) {
				holder.layoutBtall.setVisibility(View.GONE);
				holder.tvStatus.setVisibility(View.VISIBLE);
				Drawable drawable = context.getResources().getDrawable(imageStatus[1]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.tvStatus.setCompoundDrawables(drawable, null, null, null);
				holder.tvStatus.setText("对方已拒绝接受赠送");
				holder.tvStatus.setTextColor(context.getResources().getColor(R.color.price_org_color));
			}
		}else {// 别人送我的
			// In the receiver's view, only status "01" shows the accept and decline buttons.
			holder.userId.setText("来自\"" + ordersInfo.getCert_owner_id() + "\"的赠送");
			if ("01".equals(status)) {// 等待接受
				holder.layoutBtall.setVisibility(View.VISIBLE);
				holder.tvStatus.setVisibility(View.GONE);
				
			} else if ("03".equals(status)) {// 接受赠送
				Drawable drawable = context.getResources().getDrawable(imageStatus[0]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.tvStatus.setCompoundDrawables(drawable, null, null, null);
				holder.tvStatus.setText("已接受赠送");
				holder.tvStatus.setTextColor(context.getResources().getColor(R.color.price_color));
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.layoutBtall.setVisibility(View.GONE);
			} else if ("02".equals(status)) {// 拒绝接受赠送
				holder.layoutBtall.setVisibility(View.GONE);
				holder.tvStatus.setVisibility(View.VISIBLE);
				Drawable drawable = context.getResources().getDrawable(imageStatus[1]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.tvStatus.setCompoundDrawables(drawable, null, null, null);
				holder.tvStatus.setText("已拒绝接受赠送");
				holder.tvStatus.setTextColor(context.getResources().getColor(R.color.price_org_color));
				
			}
		}
		// Listeners are set again on every bind, so a recycled row's buttons act on the order now
		// shown. btNo sends confirm 2 and btOk sends confirm 1.
		holder.btNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNetWork(2, ordersInfo);
			}
		});
		holder.btOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNetWork(1, ordersInfo);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views, looked up once at inflation and reused on every later bind.
	 */
	private static class CellHolder {
		private TextView userId;
		private TextView tvContentName;
		private TextView tvCertTime;
		private TextView tvStatus;
		private LinearLayout hideIn;
		private LinearLayout layoutBtall;
		private Button btOk;
		private Button btNo;
		private ImageView iamge;
		private View lyItem;// ItemLayout

		public static CellHolder findAndCacheViews(View view) {
			
			CellHolder holder = new CellHolder();
			holder.tvStatus = (TextView)view.findViewById(R.id.tv_status);
			holder.tvContentName = (TextView) view.findViewById(R.id.tv_content_name);
			holder.tvCertTime = (TextView) view.findViewById(R.id.tv_cert_time);
			holder.hideIn = (LinearLayout) view.findViewById(R.id.hide_in);
			holder.layoutBtall = (LinearLayout) view.findViewById(R.id.layout_btall);
			holder.btOk = (Button) view.findViewById(R.id.bt_ok);
			holder.btNo = (Button)view.findViewById(R.id.bt_no);
			holder.userId = (TextView)view.findViewById(R.id.tv_user_id);
			holder.iamge = (ImageView)view.findViewById(R.id.image);
			holder.lyItem = view.findViewById(R.id.ly_item);
			return holder;
		}
	}
	/**
	 * Set by the failure callback just before it posts message 1, and read by handler when it
	 * shows the toast.
	 */
	private String errorMessage;
	/**
	 * Replaced on each request; handler cancels whichever dialog was created last.
	 */
	private MyProgressDialog progressDialog;
	/**
	 * Shows a progress dialog, then builds the request: MAC and marked values, plus a JSON body
	 * with messageid, user id, cert_no and the confirm flag. A JSONException is only printed, and
	 * the body is still sent with whatever fields were added.
	 */
	private void getNetWork(int confirm , OrdersInfo oredersInfo){
		progressDialog = MyProgressDialog.createDialog(context);
		progressDialog.show();
		ProtocolConfirm protocolConfirm = new ProtocolConfirm().setDelegate(this);
		protocolConfirm.setMAC(Tools.getMac(""));
		protocolConfirm.setMarked( Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject json = Tools.getJson(context);
		try {
			json.put("messageid", "102004");
			json.put("user_id",Tools.getInstance().getUserId());
			json.put("cert_no", oredersInfo.getCert_no());
			json.put("confirm", confirm);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolConfirm.setJsonToStr(json.toString());
		// The outcome arrives later through getProtocolConfirmSuccess or getProtocolConfirmFailed.
		new HttpsNetWork().send(protocolConfirm, 1);
	}
	/**
	 * A Handler made with no Looper binds to the thread that builds the adapter, so handleMessage
	 * runs there whichever thread calls the delegate methods. Message 0 means success and message
	 * 1 means failure.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				status.statusNow();
				break;
			case 1:
				progressDialog.cancel();
				MyToast.ShowToast(context, errorMessage);
				break;
			}
		};
	};
	@Override
	public void getProtocolConfirmSuccess() {
		// Posts a message instead of touching the dialog directly, because this callback can come
		// from a network thread.
		handler.sendEmptyMessage(0);
	}
	@Override
	public void getProtocolConfirmFailed(String errorMessage) {
		// The text is stored before posting, so the handler shows the message for this failure.
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
}
