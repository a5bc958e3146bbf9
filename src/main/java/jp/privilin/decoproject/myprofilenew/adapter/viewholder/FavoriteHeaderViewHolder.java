/*
 * Header of the favourites list, with two tabs and a sort spinner. bindData records the tab, shows
 * the check mark under it and selects the sort order with the spinner listener detached, then
 * clears both count texts. Tab clicks update currentTab and post a ContentTabChangeEvent. A
 * spinner choice posts a FavoriteSortChangeEvent with the current tab. The constructor binds views
 * before initSpinner runs, because the spinner field is null until ButterKnife.inject returns.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.ContentTabChangeEvent;
import jp.privilin.decoproject.event.FavoriteSortChangeEvent;
import jp.privilin.decoproject.myprofilenew.MyFavouriteFragment;

public class FavoriteHeaderViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemSelectedListener {
    public static final int LAYOUT_RES_ID = R.layout.mypage_favorite_header;

    @InjectView(R.id.tv_my_content)
    TextView tvContentCount;
    @InjectView(R.id.tv_my_emoticon)
    TextView tvEmoticonCount;
    @InjectView(R.id.spinner1)
    Spinner spinner;

    @InjectView(R.id.ic_check1)
    View icCheck1;
    @InjectView(R.id.ic_check2)
    View icCheck2;

    /**
     * Set by bindData or by a tab click, and sent with each sort event.
     */
    private int currentTab;

    public FavoriteHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        initSpinner(spinner);
    }

    private void initSpinner(Spinner spinner) {
        // The entries come from the my_page_filter array. Position 0 counts as the popular order
        // in both bindData and onItemSelected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(itemView.getContext(), R.array.my_page_filter, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void bindData(boolean isPopular, int tabState) {
        currentTab = tabState;
        fillTabStatus(isPopular);
        tvContentCount.setText("");
        tvEmoticonCount.setText("");
    }

    private void fillTabStatus(boolean isPopular) {
        // The listener is detached while the bound order is applied, so that applying it is not
        // handled as a new user choice.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(isPopular ? 0 : 1);
        spinner.setOnItemSelectedListener(this);

        // Any value other than TAB_SELFIE, including an unknown one, shows the second check mark.
        if (currentTab == MyFavouriteFragment.TAB_SELFIE) {
            icCheck1.setVisibility(View.VISIBLE);
            icCheck2.setVisibility(View.INVISIBLE);
        } else {
            icCheck1.setVisibility(View.INVISIBLE);
            icCheck2.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tab1)
    void onClickTab1() {
        // The check marks do not change here; they follow the next bindData.
        currentTab = MyFavouriteFragment.TAB_SELFIE;
        EventBus.getDefault().post(new ContentTabChangeEvent(currentTab));
    }

    @OnClick(R.id.tab2)
    void onClickTab2() {
        currentTab = MyFavouriteFragment.TAB_STAMP;
        EventBus.getDefault().post(new ContentTabChangeEvent(currentTab));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 becomes true (popular), and any other position becomes false.
        EventBus.getDefault().post(new FavoriteSortChangeEvent(position == 0, currentTab));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
