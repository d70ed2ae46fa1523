/*
 * Runs one GET per execute: doInBackground builds the URL, fetches and converts the body, and on
 * any problem sets failure; onPostExecute, on the main thread, sends either failure or the result
 * to the delegate. The request and failure fields carry state from the background step to
 * onPostExecute, so each instance serves one request.
 */
package com.talriro.rcommunication.HTTP;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GETs request.url with request.params as its query string and hands the reply, read into
 * request.responseClass (String as it is, any other class from JSON), to request.delegate.
 */
public class HttpGetAsync extends AsyncTask<RequestVO, Void, Object> {

	private RequestVO request;
	private String failure;

	@Override
	protected Object doInBackground(RequestVO... requests) {
		request = requests[0];
		try {
			Uri.Builder uri = Uri.parse(request.url).buildUpon();
			if (request.params != null) {
				for (Map.Entry<String, Object> param : request.params.entrySet()) {
					// Each value goes through String.valueOf, so a null value is sent as the text
					// "null"; the builder percent-encodes keys and values.
					uri.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
			try {
				int code = connection.getResponseCode();
				// Any status but 200 is a failure named by code, for example "MainService: HTTP
				// 404".
				if (code != HttpURLConnection.HTTP_OK) {
					failure = request.serviceName + ": HTTP " + code;
					return null;
				}
				String body = read(connection.getInputStream());
				Object result = request.responseClass == String.class ? body
						: new Gson().fromJson(body, request.responseClass);
				// Gson gives null for an empty body; that is recorded as a failure, so the
				// delegate gets responseFailure rather than a null result.
				if (result == null) {
					failure = request.serviceName + ": empty reply";
				}
				return result;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			// Any exception, such as a refused connection or a JsonSyntaxException, becomes the
			// service name followed by the exception's text.
			failure = request.serviceName + ": " + e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (failure != null) {
			request.delegate.responseFailure(failure);
		} else {
			request.delegate.responseReceived(result);
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// Decoding only after all bytes are in keeps a multibyte UTF-8 character whole even when a
		// 4096-byte read splits it.
		return out.toString("UTF-8");
	}
}
