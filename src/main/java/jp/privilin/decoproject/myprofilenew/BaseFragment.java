package jp.privilin.decoproject.myprofilenew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import jp.privilin.decoproject.model.UserInfo;

/**
 * Base of the my-page fragments. Reads the arguments in onCreate, inflates getLayoutId() and binds
 * its views, then calls initView and initData once the view exists. The bindings are reset when
 * the view is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    /**
     * Receives getArguments(), which is null when none were set.
     */
    protected abstract void getArgument(Bundle bundle);

    protected abstract void initView(View parent);

    protected abstract void initData();

    /**
     * The stored user id, or null when none is stored.
     */
    protected String getUid() {
        return UserInfo.getUid();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgument(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
