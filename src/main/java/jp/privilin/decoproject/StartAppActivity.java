package jp.privilin.decoproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;

/**
 * Launcher entry, also opened by the home-screen shortcut and the push notification: opens the
 * home screen and closes itself.
 */
public class StartAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivityTools.class));
        finish();
    }
}
