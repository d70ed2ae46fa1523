/*
 * Mutable holder pairing a song title with a delete flag.
 */
package com.talriro.rcommunication.VO;

public class FavoriteSong {
    public boolean isDeleteVisible;
    public String songTitle;
}
