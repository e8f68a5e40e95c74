/*
 * Shows the second static intro page: it inflates its layout and reports a screen view, with no
 * data or behaviour of its own.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrilix.music.R;
import com.lorrilix.music.firebase.MyFirebaseTracker;

public class AppIntroFragmentTwo extends Fragment {
    private Activity activity;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_app_intro_two, container, false);
        activity = getActivity();
        // The screen name reported is the simple class name, so renaming the class changes what
        // the tracker records.
        MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
        myFirebaseTracker.trackScreenView(this.getClass().getSimpleName());
        return view;
    }
}
