/*
 * Supplies banner views for an effectively endless scrolling list, cycling through the banner
 * drawables by position. A caller first passes a brand image and car details to setBrandBitmap,
 * which decodes the banner base (and, in the rated variant, two star icons) and has doodle draw
 * the brand image, text lines and an optional star row onto a copy of that base. The result is
 * kept in firstMap, and getView shows it in place of the plain banner whenever both firstMap and
 * brandBitmap are set. The constructor must run first, because setBrandBitmap uses the inflater it
 * stores.
 */
package com.example.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.application.FreeApplication;
import com.example.model.CarBrand;
import com.example.piccclub.R;

import java.io.IOException;
import java.io.InputStream;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Star icon drawn for the unfilled slots in the rated doodle; starsl below is drawn for the
	 * first lstars slots.
	 */
	private static final int stars = R.drawable.ico_stars1;
	private static final int starsl = R.drawable.ico_starts_l1;
	
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Banners cycled by getView via position % ids.length; with a single entry every position maps
     * to index 0.
     */
    private static final int[] ids = new int[] {
    		 R.drawable.banner4
    	};
    
    /**
     * Passed to doodle as the watermark, which recycles it, so after composing it is read here
     * only as a non-null check in getView.
     */
    private Bitmap brandBitmap = null;
    Paint textPaint = null;
    /**
     * Composed banner; stays null until a setBrandBitmap call runs doodle.
     */
    Bitmap firstMap = null;
    /**
     * Horizontal step in pixels between consecutive stars.
     */
    private int startWidth = 25;
    
    public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(Paint textPaint) {
		this.textPaint = textPaint;
	}

	public Bitmap getBrandBitmap() {
		return brandBitmap;
	}

	/**
	 * height places the brand image at height/4 from the top; starts is how many of the five stars
	 * use the starsl icon.
	 */
	public void setBrandBitmap(Bitmap brandBitmap, CarBrand carBrand, int height, int starts) {
		this.brandBitmap = brandBitmap;
		View view = null;
		InputStream is = null;
		Bitmap mBitmap = null;
		InputStream iss = null;
		Bitmap mStars = null;
		InputStream issl = null;
		Bitmap mStarsl = null;
		
		// The inflated view is never shown; it is used only to reach Resources for decoding.
		view = mInflater.inflate(R.layout.image_banner_item, null);
		is = view.getResources().openRawResource(ids[0]);
		mBitmap = BitmapFactory.decodeStream(is);
		
		iss = view.getResources().openRawResource(stars);
		mStars = BitmapFactory.decodeStream(iss);
		
		issl = view.getResources().openRawResource(starsl);
		mStarsl = BitmapFactory.decodeStream(issl);
		try {
			is.close();
			iss.close();
			issl.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Without a user id no composition happens and firstMap keeps its earlier value, so
		// getView keeps showing either the plain banner or an older composed one.
		if(!"".equals(Tools.getInstance().getUserId())) {
			firstMap = doodle(mBitmap, this.brandBitmap, carBrand, height, mStars, starts, mStarsl);
		}
		
	}
	
	/**
	 * Text-only variant: no star icons are decoded and the four-line layout of the three-argument
	 * doodle is used.
	 */
	public void setBrandBitmap(Bitmap brandBitmap, CarBrand carBrand) {
		this.brandBitmap = brandBitmap;
		View view = null;
		InputStream is = null;
		Bitmap mBitmap = null;
		
		view = mInflater.inflate(R.layout.image_banner_item, null);
		is = view.getResources().openRawResource(ids[0]);
		mBitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(!"".equals(Tools.getInstance().getUserId())) {
			firstMap = doodle(mBitmap, this.brandBitmap, carBrand);
		}
	}
	
	/**
	 * Returns the static array itself, so changes by a caller affect getView.
	 */
	public static int[] getIds() {
		return ids;
	}

	public ImageAdapter(Context con) {
        context = con;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
    }
    @Override
    public int getCount() {
        // A huge count lets the list scroll as if endless; getView folds every position back into
        // ids with a modulo.
        return Integer.MAX_VALUE;
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_banner_item, null);
        }
        ImageView img = (ImageView) convertView
                .findViewById(R.id.img_banner_View);
        // Slot 0 of each cycle gets the composed image; with one id that is every position.
        if(position%ids.length == 0 && brandBitmap != null && firstMap != null) {
	        Drawable draw = new BitmapDrawable(img.getResources(), firstMap);
	        img.setImageDrawable(draw);
        } else {
        	img.setImageResource(ids[position%ids.length]);
        }
        return convertView;
    }
    
    /**
     * Copies src into a new ARGB_8888 bitmap of the same size, draws watermark at (20, 50), then
     * four white bold 20 px labelled lines at x = 576·scale. With a 1080×1920 screen, scale =
     * 0.5625, giving x 324 and y 69, 99, 129 and 159.
     */
    public Bitmap doodle(Bitmap src, Bitmap watermark, CarBrand carBrand) {
    	String brand  = "品牌："+carBrand.getBrandName()+"\n";
		String cars = "车系："+carBrand.getCarType()+"\n";
		String car  = "车款："+carBrand.getCarYear()+"\n";
		String carName  = "车型："+carBrand.getCarName();
    	Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(newb);
    	canvas.drawBitmap(src, 00, 0, null);   //在 0，0坐标开始画入src
        
        // A failed draw, such as one on a recycled bitmap, is logged and the text is still drawn.
        try {
        	canvas.drawBitmap(watermark, 20, 50, null);  //画入水印
		} catch (Exception e) {
			Log.e("drawBitmap"," Canvas: trying to use a recycled bitmap");
		}
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); //新建paint
        p.setTextSize(20);                             //设置字体大小
        p.setTypeface(Typeface.DEFAULT_BOLD);          //采用默认粗体
        p.setColor(Color.WHITE);                       //采用白色
        // Screen aspect ratio (width over height as FreeApplication reports it), not a density;
        // the double cast keeps the fraction.
        double scale = (double) FreeApplication.getScreenWidth()/FreeApplication.getScreenHeight();
        canvas.drawText(brand, (int)(576*scale),(int)(124*scale), p);
        canvas.drawText(cars, (int)(576*scale),(int)(177*scale), p);
        canvas.drawText(car, (int)(576*scale),(int)(231*scale), p);   
        canvas.drawText(carName, (int)(576*scale),(int)(284*scale), p);
        // Save followed at once by restore leaves the canvas state unchanged.
        canvas.save(Canvas.ALL_SAVE_FLAG);             //保存
        canvas.restore();                              //存储
        // The caller's bitmap is unusable after this.
        watermark.recycle();
        return newb;  
    }
    /**
     * Draws the brand image at x = 267·scale − 20 and y = height/4, the brand name at 25 px, and
     * year plus name and the star title at 20 px at x = 515·scale − 20. With scale 0.5625 that is
     * image x 130 and text x 269, and the star row sits at y 99 + 22 = 121.
     */
    public Bitmap doodle(Bitmap src, Bitmap watermark, CarBrand carBrand, int height, Bitmap stars, int lstars, Bitmap starsl) {
    	double scale = (double) FreeApplication.getScreenWidth()/FreeApplication.getScreenHeight();
    	String brand  = carBrand.getBrandName()+"\n";
		String carName = carBrand.getCarYear()+carBrand.getCarName();
		String starsTitle  = "星级";
		
    	Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(newb);
    	canvas.drawBitmap(src, 00, 0, null);   //在 0，0坐标开始画入src
    	
        int left = (int)(267*scale)-20;
		try {
			canvas.drawBitmap(watermark, left,height/4, null);  //画入水印
		} catch (Exception e) {
			Log.e("drawBitmap", " Canvas: trying to use a recycled bitmap");
		}
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); //新建paint
        textPaint.setTextSize(25);                             //设置字体大小
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);          //采用默认粗体
        textPaint.setColor(Color.WHITE);                       //采用白色
        
        
        Paint tesPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); //新建paint
        tesPaint1.setTextSize(20);                             //设置字体大小
        tesPaint1.setTypeface(Typeface.DEFAULT_BOLD);          //采用默认粗体
        tesPaint1.setColor(Color.WHITE);                       //采用白色
        
        canvas.drawText(brand, (int)(515*scale)-20,(int)(124*scale)+10, textPaint);
        canvas.drawText(carName, (int)(515*scale)-20,(int)(177*scale)+10, tesPaint1);
        canvas.drawText(starsTitle, (int)(515*scale)-20,(int)(231*scale)+10, tesPaint1);
	    // startX is the x position of the stars. It grows by startWidth before each draw. At a
	    // scale of 0.5625 it starts at 289 + 10 = 299, so the stars land at x 324, 349, 374, 399
	    // and 424.
	    int startX = (int)(515*scale)+10;
	    for(int i = 0; i<5; i++){
		    try {
				startX = startWidth+startX;
				// lstars of 0 or less draws every slot with stars; 5 or more draws every slot with
				// starsl.
				if(i<lstars){
					canvas.drawBitmap(starsl, startX,(int)(177*scale)+22, null); 
				}else{
					canvas.drawBitmap(stars, startX,(int)(177*scale)+22, null);
				}
				
			} catch (Exception e) {
				Log.e("drawBitmap", " Canvas: trying to use a recycled bitmap");
				// A failing draw stops the rest of the row.
				break;
			}
	    }
        canvas.save(Canvas.ALL_SAVE_FLAG);             //保存
        canvas.restore();                              //存储
        watermark.recycle();
        return newb;  
    }
    
}
