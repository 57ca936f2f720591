package com.example.activity;

import android.content.Intent;
import android.view.View;

import com.example.model.CarBrand;
import com.example.model.SortModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the specs (car names) for the brand, type and year passed in the "brandName", "carType" and
 * "carYear" extras. Picking one returns 23 with "carSpecId" and "carName" to CarYearActivity.
 */
public class CarSpecSelectActivity extends CarBrandActivity {

	@Override
	protected String title() {
		return getIntent().getStringExtra("carYear");
	}

	/**
	 * "0008" asks for the specs of one brand, type and year.
	 */
	@Override
	protected void putRequest(JSONObject json) throws JSONException {
		Intent intent = getIntent();
		json.put("messageId", "0008");
		json.put("brand", intent.getStringExtra("brandName"));
		json.put("carType", intent.getStringExtra("carType"));
		json.put("carYear", intent.getStringExtra("carYear"));
	}

	/**
	 * Rows are in reply order, so a position is the index into carBrandList.
	 */
	@Override
	protected void setData() {
		for (CarBrand spec : carBrandList) {
			sortModels.add(new SortModel(spec.getCarName()));
		}
	}

	@Override
	protected void onPick(int position, View view) {
		CarBrand spec = carBrandList.get(position);
		Intent data = new Intent();
		data.putExtra("carSpecId", spec.getCarSpecId());
		data.putExtra("carName", spec.getCarName());
		setResult(23, data);
		finish();
	}
}
