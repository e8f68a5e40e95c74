/*
 * Lets the user choose which content languages are blocked. onCreate sets up the list and toolbar
 * and requests the language list with request code 1. onResponse fills the adapter and seeds
 * blockedLanguageCodes from the entries whose isBlock is "1", and setLanguageId toggles a code in
 * that list. Leaving by the toolbar arrow or the back key runs hitBlockWebServiceOnBack, which
 * joins the codes and posts them with request code 2. The reply to that post, success or error,
 * finishes the screen with a toast. Both requests share the params map and report back to this
 * activity as its ApiResponseListener.
 */
package com.lorrilix.music.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.ManageLanguageAdapter;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.LanguageResponseModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageLanguageActivity extends AppCompatActivity implements ApiResponseListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    LanguageResponseModel responseModel;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Shared by both requests, so the block request resends "plateform" and "catlogue" along with
     * its own "language_code".
     */
    private HashMap<String, String> params = new HashMap<>();
    private ProgressBar bar;
    /**
     * Codes currently marked blocked; it stays null until a list response with error_code 200 has
     * been parsed.
     */
    public List<String> blockedLanguageCodes;
    /**
     * Comma-joined form of blockedLanguageCodes, rebuilt just before each block request.
     */
    private String languageCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_language);
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        bar = findViewById(R.id.bar);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(this.getResources().getColor(R.color.tab_tv_guide_dark));
            }

            toolbar.setBackgroundColor(this.getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle(this.getResources().getString(R.string.tv_manage));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hitBlockWebServiceOnBack();

                }
            });
        }

        hitWebservice();
    }

    @Override
    public void onBackPressed() {
        super .onBackPressed();
        hitBlockWebServiceOnBack();
    }
    private void hitWebservice() {
        bar.setVisibility(View.VISIBLE);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headerparams = new HashMap<>();
        headerparams.put("appinventiv", "lorrilix");
        // The session id kept in preferences goes out as the authorization header.
        headerparams.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request code 1 sends the reply to the list-building branch of onResponse.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.LANGUAGE_FILTER.path, params, headerparams, this, "Language", 1);
    }

    private void hitBlockWebservice() {
        bar.setVisibility(View.VISIBLE);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        params.put("language_code",languageCode);
        Map<String, String> headerparams = new HashMap<>();
        headerparams.put("appinventiv", "lorrilix");
        headerparams.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request code 2 sends the reply to the branches that finish the screen with a toast.
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.LANGUAGE_BLOCK.path, params, headerparams, this, "Language", 2);
    }

    @Override
    public void onResponse(String response, int requestFor) {
            // A parse failure is only printed: no adapter is set, the list stays null and the bar
            // is still hidden below.
            if (requestFor == 1) {
            try {
                responseModel = new ObjectMapper().readValue(response, LanguageResponseModel.class);
                if (responseModel.error_code == 200) {

                    mAdapter = new ManageLanguageAdapter(responseModel.result, this);
                    mRecyclerView.setAdapter(mAdapter);
                    blockedLanguageCodes = new ArrayList<>();
                    for (int i =0;i<responseModel.result.size();i++){
                        // isBlock is compared to "1" ignoring case, and any other value counts as
                        // not blocked; entries en "1", fr "0" and de "1" give [en, de].
                        if (responseModel.result.get(i).isBlock.equalsIgnoreCase("1")){
                            blockedLanguageCodes.add(responseModel.result.get(i).language_code);
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Success and error for code 2 both close the screen: success shows tv_your_not_language,
        // error shows tv_your_language.
        if (requestFor == 2){
            this.finish();
            Toast.makeText(this,this.getResources().getString(R.string.tv_your_not_language),Toast.LENGTH_SHORT).show();
        }
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String errorMessage, int requestFor) {
        if (requestFor == 1) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        if (requestFor == 2) {
            this.finish();
            Toast.makeText(this,this.getResources().getString(R.string.tv_your_language),Toast.LENGTH_SHORT).show();
        }
        bar.setVisibility(View.GONE);

    }
    /**
     * Toggles one code: a code already in the list is removed, otherwise it is appended, so two
     * calls with the same code restore the list. It must only be called after the list has loaded,
     * since blockedLanguageCodes is null before that.
     */
    public void setLanguageId(String language,Boolean blocked){

        if (blockedLanguageCodes.contains(language)) {
            int indexOf = blockedLanguageCodes.indexOf(language);
            blockedLanguageCodes.remove(indexOf);
        } else if (!blockedLanguageCodes.contains(language)) {
            blockedLanguageCodes.add(language);
        }
    }

    // Sends the blocked language codes as a comma-separated list; with no list loaded nothing is
    // sent, so the blocked languages on the server stay as they are
    private void hitBlockWebServiceOnBack() {
        if (blockedLanguageCodes == null) {
            finish();
            return;
        }
        // Joining [en, de] gives "en,de," and the trim below makes "en,de". An empty list leaves
        // "" and still sends the request.
        languageCode = "";
        if (blockedLanguageCodes != null) {
            for (int i = 0; i < blockedLanguageCodes.size(); i++) {
                languageCode = languageCode + blockedLanguageCodes.get(i) + ",";
            }
        }
        if (languageCode.length() > 0) {
            languageCode = languageCode.substring(0, languageCode.length() - 1);

        }
        hitBlockWebservice();
    }
}
