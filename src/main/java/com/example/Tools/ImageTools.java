/*
 * Static helpers that size views and bitmaps to the screen size that FreeApplication reports,
 * mostly by scaling design values from a 750×1334 reference (720 wide in setImageParams), plus
 * circular cropping and dp/px conversion. Each method reads the screen size when it is called.
 * Every method that takes a drawable id casts it to BitmapDrawable, so the resource must be a
 * bitmap.
 */
package com.example.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.application.FreeApplication;

public class ImageTools {
	
	/**
	 * Fills a circle of diameter min, then draws with SRC_IN so only source pixels inside it
	 * survive. The source is drawn unscaled at (0,0), so a larger source is cut to its top-left
	 * min×min area; with min = 100 the circle is centred at (50,50) with radius 50.
	 */
	public static Bitmap createCircleImage(Bitmap source, int min)
	{
	 
	    final Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
	    /**
	     * 产生一个同样大小的画布
	     */
	    Canvas canvas = new Canvas(target);
	    /**
	     * 首先绘制圆形
	     */
	    canvas.drawCircle(min / 2, min / 2, min / 2, paint);
	    /**
	     * 使用SRC_IN
	     */
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    /**
	     * 绘制图片
	     */
	    canvas.drawBitmap(source, 0, 0, paint);
	    return target;
	}

	/**
	 * Sets only the height, so the view keeps the drawable's aspect ratio at full screen width. A
	 * 750×200 image on a 1080-wide screen gets 1080·200/750 = 288.
	 */
	public static void setImageTitle(Context con, int drawable, View view) {
		Drawable db = con.getResources().getDrawable(drawable);
		BitmapDrawable bt = (BitmapDrawable) db;
		Bitmap bitmap = bt.getBitmap();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		ViewGroup.LayoutParams params = view
				.getLayoutParams();
		params.height = FreeApplication.getScreenWidth() * height / width;
		view.setLayoutParams(params);
	}

	public static int setPaingWidth(int x) {
		// Multiplying before dividing keeps integer precision; x = 75 on a 1080-wide screen gives
		// 108.
		int pawidth = FreeApplication.getScreenWidth() * x / 750;
		return pawidth;
	}
	
	public static int setPaingHeight(int y) {
		// y = 133 on a 1920-high screen gives 255360/1334 = 191.
		int paheight = FreeApplication.getScreenHeight() * y / 1334;
		return paheight;
	}
	
	/**
	 * The view becomes three units by three units, and one unit of padding on each side leaves the
	 * middle third for the bitmap. With x = 75 on 1080 px the unit is 108, the view is 324 wide
	 * and the content area is 108.
	 */
	public static void setImageViewHome(Context con, int x, int y, View view, int drawable) {
		Drawable db = con.getResources().getDrawable(drawable);
		BitmapDrawable bt = (BitmapDrawable) db;
		Bitmap bitmap = bt.getBitmap();
		ViewGroup.LayoutParams params = view
				.getLayoutParams();
		int pawidth = FreeApplication.getScreenWidth() * x / 750;
		int paheight = FreeApplication.getScreenHeight() * y / 1334;
		params.width = pawidth*3;
		params.height = paheight*3;
		Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, pawidth,
				paheight, true);
		ImageView imageView = (ImageView) view;
		imageView.setImageBitmap(bitmap2);
		view.setLayoutParams(params);
		view.setPadding(pawidth, paheight, pawidth, paheight);
	}
	
	/**
	 * Scales the bitmap to the design size and writes that size into the view's current layout
	 * params object.
	 */
	public static void setImageView(Context con, int x, int y, View view, int drawable) {
		Drawable db = con.getResources().getDrawable(drawable);
		BitmapDrawable bt = (BitmapDrawable) db;
		Bitmap bitmap = bt.getBitmap();
		ViewGroup.LayoutParams params = view
				.getLayoutParams();
		params.width = FreeApplication.getScreenWidth() * x / 750;
		params.height = FreeApplication.getScreenHeight() * y / 1334;
		Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, params.width,
				params.height, true);
		ImageView imageView = (ImageView) view;
		imageView.setImageBitmap(bitmap2);
		
	}

	/**
	 * Only the view's layout size changes; the drawable is not displayed.
	 */
	public static void setImageViewOnClick(Context con, int x, int y, View view, int drawable) {
		Drawable db = con.getResources().getDrawable(drawable);
		BitmapDrawable bt = (BitmapDrawable) db;
		Bitmap bitmap = bt.getBitmap();
		ViewGroup.LayoutParams params = view
				.getLayoutParams();
		params.width = FreeApplication.getScreenWidth() * x / 750;
		params.height = FreeApplication.getScreenHeight() * y / 1334;
		view.setLayoutParams(params);
	}

	/**
	 * Scales the bitmap's size by screen width over 720 on both axes, keeping its aspect. With
	 * isd2p, that size is first treated as dp and converted to px; a 100×50 bitmap without isd2p
	 * on a 1080-wide screen gives 150×75.
	 */
	public static void setImageParams(Context con, int drawable, View view, boolean isd2p) {
		Drawable db = con.getResources().getDrawable(drawable);
		BitmapDrawable bt = (BitmapDrawable) db; 
		Bitmap bitmap = bt.getBitmap();
		int width, height;
		if(isd2p) {
			width = dip2px(con,bitmap.getWidth());
			height = dip2px(con,bitmap.getHeight());
		} else {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		
		ViewGroup.LayoutParams params = view
				.getLayoutParams();
			params.width = FreeApplication.getScreenWidth()*width/720;
			params.height = FreeApplication.getScreenWidth()*height/720;
		view.setLayoutParams(params);
	}
	
	public static int dip2px(Context context, float dpValue) {
		   final float scale = context.getResources().getDisplayMetrics().densityDpi;
		   // densityDpi/160 is the density factor, and adding 0.5 rounds positive results; 10 dp
		   // at 480 dpi gives 30.5, truncated to 30.
		   return (int) (scale / 160 * dpValue + 0.5f);
	}
	
	public static int px2dp(Context context, float pxValue) {
	        final float scale = context.getResources().getDisplayMetrics().densityDpi;
	        // Inverse of dip2px: 30 px at 480 dpi gives 10.5, truncated to 10.
	        return (int) (160 * pxValue / scale + 0.5f);
	    }
}
