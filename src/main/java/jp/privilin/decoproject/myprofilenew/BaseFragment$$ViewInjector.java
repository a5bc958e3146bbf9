package jp.privilin.decoproject.myprofilenew;

import butterknife.ButterKnife;

/**
 * BaseFragment binds no views itself; subclass injectors call these first.
 */
public class BaseFragment$$ViewInjector<T extends jp.privilin.decoproject.myprofilenew.BaseFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    }

    @Override
    public void reset(T target) {
    }
}
