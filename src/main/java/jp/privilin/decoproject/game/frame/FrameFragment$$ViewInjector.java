/*
 * Binds the views of the frame fragment's layout to its fields and routes clicks on the download
 * template view to its handler. reset clears those fields again. inject must run after the layout
 * exists, since every lookup goes through the given finder and source.
 */
package jp.privilin.decoproject.game.frame;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class FrameFragment$$ViewInjector<T extends FrameFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, with the quoted description in its message, when the id is absent
    // from the layout, so each of these views must exist. castView then casts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.frame_download_progress, "field 'mFrameDownloadProgressBar'");
    target.mFrameDownloadProgressBar = finder.castView(view, R.id.frame_download_progress, "field 'mFrameDownloadProgressBar'");
    view = finder.findRequiredView(source, R.id.rlDownloadView, "field 'rlDownloadView'");
    target.rlDownloadView = finder.castView(view, R.id.rlDownloadView, "field 'rlDownloadView'");
    view = finder.findRequiredView(source, R.id.rlProgressView, "field 'rlProgressView'");
    target.rlProgressView = finder.castView(view, R.id.rlProgressView, "field 'rlProgressView'");
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.textViewTitle, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.textViewDesc, "field 'textViewDesc'");
    target.textViewDesc = finder.castView(view, R.id.textViewDesc, "field 'textViewDesc'");
    view = finder.findRequiredView(source, R.id.imageViewSample, "field 'imageViewSample'");
    target.imageViewSample = finder.castView(view, R.id.imageViewSample, "field 'imageViewSample'");
    view = finder.findRequiredView(source, R.id.downloadTemplateView, "method 'onClickFrameDownloadButton'");
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap starts the download only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickFrameDownloadButton(v);
      }
    });
  }

  @Override public void reset(T target) {
    // Only the injected fields are cleared here; the click listener set in inject stays on its
    // view.
    target.mProgressBar = null;
    target.mFrameDownloadProgressBar = null;
    target.rlDownloadView = null;
    target.rlProgressView = null;
    target.textViewTitle = null;
    target.textViewDesc = null;
    target.imageViewSample = null;
  }
}
