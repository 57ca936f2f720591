package com.example.Tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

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
	private File apk;

	/**
	 * 0 moves the progress bar to arg1, 1 installs the downloaded apk, 2 tells of the failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.setProgress(msg.arg1);
				break;
			case 1:
				progressDialog.dismiss();
				installApk(apk);
				break;
			case 2:
				progressDialog.dismiss();
				MyToast.ShowToast(mContext, "下载失败");
				if (listener != null) {
					listener.getFialed();
				}
				break;
			default:
				break;
			}
		};
	};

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
		apk = new File(dir, "update.apk");
		int result = 2;
		try {
			HttpURLConnection conn = HttpsNetWork.open(apkUrl);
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
						handler.sendMessage(handler.obtainMessage(0, (int) (count * 100L / length), 0));
					}
				}
				fos.close();
				is.close();
				result = 1;
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(result);
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
