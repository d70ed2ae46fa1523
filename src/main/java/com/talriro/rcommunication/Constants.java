package com.talriro.rcommunication;

/* Constants class contains
 * String lists and icons
 * which are
 * static and
 * their usage belongs to the entire app. */

public class Constants {

    /**
     * MENU_LIST and MENU_LIST_IMAGES are paired by index and must keep the same length and order;
     * the last entry reuses the settings icon.
     */
    public static final String[] MENU_LIST 			       = {"Home","Recent","Stations", "Favorites", "Notifications","Settings","- About App"};
    public static final int[]    MENU_LIST_IMAGES          = {R.drawable.home_icon,R.drawable.recent_icon,R.drawable.station_icon,R.drawable.favorite_icon,R.drawable.notification_icon,R.drawable.setting_icon,R.drawable.setting_icon};
    public static final String[] SocialList                = {"Facebook","Twitter"};
    /**
     * AboutAppFragments compares against these exact strings to pick both the click action and the
     * row icon.
     */
    public static final String[] About_App_List            = {"Share us via Email","Review us on Google Play","Share us on Facebook","Share us on Twitter","Terms of Use/Legal","Report App Problems"};
    /** What the screens say when a request to the server fails. */
    public static final String SERVER_UNREACHABLE          = "Couldn't reach the server. Please check your internet connection.";

}
