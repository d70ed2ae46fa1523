/*
 * Supplies list rows for StationData items. Each row shows the station title, a picture fetched
 * through Volley's shared image loader, and either a play button or an indicator depending on
 * whether that station is the one playing. getView inflates the layout only when no recycled view
 * is offered. It keeps the looked-up child views and the pending image request in a ViewHolder
 * stored as the row's tag, so a recycled row skips the lookups and cancels its old request.
 */
package com.talriro.rcommunication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;

public class StationGenreAdapter extends ArrayAdapter<StationData> {

	int resource;
	Context context;
	ArrayList<StationData> data;
	LayoutInflater inflater;

	/**
	 * The layout id is kept for getView, and the list is handed to ArrayAdapter, which serves
	 * getItem.
	 */
	public StationGenreAdapter(Context context, int resource, ArrayList<StationData> data) {
		super(context, resource, data);

		this.context = context;
		this.resource = resource;
		this.data = data;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationData itemData = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout must contain the recent_station_* ids and indicator. Passing false for
			// attachToRoot leaves attaching the row to the list.
			convertView = inflater.inflate(resource, parent, false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.recent_station_image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.recent_station_name);
			viewHolder.progresbar = (ProgressBar) convertView.findViewById(R.id.recent_station_loading);
			viewHolder.playButton = (ImageView) convertView.findViewById(R.id.recent_play_button);
			viewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView.setText(itemData.s_title);

		// A recycled row drops the request of the station it showed before, so that picture cannot
		// land in it later.
		if (viewHolder.imageRequest != null)
			viewHolder.imageRequest.cancelRequest();
		if (itemData.s_imagePath != null && !itemData.s_imagePath.equals("")) {
			ImageLoader imageLoader = MyVolley.getImageLoader();
			// The loading image stands in until this station's picture arrives.
			viewHolder.imageRequest = imageLoader.get(itemData.s_imagePath, ImageLoader.getImageListener(viewHolder.imageView, R.drawable.loading_image, 0));
		} else {
			viewHolder.imageView.setImageResource(R.drawable.about_app);
		}

		// The play button shows only while the player runs and the two titles match exactly.
		if (Globals.isPlayerRunning && Globals.currentPlayingStationTitle.equals(itemData.s_title)) {
			viewHolder.playButton.setVisibility(View.VISIBLE);
			viewHolder.indicator.setVisibility(View.GONE);
		} else {
			// recycled rows must not keep the play state of another station
			viewHolder.playButton.setVisibility(View.GONE);
			viewHolder.indicator.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
