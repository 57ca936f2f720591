package com.example.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageDownloaderTask {

	/**
	 * Blocking download through HttpsNetWork.gatewayUrl; null on any failure or undecodable data.
	 */
	public static Bitmap getBitmapFromServer(String url) {
		byte[] data = HttpsNetWork.get(url);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
