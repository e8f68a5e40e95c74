/*
 * Base for list screens. It inflates a shared layout with a grid, progress bar, refresh layout and
 * empty-state views, and keeps them in package fields that subclasses use. Subclasses switch
 * between the loading, content and empty states with showProgress and the hideProgress methods,
 * which only work after onCreateView has assigned those fields.
 */
package com.lorrilix.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.music.R;
import com.lorrilix.music.firebase.MyFirebaseTracker;

public class BaseListFragment extends BaseFragment{

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		mlistView = mView.findViewById(R.id.listView);
		bar = mView.findViewById(R.id.bar);
		swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);
		parentLayout = mView.findViewById(R.id.rl_parent);
		emptyText = mView.findViewById(R.id.emptyText);
		empty_state_text = mView.findViewById(R.id.empty_text);
		lin_empty_state = mView.findViewById(R.id.empty_state);

		MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
		myFirebaseTracker.trackScreenView(this.getClass().getSimpleName());


		return mView;
	}

	Boolean isPullToRefresh = false;

	GridView mlistView;
	ProgressBar bar;
	SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout parentLayout;
	TextView emptyText;
	TextView empty_state_text;
	LinearLayout lin_empty_state;
	/**
	 * Hides both the grid and the empty text while loading; the views are null before onCreateView
	 * runs.
	 */
	public void showProgress() {
		mlistView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE);
	}

	/**
	 * When isEmpty is true, the empty text takes the grid's place. The text is set either way, so
	 * a call that shows content still overwrites it.
	 */
	public void hideProgress(boolean isEmpty, String emptyDisplayText) {
		mlistView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		emptyText.setText(emptyDisplayText);
		bar.setVisibility(View.GONE);
	}

	/**
	 * Shows the grid but leaves emptyText's visibility alone, so an earlier empty message stays
	 * visible unless the two-argument form clears it.
	 */
	public void hideProgress() {
		mlistView.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
	}
}
