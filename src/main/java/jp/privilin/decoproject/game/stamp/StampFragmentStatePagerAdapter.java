/*
 * Builds the stamp picker's pages from StampMetaList, which gives the tab count, titles, a stamp
 * type per tab and a tab index for a stamp key. getItem maps each type to its fragment, so tab
 * order and content come from StampMetaList alone.
 */
package jp.privilin.decoproject.game.stamp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class StampFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private StampMetaList mStampMetaList;

    public StampFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
        mStampMetaList = new StampMetaList(this.mContext);
    }

    @Override
    public Fragment getItem(int position) {
        // A plain empty Fragment is returned for any type not handled by the switch.
        Fragment fragment = new Fragment();
        switch (mStampMetaList.getStampType(position)) {

            case Official:
                fragment = StampFragment.newInstance(mStampMetaList.getContent(position), position);
                break;

            case Favorite:
                fragment = FavoriteStampFragment.newInstance();
                break;

            case Purchase:
                // Purchase tabs get the position that StampMetaList maps the tab to, not the tab
                // index itself.
                int purchasePosition = mStampMetaList.getPosition(position);
                fragment = PurchaseStampFragment.newInstance(purchasePosition);
                break;

            case Recent:
                fragment = RecentStampFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mStampMetaList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStampMetaList.getTitle(position);
    }


    public int getStampIndex(String newStampKey) {
        return mStampMetaList.tabIndexFromStampNames(newStampKey);
    }
}
