/*
 * Base for background tasks that show a progress dialog while they run and then hand their result
 * to a WebServiceListener. Subclasses supply doInBackground. The constructor shows the dialog when
 * it is given a Context, and onPostExecute closes it before calling the listener.
 */
package com.tornenor.calendar.net;

import android.content.Context;
import android.os.AsyncTask;

import com.tornenor.calendar.R;
import com.tornenor.calendar.dialog.CustomProgressDialog;

public abstract class JsonAsynTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	private WebServiceListener<Result> lisener;
	private CustomProgressDialog progressDialog;
	public JsonAsynTask(WebServiceListener<Result> lisener,Context context) {
		if (context!=null) {
			progressDialog = new CustomProgressDialog(context, R.style.progressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		this.lisener = lisener;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		lisener.onComplete(result);
	}

}
