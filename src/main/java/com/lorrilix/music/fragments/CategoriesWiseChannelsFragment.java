/*
 * Shows one level of a live-TV category tree. The fragment is given a CategoriesModel list and the
 * index of the chosen entry. onCreateView requests the category endpoint for that entry's
 * category_code, and onResponse replaces categoriesModel with the returned list and shows it
 * through a VodCategoryContentItemsAdapter. A row click either opens AllChannelFragment for that
 * row's category or stacks another instance of this fragment for it, so each level is one fragment
 * on the back stack. categoriesModel is shared state: it holds the parent list until the response
 * arrives and the child list afterwards.
 */
package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.BrowseChannelAdapter;
import com.lorrilix.music.adapters.VodCategoryContentItemsAdapter;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.CategoriesContentModel;
import com.lorrilix.music.models.CategoriesModel;
import com.lorrilix.music.models.ChannelModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The category and position arrive through the constructor, which also keeps them in the
 * arguments for an instance the system recreates.
 */
@SuppressLint("ValidFragment")
public class CategoriesWiseChannelsFragment extends Fragment implements ApiResponseListener {

    public List<String> SECTION_HEADER = new ArrayList<>();
    public HashMap<String, ArrayList<ChannelModel>> SECTION_ITEMS = new HashMap<>();
    ArrayAdapter<String> dataAdapter;
    private Activity activity;
    private BrowseChannelAdapter adapter;
    private ListView mlistView;
    private VodCategoryContentItemsAdapter mAdapter;
    private ObjectMapper objectMapper;
    private String title = "";
    List<String> categories = new ArrayList<>();
    private CategoriesModel categoriesModel;
    private CategoriesContentModel categoriesContentModel;
    /**
     * Index into categoriesModel.getResult() of the category this instance shows. The request and
     * the title read it against the list the fragment was given.
     */
    private int pos;

    public CategoriesWiseChannelsFragment(CategoriesModel categoriesModel, int pos) {
        this.categoriesModel = categoriesModel;
        this.pos = pos;
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoriesModel", categoriesModel);
        bundle.putInt("pos", pos);
        setArguments(bundle);
    }

    /**
     * Used when the system recreates the fragment. In that case categoriesModel and pos come only
     * from the arguments read in onCreate.
     */
    public CategoriesWiseChannelsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_wise_channel_fragment, container, false);

        activity = getActivity();

        // Records the category name on the application's GA screen stack, then logs a screen view
        // under the class name. A tracking exception is printed and ignored so the view still
        // builds.
        if (categoriesModel != null) {
            NexgTvApplication.getInstance().addScreenNameToExistingGAStack(categoriesModel.getResult().get(pos).category_name);
            try {
                new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mlistView = view.findViewById(R.id.listView);

        // The request is sent before the click listener and title are set up, and its result comes
        // back through onResponse.
        getDataForSelectedCategory();

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (activity instanceof MainActivity) {

                    try {
                        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                        // position indexes categoriesModel as it is at click time, which is the list
                        // loaded by onResponse. A subcategory_count of "0" opens the channels of
                        // that category. Any other value nests another instance of this fragment
                        // at that position.
                        if (categoriesModel.getResult().get(position).subcategory_count.equalsIgnoreCase("0")) {
                            // add keeps this fragment in the container under the new one, and
                            // addToBackStack lets Back remove the new one and show this one again.
                            // commitAllowingStateLoss commits even after the activity has saved
                            // its state.
                            appCompatActivity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new AllChannelFragment(categoriesModel.getResult().get(position).category_code, categoriesModel.getResult().get(position).category_name)).addToBackStack("Category").commitAllowingStateLoss();
                        } else {
                            // Passing the freshly loaded list with the clicked position makes the
                            // child request that entry's category_code and take its name as the
                            // title.
                            appCompatActivity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new CategoriesWiseChannelsFragment(categoriesModel, position)).addToBackStack("Category").commitAllowingStateLoss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The title is the name of the entry at pos in categoriesModel as it is held when this
        // line runs. It is kept in title so setFragmentTitle can apply it again later.
        title = categoriesModel.getResult().get(pos).category_name;
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(title);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the arguments the constructor stored. For an instance built with the
        // no-argument constructor, these are the only source of categoriesModel and pos.
        if (getArguments() != null) {
            categoriesModel = (CategoriesModel) getArguments().getSerializable("categoriesModel");
            pos = getArguments().getInt("pos");
        }
    }

    /**
     * Re-applies the stored title. It needs activity, which onCreateView assigns.
     */
    public void setFragmentTitle() {
        if (categoriesModel != null && !activity.isFinishing()) {
            ((MainActivity) activity).setScreenTitle(title);
        }
    }


    private void getDataForSelectedCategory() {
        // Example: if the entry at pos has category_code C, the request carries type livetv,
        // plateform mobile_app, the catalogue constant and category_code C. The headers add the
        // session id from shared preferences as authorization.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "livetv");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        params.put("category_code", categoriesModel.getResult().get(pos).category_code);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.CATEGORY.path, params, headers, CategoriesWiseChannelsFragment.this, "playlist", 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the action-bar spinner whenever this fragment's view is destroyed.
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).getSpinnerInActionBar().setVisibility(View.GONE);
        }
    }


    @Override
    public void onResponse(String response, int request) {
        if (!activity.isFinishing() && isAdded()) {
            objectMapper = new ObjectMapper();
            try {
                // The parsed model replaces the parent list. If parsing fails, categoriesModel and
                // the list view keep what they had.
                categoriesModel = objectMapper.readValue(response, CategoriesModel.class);

                mAdapter = new VodCategoryContentItemsAdapter(activity, categoriesModel);
                mlistView.setAdapter(mAdapter);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error, int requestCode) {

    }

}
