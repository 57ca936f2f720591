package com.example.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.example.Tools.HttpsNetWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images on background threads, through a memory cache shared by all loaders and a file
 * cache in the context's cache dir. The view keeps what it shows (e.g. the caller's placeholder)
 * until the image arrives, and on failure.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	// The last URL asked for each view, so a recycled row does not get an older image.
	private final Map<ImageView, String> views = new WeakHashMap<ImageView, String>();

	/**
	 * The ImageView in obj gets its last asked image once that is in the memory cache.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ImageView imageView = (ImageView) msg.obj;
			Bitmap bitmap = memoryCache.get(views.get(imageView));
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		};
	};
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * The three flags are not used.
	 */
	public void DisplayImage(final String url, final ImageView imageView, boolean b1, boolean b2, boolean b3) {
		views.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmap(url);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
					handler.sendMessage(handler.obtainMessage(0, imageView));
				}
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				byte[] data = HttpsNetWork.get(url);
				if (data == null) {
					return null;
				}
				cacheDir.mkdirs(); // the dir may have been cleared since
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
			FileInputStream in = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}
}
