/*
 * Reuses the stamp list layout and fills its pager from DiyFragmentStatePagerAdapter, with the
 * toolbar and tab strip both coloured draw_stamp_color. onStampSelected, from
 * StampListActivityInterface, sets an OK result and closes the screen. The up button closes the
 * screen without setting a result.
 */
package jp.privilin.decoproject.game.diy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.game.stamp.StampListActivityInterface;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;

/**
 * Tabbed picker of DIY stamps. Choosing a stamp returns it to the caller with the same extras as
 * StampListActivity and then finishes.
 */
public class DiyListActivity extends BaseActionBarActivity implements StampListActivityInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations opens the screen with no transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_stamp_list);

        int color = getResources().getColor(R.color.draw_stamp_color);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.drawstamp);
        toolbar.setBackgroundColor(color);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new DiyFragmentStatePagerAdapter(getSupportFragmentManager(), this));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setBackgroundColor(color);
        // setViewPager reads the adapter's page titles, so the adapter must be set first.
        tabs.setViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Returning false leaves other menu items to other handlers.
        return false;
    }

    @Override
    public void onStampSelected(String pathImageDragDrop, Stamp stamp) {
        Intent intent = new Intent();
        // These extra keys and values must match what the calling screen reads. Stamp can only go
        // into an Intent as a Serializable or Parcelable.
        intent.putExtra("callServer", "YES");
        intent.putExtra("pathImageDragDrop", pathImageDragDrop);
        intent.putExtra("stamp", stamp);
        setResult(RESULT_OK, intent);
        finish();
    }
}
