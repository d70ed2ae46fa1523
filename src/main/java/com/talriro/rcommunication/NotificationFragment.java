/*
 * Lists notifications fetched from a web service and opens a detail fragment for a tapped row.
 * onCreateView either restores the list from saved state or starts an async GET with a progress
 * dialog. The delegate callbacks close the dialog, then bind the list or show a toast.
 * notificationList is shared by the fetch result, the adapter and the saved state. A row click
 * copies the item's fields into a Bundle for NotificationDetailFragment.
 */
package com.talriro.rcommunication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.HttpGetAsync;
import com.talriro.rcommunication.HTTP.HttpResponseDelegate;
import com.talriro.rcommunication.HTTP.RequestVO;
import com.talriro.rcommunication.VO.NotificationData;
import com.talriro.rcommunication.VO.NotificationDataVO;

import java.util.ArrayList;

public class NotificationFragment extends Fragment implements HttpResponseDelegate {

	public static final String TAG="NotificationFragment";
	ListView listView;
	ProgressDialog mProgressDialog;
	/**
	 * Null until a response arrives or the list is restored; it is saved as is in
	 * onSaveInstanceState.
	 */
	private ArrayList<NotificationData> notificationList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.notification_list_layout, container, false);

		listView=(ListView)view.findViewById(R.id.notification_list);
		
		// On recreation the saved list is reused instead of fetching again; a list saved as null,
		// before the fetch finished, is fetched again.
		if(savedInstanceState!=null && savedInstanceState.getParcelableArrayList("data")!=null)
		{
			notificationList=savedInstanceState.getParcelableArrayList("data");
			
			setListAdapterAndListner();
		}
		else
		{
			getNotificationData();
		}
		
		MainActivity.txtTitle.setText("Notifications");
		MainActivity.rightBtn.setVisibility(View.GONE);
		MainActivity.metaDataText.setVisibility(View.GONE);
		MainActivity.favoriteRightText.setVisibility(View.GONE);
		
		return view;
	}
	
	/**
	 * RequestVO tells HttpGetAsync where to send results (delegate) and which type to parse the
	 * response into (responseClass).
	 */
	private void getNotificationData(){
		HttpGetAsync httpgetAsync=new HttpGetAsync();
		RequestVO vo=new RequestVO();
		vo.context=getActivity();
		vo.delegate=this;
		vo.serviceName="NotificationService";
		vo.responseClass=NotificationDataVO.class;
		vo.url="http://notifications.example/app/appNotifications.php";
		httpgetAsync.execute(vo);
		
		
		mProgressDialog=AppUtils.createProgressDialog(getActivity(),"Working","Fetching Data...");
		mProgressDialog.show();
	}

	@Override
	public void responseReceived(Object result) {
		
		// Failure responses close the progress dialog in responseFailure.
		if (mProgressDialog != null){
		mProgressDialog.dismiss();
		try{
			NotificationDataVO notificationDataTemp=(NotificationDataVO)result;
			if(notificationDataTemp!=null && notificationDataTemp.data!=null)
			{
				notificationList=notificationDataTemp.data;
				setListAdapterAndListner();

			}


		}
		catch(Exception ex ){
			ex.printStackTrace();
		}
		}
	}

	@Override
	public void responseFailure(String failure) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Uses the list view's context for the toast.
		Toast.makeText(listView.getContext(), Constants.SERVER_UNREACHABLE, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putParcelableArrayList requires NotificationData to be Parcelable.
		outState.putParcelableArrayList("data", notificationList);
	}

	
	private void setListAdapterAndListner()
	{
		// A new adapter is built on the same list object each time this runs.
		listView.setAdapter(new NotificationAdapter(getActivity(),R.layout.notification_row,notificationList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter at the tapped position.
				NotificationData data=(NotificationData)parent.getAdapter().getItem(position);
				NotificationDetailFragment fragment=new NotificationDetailFragment();
				Bundle extras = new Bundle();
				extras.putString("description", data.description);
				extras.putString("imgURL",data.imgURL);
				extras.putString("date", data.date);
				extras.putString("title", data.title);
				fragment.setArguments(extras);
				// Adding the transaction to the back stack lets BACK return to the list.
				// Globals.sLastLoadedFragment records the name of the screen now shown.
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_frame_layout, fragment,"NotificationDetailFragment")
				.addToBackStack("NotificationDetailFragment")
				.commit();
				Globals.sLastLoadedFragment="NotificationDetailFragment";

				
			}

		});
		
		
		
	}
	
	/**
	 * Binds title, description and date per row, reusing row views through ViewHolder.
	 */
	class NotificationAdapter extends ArrayAdapter<NotificationData>
	{
		Context context;
		int resource;
		ArrayList<NotificationData> data;
		LayoutInflater inflater;
		public NotificationAdapter(Context context, int resource,ArrayList<NotificationData> data ) {
			super(context, resource, data);
			this.context=context;
			this.resource=resource;
			this.data=data;
			inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NotificationData itemData=getItem(position);
			ViewHolder viewHolder=null;
			// A fresh row is inflated once and its views are cached in the tag. Recycled rows
			// reuse the holder, so findViewById runs once per row view.
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(resource, parent,false);
				viewHolder.title=(TextView)convertView.findViewById(R.id.title);
				viewHolder.description=(TextView)convertView.findViewById(R.id.description);
				viewHolder.date=(TextView)convertView.findViewById(R.id.date);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder=(ViewHolder)convertView.getTag();
			}

			viewHolder.title.setText(itemData.title);
			viewHolder.description.setText(itemData.description);
			viewHolder.date.setText(itemData.date);
				
			return convertView;
		}
		
		
		
		
	}
	
	
	/**
	 * Caches one row's three text views.
	 */
	class ViewHolder
	{
		TextView title;
		TextView description;
		TextView date;
	}
	
	
	
	
	
	
	

}
