package com.tornenor.calendar.net;

/**
 * Callback for the SOAP tasks: the response text, or null after a failure.
 */
public interface WebServiceListenerXml {
	 void onComplete(String result);
}
