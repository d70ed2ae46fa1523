/*
 * Builds the About screen: a header image plus a list whose rows come from
 * Constants.About_App_List, drawn by the inner AboutAppAdapter. A row tap is routed by its exact
 * label text to an action: a plain-text share chooser, the store page with a web fallback, the
 * Facebook or Twitter share activities from the sharing libraries, the legal page in a browser, or
 * a prefilled problem-report email. Before returning its view, the fragment also updates static
 * header views owned by MainActivity.
 */
package com.talriro.rcommunication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.facebooklib.FacebookActivity;
import com.example.twitterlib.TwitterMainActivity;
import com.talriro.rcommunication.HTTP.Globals;

public class AboutAppFragments extends Fragment {

    public static final String TAG = "SettingsFragment";


    public AboutAppFragments() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passes the container so the row gets its layout params, but attachToRoot is false
        // because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(
                R.layout.aboutapp_layout, container, false);

        ImageView aboutApp = (ImageView) rootView.findViewById(R.id.aboutaap_image);
        aboutApp.setImageResource(R.drawable.about_app);

        ListView aboutAppList = (ListView) rootView.findViewById(R.id.aboutapp_list);
        // The click handler below and the adapter both match these exact labels, so a label
        // changed in only one place leaves its row doing nothing.
        aboutAppList.setAdapter(new AboutAppAdapter(getActivity(),
                R.layout.aboutapp_row_layout, Constants.About_App_List));

        aboutAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id){

                // The adapter is an ArrayAdapter<String>, so getItem returns the row's label,
                // which picks the branch below; a label matching none of them is ignored.
                String list_val = (String) parent.getAdapter().getItem(position);

                if(list_val.equals("Share us via Email")){
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // With text/plain the chooser lists every app that accepts plain text, not
                    // only mail apps, and createChooser shows the list even when a default app is
                    // set.
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out the Radiowave app!");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Check out the Radiowave app!");
                    startActivity(Intent.createChooser(emailIntent, "Share us via Email"));
                }
                else if(list_val.equals("Review us on Google Play")){
                    // market: URIs open the store app; when no app handles them, startActivity
                    // throws ActivityNotFoundException and the catch retries with the store's web
                    // page for the same package name.
                    final String appPackageName = getActivity().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                else if(list_val.equals("Share us on Facebook")){
                    // Sharing needs the network; when Globals.isConnectingToInternet reports no
                    // connection, a short toast is shown instead.
                    if(Globals.isConnectingToInternet(getActivity())){
                        Intent facebookIntent = new Intent(getActivity(), FacebookActivity.class);
                        try{
                            // Throws when the Facebook app is not installed
                            getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0 );
                            // Extras are set and the activity started only after the package
                            // lookup succeeds, so FacebookActivity opens only when the Facebook
                            // app is installed; otherwise the catch shows a long toast.
                            facebookIntent.putExtra("facebook_desc","Check out the Radiowave app!");
                            facebookIntent.putExtra("facebook_name","Radiowave");
                            facebookIntent.putExtra("facebook_image","http://www.radiowave.example/app/_images_forApp/featured/portada1.jpg");
                            startActivity(facebookIntent);
                        }
                        catch(PackageManager.NameNotFoundException e) {
                            Toast.makeText(getActivity(), "You don't have Facebook installed in your device, Please install and try again", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity(), "Please connect to the internet and try using the application!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(list_val.equals("Share us on Twitter")){
                    // Unlike the Facebook branch, there is no installed-app check here; only the
                    // connection is tested before TwitterMainActivity gets the tweet text.
                    if(Globals.isConnectingToInternet(getActivity())){
                        Intent twitterIntent = new Intent(getActivity(), TwitterMainActivity.class);
                        twitterIntent.putExtra("tweet_post","Check out the Radiowave app!");
                        startActivity(twitterIntent);
                    }
                    else{
                        Toast.makeText(getActivity(), "Please connect to the internet and try using the application!!!", Toast.LENGTH_SHORT).show();

                    }
                }
                else if(list_val.equals("Terms of Use/Legal")){
                    String url = "http://www.radiowave.example/legal.php";
                    // The page opens in whichever app handles an http view intent.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                }
                else if(list_val.equals("Report App Problems")){
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent .setType("text/plain");
                    // EXTRA_EMAIL takes an array of recipients, which prefills the To field; the
                    // subject and body are prefilled below.
                    emailIntent .putExtra(Intent.EXTRA_EMAIL, new String[]{"info@radiowave.example"});

                    emailIntent .putExtra(Intent.EXTRA_SUBJECT, "Reporting Problem from Radiowave app.");
                    emailIntent .putExtra(Intent.EXTRA_TEXT, "Hello, I found a problem with the app. My problem is...");
                    startActivity(Intent.createChooser(emailIntent, "Share us via Email"));
                }
            }
        });

        // These are static views owned by MainActivity, so they must exist before this view is
        // created; this screen sets the title and hides the header controls it does not use.
        MainActivity.txtTitle.setText("About");
        MainActivity.rightBtn.setVisibility(View.GONE);
        MainActivity.metaDataText.setVisibility(View.GONE);
        MainActivity.favoriteRightText.setVisibility(View.GONE);

        return rootView;
    }


    /* Acts as a Custom Adapter for AboutApp features. */
    class AboutAppAdapter extends ArrayAdapter<String> {
        /**
         * Kept for the inflater lookup in the constructor; rows read their labels through getItem,
         * which uses the items given to the superclass.
         */
        Context context;
        String[] data = null;
        int resource;
        LayoutInflater inflater;

        public AboutAppAdapter(Context context, int resource, String[] data) {
            super(context, resource, data);
            this.context = context;
            this.resource = resource;
            this.data = data;
            // The inflater is fetched once here and reused for every row.
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String singleSetting = getItem(position);
            // convertView is not reused, so each call inflates a fresh row; attachToRoot false
            // lets the parent supply layout params without the row being added to it.
            View itemView = inflater.inflate(resource, parent, false);
            TextView name = (TextView) itemView.findViewById(R.id.aboutapp_rowname);
            name.setText(singleSetting);

            ImageView about_app = (ImageView) itemView.findViewById(R.id.aboutaap_row_image);
            // Only the two social labels get an icon, made visible here; other rows keep whatever
            // visibility the row layout gives the image view.
            if(singleSetting.equals("Share us on Facebook")){
                about_app.setImageResource(R.drawable.facebook_about_icon);
                about_app.setVisibility(View.VISIBLE);
            }
            else if(singleSetting.equals("Share us on Twitter")){
                about_app.setImageResource(R.drawable.twitter_about_icon);
                about_app.setVisibility(View.VISIBLE);
            }

            return itemView;
        }
    }
}
