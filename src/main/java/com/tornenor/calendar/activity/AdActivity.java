/*
 * Shows a cached splash image with a five-second countdown, or goes straight to Main2Activity when
 * no image can be decoded. onCreate decodes Const.filePath + "ad.jpg" and waits one second before
 * choosing a path. handler_animation then reveals the image, and handler2 drives the countdown.
 * getCount moves to Main2Activity when count reaches 0, so tapping the image or pressing back
 * removes message 0 to stop the countdown. A separate update path sends device details through
 * JsonAsynTaskXml, compares the reply's version to the installed versionCode and may show an
 * update dialog. The static ProgressDialog that startLoad builds is then driven by the download
 * callbacks.
 */
package com.tornenor.calendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tornenor.calendar.R;
import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.bean.LatestVersion;
import com.tornenor.calendar.bean.UpdateRes;
import com.tornenor.calendar.download.AsyncDownLoadManager;
import com.tornenor.calendar.download.WebResource;
import com.tornenor.calendar.net.JsonAsynTaskXml;
import com.tornenor.calendar.net.WebServiceListenerXml;
import com.tornenor.calendar.utils.DeviceUtils;
import com.tornenor.calendar.utils.KeyUtil;
import com.tornenor.calendar.utils.NetworkUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class AdActivity extends Activity implements AsyncDownLoadManager.OnDownLoadListener {

	protected static final String TAG = "AdActivity";

	private ImageView mWelcome;
	/**
	 * Message 0 is the one-second countdown tick. Each tick shows the decremented count and posts
	 * the next tick until the count reaches 0; removing message 0 stops it earlier.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// getCount decrements before returning, so with count 5 the ticks show 4, 3, 2, 1,
				// 0; on the tick that shows 0, getCount has already started Main2Activity.
				textView.setText(getCount() + "");
				// No further tick is posted once the count is 0, so the countdown runs exactly
				// count times.
				if (count > 0) {
					handler2.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
	/**
	 * 当前剩余秒数
	 */
	private int count;
	private TextView textView;
	private LinearLayout lin_clock;
	private String filePath;

	private String url;
	private String flag;
	private Bitmap bitmap;
	/**
	 * Message 1 reveals the countdown bar and the image, then schedules the first tick one second
	 * later.
	 */
	private Handler handler_animation = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				lin_clock.setVisibility(View.VISIBLE);
				mWelcome.setImageBitmap(bitmap);
				handler2.sendEmptyMessageDelayed(0, 1000);// 先进行倒计时删除，再删除本次页面。
			}

		};
	};
	public static String ADV_IMAGE_NAME = "adv_image";
	/**
	 * Static, and shared by startLoad and the download callbacks; the callbacks dereference it, so
	 * startLoad must run before any progress or finish event arrives.
	 */
	public static ProgressDialog updateDialog;
	/**
	 * Filled from the update response's ADURL.
	 */
	String adUrl="";

	/** The constant ISADV. */
	public static String ISADV = "isAdv";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTranslucentStatus();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		mWelcome = (ImageView) findViewById(R.id.welcome);
		textView = (TextView) findViewById(R.id.textView);
		lin_clock = (LinearLayout) findViewById(R.id.lin_clock);
		// flag and url are fixed here, so the one-second check below depends only on whether the
		// bitmap decoded.
		flag = "1";
		url = "www.baidu.com";
		count = 5;
		filePath = Const.filePath + "ad.jpg";
		// decodeFile gives null when the file is absent or unreadable, which sends the user
		// directly to Main2Activity.
		bitmap = BitmapFactory.decodeFile(filePath);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if ("1".equals(flag) && bitmap != null) {
					handler_animation.sendEmptyMessage(1);
					if (!TextUtils.isEmpty(url)) {
						// The tap listener exists only when url is non-empty.
						mWelcome.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								goMainActivity();
								// Without this, a pending tick could reach 0 and start
								// Main2Activity a second time.
								handler2.removeMessages(0);// 有跳转的时候，删除倒计时
								finish();
							}
						});
					}
				} else {
					turnMainAnXinActivity();
				}

			}

		}, 1000);

	}

	/**
	 * Starts Main2Activity without the ad extras and closes this screen.
	 */
	private void turnMainAnXinActivity() {
		Intent intent = new Intent(this, Main2Activity.class);
		startActivity(intent);
		finish();
	}

	private int getCount() {
		if (--count == 0) {
			turnMainAnXinActivity();
		}
		return count;
	}

	private void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is available from API level 19.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private void startUpdate() {
		// Without a network connection no request is made and nothing is shown.
		if (NetworkUtils.checkNet(this)) {
			JsonAsynTaskXml task = new JsonAsynTaskXml(new WebServiceListenerXml() {

				@Override
				public void onComplete(String result) {

					// A null result is ignored without any message.
					if (result != null) {
						try {
							Gson gson = new Gson();
							UpdateRes updateRes = gson.fromJson(result, UpdateRes.class);
							// Only return code "000" counts as success. Any exception, including a
							// parse failure or a NameNotFoundException from getVersionCode, is
							// caught and only printed.
							if (updateRes.getReturnCode().trim().equals("000")) {
								List<LatestVersion> latestVersionList = updateRes.getSelectLastVersion();
								if (latestVersionList != null && !latestVersionList.isEmpty()) {
									// Only the first entry of the list is used.
									LatestVersion latestVersion = latestVersionList.get(0);
									String adpath=latestVersion.getADIMG();

									adUrl=latestVersion.getADURL();

									//	取得当前versionCode
									String currentVersion =getVersionCode();

									// This is a string comparison against the installed
									// versionCode, so any difference prompts, whether the server
									// value is higher or lower. For example, "12" against 12 shows
									// nothing, while "13" shows the dialog.
									if (!latestVersion.getVERSION_ID().trim().equals(currentVersion)) {

										showUpdateDialog(currentVersion, latestVersion.getVERSION_ID(), latestVersion.getFILE_PATH(), latestVersion.getREMARK());

									}
								}
							} else {
								Toast.makeText(getApplicationContext(), "版本更新失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}
			}, getApplicationContext(), false, false);

			// The service and method names must be set before execute.
			task.setArg0("TxyVersion");
			task.setArg1("selectLastVersionService");

			//	取得动态参数
			HashMap params = new HashMap();
			params.put("cuid", "" + KeyUtil.getTableID());
			params.put("pwidth", DeviceUtils.getWidth(this));
			params.put("pheight", DeviceUtils.getHeight(this));
			params.put("pbrand", DeviceUtils.getBrand());
			params.put("pmodel", DeviceUtils.getModel());
			params.put("imei", DeviceUtils.getImei(this));
			params.put("version", DeviceUtils.getOsVersion());
			params.put("mac", DeviceUtils.getMacAddress(this));
			params.put("imsi", DeviceUtils.getImsi(this));
			params.put("resource", "android");
			task.setParams(params);
			task.execute();
		}
	}

	private void showUpdateDialog(String currentVersion, String newVersion, final String url, final String remark) {
		// This local AlertDialog shadows the static updateDialog field, so inside this method the
		// name refers to the alert.
		final AlertDialog updateDialog = new AlertDialog.Builder(this).create();
		// 显示对话框
		updateDialog.show();

		Window window = updateDialog.getWindow();

		// The dialog is shown first, then its window content is replaced with the custom layout,
		// and the buttons are found through that window.
		window.setContentView(R.layout.update_dialog);
		// Not cancelable, so the user must pick update or cancel.
		updateDialog.setCancelable(false);
		TextView cancelTextView = (TextView) window.findViewById(R.id.tv_cancel);
		TextView updateTextView = (TextView) window.findViewById(R.id.tv_update);
		TextView remarkMessage = (TextView) window.findViewById(R.id.tv_message);

		remarkMessage.setText("新版本说明： " + "\r\n" + remark);

		updateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad(url);

				updateDialog.cancel();
			}
		});

		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens Main2Activity with the ad extras but leaves this activity running.
				goMainActivity();
				updateDialog.dismiss();

			}
		});
	}

	/**
	 * Reuses the static ProgressDialog if one already exists for this activity, so its settings and
	 * button are applied again on each call.
	 */
	private void startLoad(String strPath) {
		if (updateDialog == null || updateDialog.getOwnerActivity() != this) {
			updateDialog = new ProgressDialog(this);
			updateDialog.setOwnerActivity(this);
		}
		updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateDialog.setMax(100);
		updateDialog.setIcon(android.R.drawable.ic_dialog_info);
		updateDialog.setTitle("温馨提示");
		updateDialog.setCancelable(false);
		updateDialog.setMax(100);

		// The cancel button opens Main2Activity and closes the progress dialog.
		updateDialog.setButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				goMainActivity();
				updateDialog.dismiss();

			}
		});

		updateDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unlike turnMainAnXinActivity, this passes url and ISADV=true and does not finish this
	 * activity.
	 */
	public void goMainActivity() {
		Intent intent = new Intent(this, Main2Activity.class);
		intent.putExtra("url", url);
		intent.putExtra(ISADV, true);

		startActivity(intent);
	}

	/**
	 * Opens the file at filepath with the APK MIME type so the system installer handles it.
	 */
	public void installApk(String filepath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filepath);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onUpdataDownLoadProgross(WebResource wRes, int progressPercentage) {
		// The percentage is shown as-is and matches the dialog's max of 100.
		updateDialog.setMessage("已下载" + progressPercentage + " %");
		updateDialog.setProgress(progressPercentage);
	}

	@Override
	public void onError(String errInfo) {

	}

	@Override
	public void onFinshDownLoad(WebResource wRes) {
		// The path and name are joined directly, so filePath must end with a separator, as in
		// "/dl/" + "app.apk".
		File file = new File(wRes.filePath + wRes.fileName);
		openFile(file);

		updateDialog.dismiss();
	}

	/**
	 * 打开文件
	 *
	 * @param file 文件
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		// 设置intent的Action属性
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(intent.ACTION_VIEW);

		// 获取文件file的MIME类型
		String type = getMIMEType(file);
		// 设置intent的data和Type属性
		intent.setDataAndType(/* uri */Uri.fromFile(file), type);
		// 跳转
		startActivity(intent);

	}

	/**
	 * 根据文件后缀名获取文件类型
	 *
	 * @param file 文件
	 * @return String
	 */
	private String getMIMEType(File file) {

		String type = "";
		String fName = file.getName();
		// 获取后缀名前的分隔符"."在fName中的位置
		int dotIndex = fName.lastIndexOf(".");

		/* 获取文件的后缀名 */
		String end = fName.substring(dotIndex + 1, fName.length()).toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

	/**
	 * Returns null if opening or decoding fails; try-with-resources closes the stream in both
	 * cases.
	 */
	public static Bitmap getBitmapByUri(Uri selectedImage, ContentResolver cr) {

		Bitmap bitmap = null;
		try {
			try (InputStream in = cr.openInputStream(selectedImage)) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 返回键监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press stops the countdown and closes this screen, while repeated key
		// events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handler2.removeMessages(0);
			finish();
			return true;
		}
		;
		return super.onKeyDown(keyCode, event);
	}

	// 取得VersionCode
	private String getVersionCode() throws PackageManager.NameNotFoundException {
		// Returned as a string for the comparison against VERSION_ID; NameNotFoundException goes
		// to the caller.
		int versionCode=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		return  "" + versionCode;
	}
}
