package com.lorrilix.music.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Common super of the list and pager screens; subclasses keep their inflated root in mView.
 */
public class BaseFragment extends Fragment {

    protected View mView;
}
