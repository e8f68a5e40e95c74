/*
 * Shows the details of a single AssetModel: title, release date, synopsis and languages. The model
 * arrives through the one-argument constructor, which also stores it as a Serializable in the
 * arguments under showModel. onCreate reads it back from there, so a fragment rebuilt by the
 * system through the empty constructor still has it. onCreateView then binds each field, hides a
 * label and value pair when its text is null or empty, and records a screen view.
 */
package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrilix.music.R;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.models.AssetModel;

@SuppressLint("ValidFragment")
public class InfoFragment extends Fragment {

    /**
     * Set by the constructor, then replaced in onCreate by the value read from the arguments, so
     * onCreateView binds whatever the arguments hold.
     */
    private AssetModel assetModel;
    private View view;
    private TextView tv_title,tv_synopsis,text_synopsis,text_language,tv_language,tv_year,tv_released_year,tv_count;
    private LinearLayout lin_count;

   /**
    * The system recreates fragments through this constructor; assetModel then comes back from the
    * arguments in onCreate.
    */
   public InfoFragment()
   {
       //Required empty constructor
   }
   /**
    * The model is passed by constructor, which also keeps it in the arguments.
    */
   @SuppressLint("ValidFragment")
   public InfoFragment(AssetModel assetModel)
    {
        this.assetModel = assetModel;
        Bundle bundle = new Bundle();
        bundle.putSerializable("showModel", assetModel);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the field keeps its current value, which is null when the empty
        // constructor was used.
        if (getArguments() != null)
            assetModel = (AssetModel) getArguments().getSerializable("showModel");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_info, container, false);
        tv_title=view.findViewById(R.id.tv_title);
        tv_synopsis=view.findViewById(R.id.tv_synopsis);
        text_synopsis=view.findViewById(R.id.text_synopsis);
        text_language=view.findViewById(R.id.text_language);
        tv_language=view.findViewById(R.id.tv_language);
        tv_year=view.findViewById(R.id.tv_year);
        tv_released_year=view.findViewById(R.id.tv_released_year);
        tv_count=view.findViewById(R.id.tv_count);
        lin_count=view.findViewById(R.id.lin_count);

        // Any exception while binding, a null assetModel included, is caught so the view is still
        // returned. Fields not yet bound keep their layout state.
        try {
            // name takes precedence over title; when both are null, tv_title keeps its layout
            // text.
            if (assetModel != null && assetModel.name != null) {
                tv_title.setText(assetModel.name);
            } else if (assetModel != null && assetModel.title != null) {
                tv_title.setText(assetModel.title);
            }

            // An empty string counts as missing and hides both the label and the value; the date
            // is shown as stored, unformatted.
            if (assetModel.release_date != null && assetModel.release_date.length() > 0) {
                tv_released_year.setVisibility(View.VISIBLE);
                tv_year.setVisibility(View.VISIBLE);
                tv_year.setText(assetModel.release_date);
            } else {
                tv_released_year.setVisibility(View.GONE);
                tv_year.setVisibility(View.GONE);
            }

            // The synopsis label and text follow the same show-or-hide rule.
            if (assetModel.synopsis != null && assetModel.synopsis.length() > 0) {
                tv_synopsis.setVisibility(View.VISIBLE);
                text_synopsis.setVisibility(View.VISIBLE);
                tv_synopsis.setText(assetModel.synopsis);
            } else {
                tv_synopsis.setVisibility(View.GONE);
                text_synopsis.setVisibility(View.GONE);
            }

            if (assetModel.languages != null && assetModel.languages.length() > 0) {
                tv_language.setVisibility(View.VISIBLE);
                text_language.setVisibility(View.VISIBLE);
                tv_language.setText(assetModel.languages);
            } else {
                tv_language.setVisibility(View.GONE);
                text_language.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs after the try block, so the screen view is tracked even when binding threw.
        new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());

        return view;
    }
}
