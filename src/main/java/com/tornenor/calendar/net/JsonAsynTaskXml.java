/*
 * Sends one SOAP request to the service's execute method on a background thread and returns the
 * response text to a WebServiceListenerXml. Callers build the task, set arg0, arg1, the parameters
 * and optionally the endpoint, then execute it, because doInBackground reads those fields. The
 * request carries an encrypted SoapHeader built from the stored account preference. On failure the
 * stack trace goes to a log file and the result is null.
 */
package com.tornenor.calendar.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.tornenor.calendar.R;
import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.dialog.CustomProgressDialog;
import com.tornenor.calendar.utils.LogUtils;
import com.tornenor.calendar.utils.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class JsonAsynTaskXml extends
		AsyncTask<Void, Void, String>{
	private static final String TAG = "JsonAsynTaskXml";
	private WebServiceListenerXml lisener;
	private boolean iSprogressShow;
	private CustomProgressDialog progressDialog;
	private String endPoint;

	private String arg0;
	private String arg1;
	/**
	 * Starts empty so setParams can append to it, and is sent as arg2.
	 */
	private String param = "";
	private Context context;
	private boolean isSleep;

	public JsonAsynTaskXml(WebServiceListenerXml lisener, Context context, boolean iSprogressShow,
			boolean isSleep) {
		this.iSprogressShow = iSprogressShow;
		this.isSleep = isSleep;
		this.context = context;
		// The dialog appears at construction, before execute, so the task must be built on the UI
		// thread; it shows only when the flag is set and a Context is given.
		if (iSprogressShow && context != null) {
			progressDialog = new CustomProgressDialog(context,
					R.style.progressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		this.lisener = lisener;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public void setParams2(String param) {
		this.param = param;
	}

	/**
	 * Appends each entry as key=value; so repeated calls accumulate, e.g. {a=1,b=2} adds
	 * "a=1;b=2;" in the map's iteration order, whereas setParams2 replaces the whole string.
	 */
	public void setParams(Map<String, String> map) {
		Set<String> keys = map.keySet();
		for (String key : keys) {
			param += key + "=" + map.get(key) + ";";
		}
	}

	public void setArg0(String arg0) {
		this.arg0 = arg0;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	@Override
	protected void onPostExecute(String result) {
		if (iSprogressShow && progressDialog != null) {
			progressDialog.dismiss();
		}
		// After a failure result is null, so the log shows "null" and the listener receives null.
		LogUtils.e(TAG, result+"");
		lisener.onComplete(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		if(isSleep){
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String nameSapce = "http://agent.service.emss.example/";
		String methodName = "execute";

		SoapObject soapObject = new SoapObject(nameSapce, methodName);
		soapObject.addProperty("arg0", arg0);
		soapObject.addProperty("arg1", arg1);
		soapObject.addProperty("arg2", param);
		soapObject.addProperty("arg3", "json");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = soapObject;

		LogUtils.e(TAG, param);
		// The account string saved under mAccounts becomes the encrypted username; if encryption
		// throws, the header is null.
		String json = PrefsUtils.readPrefs(context,
				"mAccounts");
		Element[] header = SoapHeader.getElement(json);
		envelope.headerOut = header;
		// An unset or empty endpoint falls back to Const.endPoint, and that value is stored back
		// into the field.
		if(TextUtils.isEmpty(endPoint) ){
			endPoint = Const.endPoint;
		}
		LogUtils.e(TAG, endPoint);
		// The timeout is 20000 ms, and the call sends a null SOAP action.
		HttpTransportSE ht = new HttpTransportSE(endPoint,20000);
		try {
			ht.call(null, envelope);
			return envelope.getResponse().toString();
		} catch (IOException e) {
			e.printStackTrace();
			if (iSprogressShow && progressDialog != null) {
				progressDialog.dismiss();
			}
			saveCrashInfo2File(e);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			if (iSprogressShow && progressDialog != null) {
				progressDialog.dismiss();
			}
			saveCrashInfo2File(e);
		}catch(Exception e){
			e.printStackTrace();
			saveCrashInfo2File(e);
		}
		return null;
	}
	/**
	 * Prints the exception and then each cause into text and writes it to
	 * Const.filePath/logs/<17-digit timestamp>.txt, creating the folder if needed. The file is
	 * written only when external storage is mounted, but the name is returned either way; an error
	 * while writing yields null.
	 */
	private String saveCrashInfo2File(Throwable ex) {

		try {
			StringBuffer sb = new StringBuffer();

			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String result = writer.toString();
			sb.append(result);

			String time = new SimpleDateFormat("yyyyMMddHHmmssSSS")
					.format(System.currentTimeMillis());
			String fileName = Const.filePath + "logs/" + time + ".txt";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File logFile = new File(fileName);
				if (!logFile.getParentFile().exists())
					logFile.getParentFile().mkdirs();
				try (FileOutputStream fos = new FileOutputStream(fileName)) {
					fos.write(sb.toString().getBytes());
				}
			}
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
