/*
 * Logs a screen view to Google Analytics under its own simple class name, then opens
 * Constants.COORDISNAP_URL with an ACTION_VIEW intent when the button is tapped. This screen stays
 * open behind the app that handles the link.
 */
package jp.privilin.decoproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import jp.privilin.decoproject.Constants;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.util.GAHelper;

/**
 * Introduces the CoordiSnap app. Its button opens the CoordiSnap link in the browser.
 */
public class CoordiSnapScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coordi_snap_screen);

        GAHelper.sendView(this, this.getClass().getSimpleName());

        findViewById(R.id.coordisnap_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whichever app handles ACTION_VIEW for this URI gets the link, usually the
                // browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.COORDISNAP_URL)));
            }
        });
    }
}
