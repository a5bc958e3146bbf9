/*
 * Shows the guide pages from GuidePageAdapter in a ViewPager. It reports back to its caller only
 * through the result set by the done button.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import jp.privilin.decoproject.BaseActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.new_girlscamera.adapter.GuidePageAdapter;

/**
 * First-run guide: swipes through the guide pages. The done button returns RESULT_OK with
 * "action" = "done"; back leaves it cancelled.
 */
public class GuideActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain view_pager and done_button; otherwise findViewById returns null
        // and the calls below throw.
        setContentView(R.layout.guide_activity);

        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(new GuidePageAdapter(this));
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so that it is delivered with the activity's
                // exit.
                setResult(RESULT_OK, new Intent().putExtra("action", "done"));
                finish();
            }
        });
    }
}
