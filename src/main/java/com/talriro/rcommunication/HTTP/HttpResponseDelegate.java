package com.talriro.rcommunication.HTTP;

/**
 * Receives the outcome of an HttpGetAsync request on the main thread.
 */
public interface HttpResponseDelegate {

	/**
	 * result is never null; a null reply goes to responseFailure instead.
	 */
	void responseReceived(Object result);

	/**
	 * The text always begins with the request's serviceName.
	 */
	void responseFailure(String failure);
}
