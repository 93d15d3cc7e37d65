package com.im.bm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.BMUser;
import com.im.bm.model.entity.BMUserSettings;

/**
 * Rules about messages and their badges that several screens share.
 */
public class MessageUtils {

    /**
     * Shows the number of friend requests not yet looked at on the badge, or hides it at 0. A badge
     * not made yet (null: the contacts header is made with the list) is left for a later call.
     */
    public static void checkContactApplyShow(TextView badge) {
        if (badge == null) {
            return;
        }
        BMUser user = BmUserCache.getInstance().getBMUser();
        int count = user == null ? 0 : user.getUN_CONTACT_APPLY();
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Whether received images and videos may be downloaded without a tap: on Wi-Fi or on a mobile
     * network as the user's settings say; never offline or logged out.
     */
    public static boolean isCanAutoDownloadMedia(Context context) {
        BMUserSettings settings = BmUserCache.getInstance().getBMUserSettings();
        if (settings == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            return settings.getDownloadFileWifi();
        }
        if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
            return settings.getDownloadFileCellular();
        }
        return false;
    }
}
