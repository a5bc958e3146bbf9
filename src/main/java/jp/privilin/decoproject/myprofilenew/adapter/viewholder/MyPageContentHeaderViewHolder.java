/*
 * Header of the user's own content page, with three tabs, three count texts and a sort spinner.
 * bindData records the tab, shows its check mark, and on tabs 0 and 1 shows the spinner at the
 * bound sort order. It then fills the counts from the signed-in user's profile. Tab clicks post a
 * ContentTabChangeEvent, and spinner choices post a ContentSortChangeListener event that carries
 * the current tab.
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
import jp.privilin.decoproject.event.ContentSortChangeListener;
import jp.privilin.decoproject.event.ContentTabChangeEvent;
import jp.privilin.decoproject.model.UserInfo;

public class MyPageContentHeaderViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemSelectedListener {
    public static final int LAYOUT_RES_ID = R.layout.mypage_content_header;

    @InjectView(R.id.tv_my_content)
    TextView tvContentCount;
    @InjectView(R.id.tv_my_emoticon)
    TextView tvEmoticonCount;
    @InjectView(R.id.tv_my_comment)
    TextView tvCommentCount;
    @InjectView(R.id.spinner1)
    Spinner spinner;

    @InjectView(R.id.ic_check1)
    View icCheck1;
    @InjectView(R.id.ic_check2)
    View icCheck2;
    @InjectView(R.id.ic_check3)
    View icCheck3;

    /**
     * Holds 0, 1 or 2 as set by the tab clicks, or whatever value bindData received.
     */
    private int currentTab;

    public MyPageContentHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        initSpinner();
    }

    private void initSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(itemView.getContext(), R.array.my_page_filter, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void bindData(boolean isPopular, int tabState) {
        currentTab = tabState;

        fillTabStatus(isPopular);

        // With no signed-in user, the three count texts keep whatever they showed before.
        if (UserInfo.getInstance().getUser() != null) {
            // The comment count shown is the profile's unread comment count, which the comment
            // list reduces when a row is clicked.
            tvCommentCount.setText(String.valueOf(UserInfo.getInstance().getUser().getProfile().getUnreadCommentsCount()));
            tvEmoticonCount.setText(String.valueOf(UserInfo.getInstance().getUser().getProfile().getStampsCount()));
            tvContentCount.setText(String.valueOf(UserInfo.getInstance().getUser().getProfile().getSelfiesCount()));
        }
    }

    private void fillTabStatus(boolean isPopular) {
        // All check marks are hidden first, so exactly one shows for tabs 0 to 2 and none shows
        // for any other value.
        icCheck1.setVisibility(View.INVISIBLE);
        icCheck2.setVisibility(View.INVISIBLE);
        icCheck3.setVisibility(View.INVISIBLE);

        // The listener stays detached unless fillSpinner reattaches it, so that setting the
        // selection posts no sort event.
        spinner.setOnItemSelectedListener(null);

        switch (currentTab) {
            case 0:
                icCheck1.setVisibility(View.VISIBLE);
                fillSpinner(isPopular);
                break;
            case 1:
                icCheck2.setVisibility(View.VISIBLE);
                fillSpinner(isPopular);
                break;
            // Tab 2 hides the spinner and leaves its listener detached, so no sort events are
            // posted on that tab. An unknown tab leaves the spinner's visibility as it was.
            case 2:
                icCheck3.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.INVISIBLE);
            default:
                break;
        }
    }

    private void fillSpinner(boolean isPopular) {
        spinner.setVisibility(View.VISIBLE);
        // Position 0 means popular; the listener is attached only after the selection is set.
        spinner.setSelection(isPopular ? 0 : 1);
        spinner.setOnItemSelectedListener(this);
    }

    @OnClick(R.id.tab1)
    void onClickTab1() {
        // Tabs 0 and 1 leave the check marks unchanged until the next bindData.
        currentTab = 0;
        EventBus.getDefault().post(new ContentTabChangeEvent(currentTab));
    }

    @OnClick(R.id.tab2)
    void onClickTab2() {
        currentTab= 1;
        EventBus.getDefault().post(new ContentTabChangeEvent(currentTab));
    }

    @OnClick(R.id.tab3)
    void onClickTab3() {
        currentTab = 2;
        // Unlike the other tabs, this one restyles at once: it moves the check mark and hides the
        // spinner, and the argument has no effect on tab 2.
        fillTabStatus(true);
        EventBus.getDefault().post(new ContentTabChangeEvent(currentTab));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is sent as true (popular), and any other position as false.
        EventBus.getDefault().post(new ContentSortChangeListener(position == 0, currentTab));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
