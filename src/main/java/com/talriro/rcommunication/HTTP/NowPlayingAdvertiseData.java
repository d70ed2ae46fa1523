package com.talriro.rcommunication.HTTP;

import java.io.Serializable;

/**
 * One ad of the now-playing carousel: its image and, when set, the link that a tap opens.
 */
public class NowPlayingAdvertiseData implements Serializable {
	/**
	 * Fixed, so serialized copies still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	public String adUrl;
	public String adLinkUrl;
}
