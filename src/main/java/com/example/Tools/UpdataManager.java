package com.example.Tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether to install the newer version; yes downloads the APK (through the gateway setting)
 * with a progress bar and hands it to the installer. "Later" calls getNextDown(), a failed
 * download calls getFialed(); the listener decides (is_must) whether the app may go on.
 */
public class UpdataManager implements UpdataDialog.setOnClick {

	public interface UpDataLinListener {
		/** The download failed. */
		void getFialed();

		/** The user chose not to update now. */
		void getNextDown();
	}

	private Context mContext;
	private String apkUrl;
	private UpDataLinListener listener;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdataManager(Context context) {
		mContext = context;
	}

	public UpdataManager setOnUpDataListener(UpDataLinListener listener) {
		this.listener = listener;
		return this;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	/**
	 * Shows the update question.
	 */
	public void checkUpdateInfo() {
		UpdataDialog dialog = new UpdataDialog(mContext, "发现新版本，是否立即更新？").setOnclick(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void setOnBt1() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载...");
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	@Override
	public void setOnBt2() {
		if (listener != null) {
			listener.getNextDown();
		}
	}

	private void download() {
		File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
				: mContext.getCacheDir();
		final File apk = new File(dir, "update.apk");
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					HttpsNetWork.gatewayUrl(apkUrl)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apk);
				byte[] buf = new byte[8192];
				int count = 0;
				int n;
				while ((n = is.read(buf)) != -1) {
					fos.write(buf, 0, n);
					count += n;
					if (length > 0) {
						final int progress = (int) (count * 100L / length);
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
				}
				fos.close();
				is.close();
				ok = true;
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean success = ok;
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				if (success) {
					installApk(apk);
				} else {
					MyToast.ShowToast(mContext, "下载失败");
					if (listener != null) {
						listener.getFialed();
					}
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
