package com.talriro.rcommunication;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Reads a .pls playlist and gives its stream URLs (the FileN= entries) in order.
 */
public class GetStreamingURL {

	public GetStreamingURL(Context context) {
	}

	/**
	 * Downloads the playlist on a worker thread, since callers are on the main thread, and waits
	 * for it. The list is empty when the playlist has no entries or cannot be read.
	 */
	public LinkedList<String> getStreamingUrl(final String playlistUrl) {
		final LinkedList<String> urls = new LinkedList<String>();
		Thread download = new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(playlistUrl).openConnection();
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
						for (String line; (line = reader.readLine()) != null;) {
							line = line.trim();
							// Case-insensitive, so "file1=" matches too. Lines such as
							// NumberOfEntries or Title1 are skipped.
							if (line.matches("(?i)File\\d+=.+")) {
								urls.add(line.substring(line.indexOf('=') + 1).trim());
							}
						}
						reader.close();
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		download.start();
		try {
			// join blocks the caller until the download ends and makes the worker's additions to
			// urls visible.
			download.join();
		} catch (InterruptedException e) {
			// An interrupt returns at once with what has been read; the flag is restored for the
			// caller.
			Thread.currentThread().interrupt();
		}
		return urls;
	}
}
