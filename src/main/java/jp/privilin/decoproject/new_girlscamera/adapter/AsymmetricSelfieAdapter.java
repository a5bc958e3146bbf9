/*
 * Adds to ListAdapter two ways to change its AsymmetricSelfie list: appending more items, or
 * replacing all of them.
 */
package jp.privilin.decoproject.new_girlscamera.adapter;

import android.widget.ListAdapter;

import java.util.List;

import jp.privilin.decoproject.jackson.AsymmetricSelfie;

public interface AsymmetricSelfieAdapter extends ListAdapter {

    void appendItems(List<AsymmetricSelfie> more);

    void setItems(List<AsymmetricSelfie> items);
}
