/*
 * Shows one full-screen intro image. setImagePublicId stores a public id and the application's
 * Volley ImageLoader, and onCreateView restores the id from saved state when there is one.
 * setImageOnScreen then builds an image URL sized to the display and loads it, showing the
 * progress bar until a bitmap or an error arrives. onSaveInstanceState keeps the id so that a
 * recreated page can rebuild the URL.
 */
package com.lorrilix.music.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.music.R;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.utils.AppUtils;

public class AppIntroFragment extends Fragment {
    public String image_url;
    public String image_public_id;
    private ImageView iv_screen;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_intro, container, false);
        iv_screen = view.findViewById(R.id.iv_app_intro);
        bar = view.findViewById(R.id.bar);
        if (savedInstanceState != null)
            setImagePublicId(savedInstanceState.getString("image_public_id"));

        setImageOnScreen();
        MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
        myFirebaseTracker.trackScreenView(this.getClass().getSimpleName());
        return view;
    }

    /**
     * Must be called before the view is created: imageLoader is assigned here, and
     * setImageOnScreen dereferences it. A page the system recreates calls it again from its
     * saved state.
     */
    public void setImagePublicId(String image_public_id) {
        this.image_public_id = image_public_id;
        this.imageLoader = NexgTvApplication.getInstance().getImageLoader();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the public id is saved; the URL is rebuilt from it and the current screen size.
        outState.putString("image_public_id", image_public_id);
    }

    ImageLoader imageLoader;
    ProgressBar bar;

    private void setImageOnScreen() {
        // The display's pixel height and width go into the URL, so the image requested matches
        // this device's screen.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Image url sized to the screen
        image_url =  AppUtils.makeInstructionCloudinaryImageUrl(height,width,image_public_id);

        bar.setVisibility(View.VISIBLE);
        imageLoader.get(image_url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can first call this with a null bitmap when the image is
                // not cached yet, so the bar stays visible until a call carries the bitmap.
                if(response != null && response.getBitmap() != null) {
                    iv_screen.setImageBitmap(response.getBitmap());
                    bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the bar is hidden and the image view keeps whatever it showed before.
                bar.setVisibility(View.GONE);
            }
        });
    }
}
