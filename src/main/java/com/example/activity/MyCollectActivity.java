/*
 * Lists the current user's collected stores and opens a store's detail screen when one is tapped.
 * The adapter is created once in onCreate, but its data is reloaded from the local database on
 * every onStart, so changes made on another screen appear when the user returns. The select field
 * holds the list handed to the adapter, and onItemClick indexes into it, so both must be set
 * together.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.Tools.SQLTools;
import com.example.Tools.Tools;
import com.example.model.AllStoresInfo;
import com.example.piccclub.R;
import com.example.view.AllStoresAdapter;
import com.example.view.CustomListView;

import java.util.ArrayList;

public class MyCollectActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private AllStoresAdapter adapter;
	private ArrayList<AllStoresInfo> select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		findView();
	}

	private void findView() {
		View titleBar = findViewById(R.id.in_collectbar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		tv_title.setText("我的收藏");
		TextView bt_back = (TextView) titleBar.findViewById(R.id.tv_back);
		bt_back.setOnClickListener(this);
		CustomListView listView = (CustomListView) findViewById(R.id.customListView1);
		listView.setOnItemClickListener(this);

		adapter = new AllStoresAdapter(this);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onStart() {
		super.onStart();
		SQLiteDatabase creatSql = SQLTools.getInstance().getDB();
		try {
			// If reflection fails, select and the adapter keep their previous list, and
			// notifyDataSetChanged still runs below.
			select = SQLTools.getInstance().select(AllStoresInfo.class,
					Tools.getInstance().getUserId(), creatSql);
			adapter.setList(select);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.collect, menu);
		// The menu is inflated, but returning false keeps it from showing.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position != 0) {
			// Position 1 maps to select index 0, matching the order handed to the adapter.
			AllStoresInfo allStoresInfo = select.get(position - 1);
			Intent intent = new Intent(MyCollectActivity.this,
					StoreInformationActivity.class);
			intent.putExtra("StoresInfo", allStoresInfo);
			startActivity(intent);
		}
	}
}
