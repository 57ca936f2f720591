/*
 * Binds one coupon's image, name and text to views and picks up to three random coupons from a
 * list.
 */
package com.example.Tools;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.cache.ImageLoader;
import com.example.model.CouponInfo;

import java.util.ArrayList;

/**
 * 促销信息
 */
public class Promotions {
	/**
	 * Shared static lists: each setViewChangeRandom call clears them, so the list it returns is
	 * the same object and is refilled by the next call.
	 */
	static private ArrayList<CouponInfo> infos = new ArrayList<CouponInfo>();
	static private ArrayList<CouponInfo> list = new ArrayList<CouponInfo>();

	public static void setViewChange(ImageLoader imageLoader,ImageView logo,TextView tvName,TextView tvContent, CouponInfo info) {
		// The image path is appended to a fixed base address.
		imageLoader.DisplayImage("http://www.pay.example/igateway" + info.getImage_path(),
				logo, false, false, false);
		tvName.setText(info.getContent_name());
		tvContent.setText(info.getContent_coment());
	}

	public static ArrayList<CouponInfo> setViewChangeRandom(ArrayList<CouponInfo> infoList) {
		infos.clear();
		list.clear();
		list.addAll(infoList);
		// 随机取出最多3条
		for (int i = 0; i < 3 && !list.isEmpty(); i++) {
			int size = list.size();
			// Math.random is in [0,1), so the index is in [0, size−1]; with 5 coupons three are
			// drawn, with 2 both are.
			int random = (int) (Math.random() * size);
			infos.add(list.get(random));
			list.remove(list.get(random));
		}
		return infos;
	}

}
