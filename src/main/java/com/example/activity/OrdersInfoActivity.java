/*
 * Shows a read-only order detail page from the OrdersInfo passed under the "ordersInfos" intent
 * extra. Seven included rows share one layout with title, value and chevron views. findView fills
 * each row's title and value, and hides the chevron on every row after the first two. The item
 * name and unit amount come from the first entry of the content list, and the quantity is that
 * list's size.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.model.OrdersInfo;
import com.example.piccclub.R;

public class OrdersInfoActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_info);

		findView();
	}

	private void findView() {
		Intent intent = getIntent();
		// Read once; every row below dereferences this object, and the get(0) calls need its
		// content list to hold at least one entry.
		OrdersInfo ordersInfo = (OrdersInfo) intent.getSerializableExtra("ordersInfos");
		View layout = findViewById(R.id.in_ordersinfobar);
		TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
		tvTitle.setText("订单详情");
		TextView tvBack = (TextView) layout.findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);

		View ordersShopName = findViewById(R.id.in_orders1);
		TextView tvShop = (TextView) ordersShopName.findViewById(R.id.title);
		tvShop.setText("店铺名称");
		TextView tvShopName = (TextView) ordersShopName.findViewById(R.id.itemCount);
		// The shop name row is always left blank.
		tvShopName.setText("");

		View ordersCommName = findViewById(R.id.in_orders2);
		TextView tvComm = (TextView) ordersCommName.findViewById(R.id.title);
		tvComm.setText("购买项目");
		TextView tvCommName = (TextView) ordersCommName.findViewById(R.id.itemCount);
		tvCommName.setText(ordersInfo.getContListInfos().get(0).getContent_name());

		View ordersNum = findViewById(R.id.in_orders3);
		TextView tvNum = (TextView) ordersNum.findViewById(R.id.title);
		tvNum.setText("购买数量");
		TextView tvShopNum = (TextView) ordersNum.findViewById(R.id.itemCount);
		// Quantity is the count of content entries, turned into text by concatenating an empty
		// string.
		tvShopNum.setText(ordersInfo.getContListInfos().size() + "");
		ImageView imageNum = (ImageView) ordersNum.findViewById(R.id.chevron);
		imageNum.setVisibility(View.GONE);

		View ordersTotal = findViewById(R.id.in_orders4);
		TextView tvTotal = (TextView) ordersTotal.findViewById(R.id.title);
		tvTotal.setText("总金额");
		TextView tvTotalNum = (TextView) ordersTotal.findViewById(R.id.itemCount);
		int txn_amt = ordersInfo.getContListInfos().get(0).getTxn_amt();
		// The total is quantity times the first entry's txn_amt. For example, 3 entries at 1500
		// give 4500, which Tools.getAmount1 converts to text shown after the yuan sign.
		tvTotalNum.setText("￥" + Tools.getAmount1(ordersInfo.getContListInfos().size() * txn_amt));
		ImageView imageTotal = (ImageView) ordersTotal.findViewById(R.id.chevron);
		imageTotal.setVisibility(View.GONE);

		View ordersNo = findViewById(R.id.in_orders5);
		TextView tvOrdersNo = (TextView) ordersNo.findViewById(R.id.title);
		tvOrdersNo.setText("订单编号");
		TextView tvOrder = (TextView) ordersNo.findViewById(R.id.itemCount);
		tvOrder.setText(ordersInfo.getCert_no());
		tvOrder.setSelected(true);
		ImageView imageNo = (ImageView) ordersNo.findViewById(R.id.chevron);
		imageNo.setVisibility(View.GONE);

		View ordersData = findViewById(R.id.in_orders6);
		TextView tvOrdersData = (TextView) ordersData.findViewById(R.id.title);
		tvOrdersData.setText("下单日期");
		TextView tvData = (TextView) ordersData.findViewById(R.id.itemCount);
		tvData.setText(Tools.getLocalShowDateAndHM(ordersInfo.getCert_time()));
		ImageView imageData = (ImageView) ordersData.findViewById(R.id.chevron);
		imageData.setVisibility(View.GONE);
		
		View ordersStatus = findViewById(R.id.in_orders7);
		TextView tvStatus = (TextView) ordersStatus.findViewById(R.id.title);
		tvStatus.setText("订单状态");
		TextView tvStatusInfo = (TextView) ordersStatus.findViewById(R.id.itemCount);
		// The status row always reads the same fixed text, whatever the order holds.
		tvStatusInfo.setText("交易成功");
		ImageView imageStatus = (ImageView) ordersStatus.findViewById(R.id.chevron);
		imageStatus.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.orders_info, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back text is registered, and finishing returns to the screen that
		// started this one.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}
}
