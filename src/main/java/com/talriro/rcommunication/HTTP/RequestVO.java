package com.talriro.rcommunication.HTTP;

import android.content.Context;

import java.util.HashMap;

/**
 * One GET request: the url, its query parameters and the class that the reply is read into.
 */
public class RequestVO {
	public Context context;
	public HttpResponseDelegate delegate;
	public String serviceName;
	/**
	 * May be null, which means no query string; values become text through String.valueOf.
	 */
	public HashMap<String, Object> params;
	/**
	 * String.class gives the body unparsed; any other class is read from JSON.
	 */
	public Class<?> responseClass;
	public String url;
}
