/*
 * Checks connectivity through the active network; both methods treat a missing or disconnected
 * network as offline, vibrate for 100 ms and show a centred alert message. checkNetWorkStatus also
 * returns the result as a boolean, while checkNetWork only gives the feedback.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.Gravity;

import com.devspark.appmsg.AppMsg;

import jp.privilin.decoproject.R;

public class NetworkChecker {

    /**
     * ネットワークのチェック
     * @param activity アクティビティ
     */
    public static void checkNetWork(Activity activity){
        ConnectivityManager connMgr = (ConnectivityManager)activity.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test has
        // to come before isConnected.
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if(info == null || (!info.isConnected())){
            ((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            AppMsg appMsg = AppMsg.makeText(activity, R.string.check_network_message,
                    AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            appMsg.show();
        }
    }

    /**
     * ネットワークのチェック
     * @param activity アクティビティ
     * @return ネットワーク接続状態
     */
    public static boolean checkNetWorkStatus(Activity activity){
        ConnectivityManager connMgr = (ConnectivityManager)activity.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // Only a connected active network returns true; a network that exists but is still
        // connecting counts as offline and triggers the alert.
        if(info != null && info.isConnected()){
            return true;
        }else{
            ((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            AppMsg appMsg = AppMsg.makeText(activity, R.string.check_network_message,
                    AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            appMsg.show();
            return false;
        }
    }
}
