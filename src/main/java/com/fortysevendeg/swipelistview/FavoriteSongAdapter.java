/*
 * Feeds favorite songs into a SwipeListView, one row per song with a title, a delete button, a buy
 * link and three share icons. getView inflates a row or reuses one through ViewHolder and stores
 * the song title as a tag on the buy and share views. The click handlers read the title back from
 * the clicked view. A confirmed delete removes the song from the database and from the backing
 * list, then rebinds. When the list becomes empty, it clears MainActivity.favoriteRightText and
 * shows the no-data text instead of both lists. The share actions work only while
 * Globals.isFavoriteSongDeleteOptionEnable is false.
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

import com.example.facebooklib.FacebookActivity;
import com.example.twitterlib.TwitterMainActivity;
import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.MainActivity;
import com.talriro.rcommunication.MyDatabaseHelper;
import com.talriro.rcommunication.R;
import com.talriro.rcommunication.VO.FavoriteSong;

import java.util.List;

public class FavoriteSongAdapter extends BaseAdapter {
	private Context context;
	private List<FavoriteSong> data;
	int resource;
	/**
	 * Display width in pixels; the social row gets this full width, and delete mode uses a quarter
	 * of it for the arrow's right margin.
	 */
	int widthDisplay;
	/**
	 * The screen owns these three views; the adapter touches them only when the last song is
	 * deleted, hiding both lists and showing the empty-state text.
	 */
	private SwipeListView songsListView;
	private ListView stationsListView;
	private TextView favoriteNoDataText;

	public FavoriteSongAdapter(Context context, int resource,
			List<FavoriteSong> data, int widthDisplay,
			ListView stationsListView, SwipeListView songsListView, TextView favoriteNoDataText) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.widthDisplay = widthDisplay;
		this.songsListView = songsListView;
		this.favoriteNoDataText = favoriteNoDataText;
		this.stationsListView= stationsListView;
	}

	public int getCount() {
		// A null list and an empty list both give 0, so the list shows no rows instead of failing.
		return data != null && data.size() > 0 ? data.size() : 0;
	}

	@Override
	public FavoriteSong getItem(int position) {
		// Returns null only when data is null; an out-of-range position still throws from
		// List.get.
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FavoriteSong item = getItem(position);					
		ViewHolder holder;
		// A row is inflated and its child lookups are cached in a ViewHolder only for new views; a
		// recycled view brings its holder back through its tag.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.songTitle = (TextView) convertView
					.findViewById(R.id.song_title);
			holder.buyButton = (TextView) convertView.findViewById(R.id.btn_buy);
			holder.facebook = (ImageView) convertView.findViewById(R.id.facebook);
			holder.twitter = (ImageView) convertView.findViewById(R.id.twitter);
			holder.mail = (ImageView) convertView.findViewById(R.id.mail);
			holder.social_row = (RelativeLayout) convertView.findViewById(R.id.social_row);
			holder.arrowOrPlaying = (ImageView) convertView.findViewById(R.id.arrow_or_playing);
			holder.btnFavoriteSongDelete = (TextView) convertView.findViewById(R.id.btn_favorite_song_delete);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		((SwipeListView) parent).recycle(convertView, position);
		holder.songTitle.setText(item.songTitle);
		// The title is stored as a tag because the click listeners below receive only the clicked
		// view and read the song from it.
		holder.mail.setTag(item.songTitle);
		holder.twitter.setTag(item.songTitle);
		holder.facebook.setTag(item.songTitle);
		holder.buyButton.setTag(item.songTitle);
		// This changes the width on the row's existing layout params, so every bound row, new or
		// recycled, is stretched to the display width.
		holder.social_row.getLayoutParams().width = widthDisplay;
		// In delete mode the arrow's right margin makes room for the delete button; with
		// widthDisplay 720 the margin is 720/4 + 5 = 185 px, against 8 px otherwise.
		if(item.isDeleteVisible){
			holder.btnFavoriteSongDelete.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams rightMarginParams = new RelativeLayout.LayoutParams(
	                   RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rightMarginParams.setMargins(0, 0, (widthDisplay / 4) + 5, 0);
	        holder.arrowOrPlaying.setLayoutParams(rightMarginParams);	        	        
	        // Adding the rules after setLayoutParams still takes effect, because the view holds
	        // this same params object and reads it at the next layout.
	        rightMarginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rightMarginParams.addRule(RelativeLayout.CENTER_VERTICAL);
		}else{
			holder.btnFavoriteSongDelete.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rightMarginParams = new RelativeLayout.LayoutParams(
	                   RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rightMarginParams.setMargins(0, 0, 8, 0);
	        holder.arrowOrPlaying.setLayoutParams(rightMarginParams);	        	        
	        rightMarginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rightMarginParams.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		
		// The listener is replaced on every bind, so it always captures the position that this row
		// currently shows.
		holder.btnFavoriteSongDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alt_build = new AlertDialog.Builder(context);
			    alt_build.setMessage("Are you sure you want to delete this song from favorite list ?")
			    	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {			    			
			    			dialog.dismiss();
			    		}
			    	})
			    	.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {			    			
							dialog.dismiss();
							// The item is looked up again when the delete is confirmed, and the
							// database row is removed by song title.
							FavoriteSong item = getItem(position);
							MyDatabaseHelper.getMyWrittableDatabase(context).deleteFavoriteSong(item.songTitle);
							
							// This removes the song from the same list object that was passed to
							// the constructor or to refresh, so the caller's list shrinks too.
							data.remove(position);
			    			notifyDataSetChanged();
			    			Toast.makeText(context, "Success!!! Song deleted from favorite list.", Toast.LENGTH_SHORT).show();			    			
			    			// Empty state: once the last favorite is gone, both lists are hidden
			    			// and the no-data text is shown in their place.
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
			alert.setTitle("Delete Song");
			alert.show();
			}
		});
		
		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {							
				String songTitle = "";
				// With no tag the title stays empty, and the search runs with an empty keyword.
				if (v.getTag() != null) {
					songTitle = (String) v.getTag();
				}				
				// Uri.encode percent-encodes the title; for example "Hey Jude" becomes
				// "Hey%20Jude" in the keyword parameter.
				String url = "http://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Ddigital-music&field-keywords=" + Uri.encode(songTitle);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				context.startActivity(i);
			}
		});
		
		holder.facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is ignored while the favorites list is in delete mode, so a tap on the
				// icon does nothing there.
				if(Globals.isFavoriteSongDeleteOptionEnable == false){
					String songTitle = "";
					if (v.getTag() != null) {
						songTitle = (String) v.getTag();
					}
					Intent intent = new Intent(context, FacebookActivity.class);
					intent.putExtra("facebook_desc", songTitle);
					intent.putExtra("facebook_name", "I've just listened this song from StreamWave radio app");
					intent.putExtra("facebook_image", "http://media.example/app/images/featured/cover1.jpg");
					context.startActivity(intent);
				}
			}
		});
		
		holder.twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Globals.isFavoriteSongDeleteOptionEnable == false){
					String songTitle = "";
					if (v.getTag() != null) {
						songTitle = (String) v.getTag();
					}
					Intent intent = new Intent(context, TwitterMainActivity.class);
					intent.putExtra("tweet_post", songTitle);
					context.startActivity(intent);
				}
			}
		});
		
		holder.mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Globals.isFavoriteSongDeleteOptionEnable == false){
					String songTitle = "";
					if (v.getTag() != null) {
						songTitle = (String) v.getTag();
					}
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I heard this song from the StreamWave app!");
					// Which apps can handle the share depends on this type.
					emailIntent.setType("text/plain");
					// The message body is the fixed prefix plus the title, for example "Check out
					// this song: Hey Jude".
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out this song: "+songTitle);
					context.startActivity(emailIntent);
				}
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

	/**
	 * This swaps in a new list reference, so later deletes remove songs from the new list, not the
	 * old one.
	 */
	public void refresh(List<FavoriteSong> items) {
		this.data = items;
		notifyDataSetChanged();
	}

	/** Holder objects for inflated views. */
	static class ViewHolder {
		TextView songTitle;
		TextView buyButton;
		ImageView twitter;
		ImageView facebook;
		ImageView mail;
		RelativeLayout social_row;
		ImageView arrowOrPlaying;
		TextView btnFavoriteSongDelete;
	}

}
