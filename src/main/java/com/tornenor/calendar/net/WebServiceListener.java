package com.tornenor.calendar.net;

/**
 * Callback that receives a task's result in onPostExecute.
 */
public interface WebServiceListener<Result> {
     void onComplete(Result result);
}
