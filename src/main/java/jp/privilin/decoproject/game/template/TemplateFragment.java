/*
 * Shows the grid of templates and forwards a tapped template to the hosting TemplateListActivity.
 * Templates are loaded from TemplateStore into a TemplateListAdapter once the activity exists. A
 * progress bar is shown or hidden by LoadingChangeEvents received through EventBus while the view
 * is alive.
 */
package jp.privilin.decoproject.game.template;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.LoadingChangeEvent;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.template.TemplateStore;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;

public class TemplateFragment extends Fragment {
	@InjectView(R.id.gridView)
	GridView mGridView;
	@InjectView(R.id.progress_bar)
	ProgressBar mProgressBar;
	private TemplateListAdapter mTemplateListAdapter;

	public TemplateFragment() {
	}

	public static TemplateFragment newInstance() {
		TemplateFragment fragment = new TemplateFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_template, container, false);
		ButterKnife.inject(this, view);
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
				.colors(getResources().getIntArray(R.array.rainbow))
				.build());
		mGridView = (GridView) view.findViewById(R.id.gridView);
		// Registers for LoadingChangeEvent. The matching unregister is in onDestroyView.
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * EventBus calls this on the main thread for each posted LoadingChangeEvent, such as the ones
	 * TemplateListActivity posts around its image download, so the view can be changed directly.
	 */
	public void onEventMainThread(LoadingChangeEvent loadingChangeEvent) {
		if (loadingChangeEvent.getShowLoading()) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
				.colors(getResources().getIntArray(R.array.rainbow))
				.build());
		// Templates are read once per activity creation. The grid is not refreshed later while the
		// fragment stays alive.
		List<Template> templates = TemplateStore.getList(getActivity());
		mTemplateListAdapter = new TemplateListAdapter(getActivity());
		mTemplateListAdapter.setItems(templates);
		mGridView.setAdapter(mTemplateListAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast requires the host to be TemplateListActivity. The click only hands the
				// template over; the confirmation dialog and the download happen in the activity.
				Template template = (Template) mTemplateListAdapter.getItem(position);
				TemplateListActivity templateListActivity = (TemplateListActivity) getActivity();
				templateListActivity.onTemplatePreview(template);
			}
		});

	}

	@Override
	public void onDestroyView() {
		// Pairing this with the register in onCreateView lets a recreated view register again
		// without EventBus rejecting a duplicate subscriber.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
