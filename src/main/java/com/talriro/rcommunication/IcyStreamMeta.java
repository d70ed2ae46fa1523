package com.talriro.rcommunication;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the current song of a SHOUTcast/Icecast stream from its in-band metadata: asked with
 * "Icy-MetaData: 1", the server sends icy-metaint audio bytes, then one length byte (times 16)
 * and that many bytes of metadata such as StreamTitle='Artist - Title';
 */
public class IcyStreamMeta {

	private final URL streamUrl;
	private String artist = "";
	private String title = "";

	public IcyStreamMeta(URL streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getArtist() {
		return artist;
	}

	public String getTitle() {
		return title;
	}

	public void refreshMeta() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) streamUrl.openConnection();
		// Must be set before the connection is made, and getHeaderFieldInt makes it.
		connection.setRequestProperty("Icy-MetaData", "1");
		try {
			// 0 when the header is absent or not a number, which is treated as no metadata.
			int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
			if (metaInt <= 0) {
				throw new IOException("The stream sends no metadata");
			}
			DataInputStream in = new DataInputStream(connection.getInputStream());
			// Skips the first block of audio so the length byte can be read.
			in.readFully(new byte[metaInt]);
			// The length byte is multiplied by 16: 3 gives 48 bytes. A 0 gives empty text, so
			// artist and title become empty.
			byte[] metadata = new byte[in.readUnsignedByte() * 16];
			in.readFully(metadata);
			String text = new String(metadata, "UTF-8");
			int start = text.indexOf("StreamTitle='");
			if (start < 0) {
				artist = "";
				title = "";
				return;
			}
			start += "StreamTitle='".length();
			int end = text.indexOf("';", start);
			// Without the closing "';" the rest of the block is taken, and trim removes the NUL
			// padding.
			String streamTitle = end < 0 ? text.substring(start).trim() : text.substring(start, end);
			// "Miles Davis - So What" gives artist "Miles Davis" and title "So What". Without " -
			// " the whole text is the title and the artist is empty.
			int dash = streamTitle.indexOf(" - ");
			artist = dash < 0 ? "" : streamTitle.substring(0, dash).trim();
			title = dash < 0 ? streamTitle.trim() : streamTitle.substring(dash + 3).trim();
		} finally {
			// Only the first metadata block is read; disconnecting drops the rest of the stream.
			connection.disconnect();
		}
	}
}
