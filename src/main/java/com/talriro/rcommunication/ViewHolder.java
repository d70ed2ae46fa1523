/*
 * Caches a row's child views and its pending Volley request, stored as the row's tag for reuse.
 */
package com.talriro.rcommunication;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

class ViewHolder {
	ImageView imageView;
	TextView textView;
	ProgressBar progresbar;
	ImageView playButton;
	ImageView indicator;
	ImageView playImage;
	ImageLoader.ImageContainer imageRequest;
}
