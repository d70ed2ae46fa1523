/*
 * Feeds favorite radio stations into a list, one row per station with a title, a delete button and
 * an icon on the right. getView binds the title and sizes the delete button from the display
 * width. It shows the button and moves the icon left when item.isDeleteVisible is set. The icon
 * turns into a play marker when Globals reports that the player is running this station. A
 * confirmed delete removes the station from the database and from the backing list. When the list
 * empties, the adapter clears MainActivity.favoriteRightText and swaps both lists for the no-data
 * text.
 */
package com.fortysevendeg.swipelistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.MainActivity;
import com.talriro.rcommunication.MyDatabaseHelper;
import com.talriro.rcommunication.R;
import com.talriro.rcommunication.VO.StationData;

import java.util.List;

public class FavoriteStationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null: getCount and getItem use it directly, unlike the song adapter, which
	 * guards against a null list.
	 */
	private List<StationData> data;
	int resource;
	/**
	 * Display width in pixels; the delete button gets a quarter of it, and delete mode offsets the
	 * icon by that quarter plus 5 px.
	 */
	int widthDisplay;
	private SwipeListView songsListView;
	private ListView stationsListView;
	private TextView favoriteNoDataText;

	public FavoriteStationAdapter(Context context, int resource,
			List<StationData> data, int widthDisplay, ListView stationsListView, SwipeListView songsListView, TextView favoriteNoDataText) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.widthDisplay = widthDisplay;
		this.stationsListView = stationsListView;
		this.favoriteNoDataText = favoriteNoDataText;
		this.songsListView = songsListView;
	}

	public int getCount() {
		return data.size();
	}

	@Override
	public StationData getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StationData item = getItem(position);					
		ViewHolder holder;
		// A row is inflated once and its lookups are cached in a ViewHolder; a recycled view
		// brings back its holder through its tag.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.stationTitle = (TextView) convertView
					.findViewById(R.id.station_title);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.btn_favorite_station_delete);
			holder.arrowOrPlaying = (ImageView) convertView.findViewById(R.id.arrow_or_playing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.stationTitle.setText(item.s_title);
		// With widthDisplay 720 the delete button is 180 px wide, and the 185 px margin set in
		// delete mode keeps the icon 5 px clear of it.
		holder.deleteButton.getLayoutParams().width = widthDisplay / 4;
		
		if(item.isDeleteVisible){
			holder.deleteButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams rightMarginParams = new RelativeLayout.LayoutParams(
	                   RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rightMarginParams.setMargins(0, 0, (widthDisplay / 4) + 5, 0);
	        // The rules added after setLayoutParams still apply, because the view keeps this same
	        // params object until its next layout.
	        holder.arrowOrPlaying.setLayoutParams(rightMarginParams);	        	        
	        rightMarginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rightMarginParams.addRule(RelativeLayout.CENTER_VERTICAL);
		}else{
			holder.deleteButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rightMarginParams = new RelativeLayout.LayoutParams(
	                   RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rightMarginParams.setMargins(0, 0, 8, 0);
	        holder.arrowOrPlaying.setLayoutParams(rightMarginParams);	        	        
	        rightMarginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rightMarginParams.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		
		holder.stationTitle.setText(item.s_title);
    	// The play icon shows only when the player is running and the current title is non-empty
    	// and equals this station's title. For example, playing "Jazz FM" marks only the "Jazz FM"
    	// row, and every other row keeps the arrow.
    	if(Globals.isPlayerRunning == true && Globals.currentPlayingStationTitle != null && !Globals.currentPlayingStationTitle.equals("") && Globals.currentPlayingStationTitle.equals(item.s_title)){
    		holder.arrowOrPlaying.setImageResource(R.drawable.play_btn_small);
    	}else{
    		holder.arrowOrPlaying.setImageResource(R.drawable.arrow_right);
    	}
		
		// The listener is rebound on each getView, so it captures the position that this row
		// currently shows.
		holder.deleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alt_build = new AlertDialog.Builder(context);
			    alt_build.setMessage("Are you sure you want to delete this station from favorite list ?")
			    	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {			    			
			    			dialog.dismiss();			    			
			    		}
			    	})
			    	.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {			    			
							dialog.dismiss();
							// The item is looked up again when the delete is confirmed, and the
							// database delete is keyed by station title.
							StationData item = getItem(position);
							MyDatabaseHelper.getMyWrittableDatabase(context).deleteFavoriteStation(item.s_title);
							
							// This removes the station from the list object passed to the
							// constructor, so the caller's list shrinks too; notifyDataSetChanged
							// then rebinds the remaining rows at their new positions.
							data.remove(position);
			    			notifyDataSetChanged();
			    			Toast.makeText(context, "Success!!! Station deleted from favorite list.", Toast.LENGTH_SHORT).show();			    			
			    			// Once the last station is gone, both lists are hidden and the no-data
			    			// text replaces them.
			    			if (data != null && data.size() == 0)
							{
			    				MainActivity.favoriteRightText.setText("");
			    				stationsListView.setVisibility(View.GONE);
						    	songsListView.setVisibility(View.GONE);
						    	favoriteNoDataText.setVisibility(View.VISIBLE);
							}
			    		}
			});
			AlertDialog alert = alt_build.create();
			alert.setTitle("Delete Station");
			alert.show();
			}
		});		
		return convertView;
	}
	
	private boolean isPlayStoreInstalled() {
	    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy"));
	    PackageManager manager = context.getPackageManager();
	    List<ResolveInfo> list = manager.queryIntentActivities(market, 0);
	    if (list.size() > 0) {
	        return true;
	    }
	    return false;
	}	

		
	/** Holder objects for inflated views. */
	static class ViewHolder {
		TextView stationTitle;
		TextView deleteButton;
		ImageView arrowOrPlaying;
	}
}
