/*
 * Chooses between the intro pager and MainActivity at start. On the first run it shows three fixed
 * pages and requests the instruction list; each image id in a 200 reply becomes one more
 * AppIntroFragment appended after them. The intro ends through finishIntro, which records that it
 * was seen and opens MainActivity. Later starts call openMain straight from onCreate, so no
 * layout, pager or request is created.
 */
package com.lorrilix.music.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.music.R;
import com.lorrilix.music.fragments.AppIntroFragment;
import com.lorrilix.music.fragments.AppIntroFragmentOne;
import com.lorrilix.music.fragments.AppIntroFragmentThree;
import com.lorrilix.music.fragments.AppIntroFragmentTwo;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.InstructionContentModel;
import com.lorrilix.music.models.InstructionModel;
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
 * Start screen. On the first start (pref "intro_shown" false) it shows the intro pages: the three
 * static ones, then one AppIntroFragment per image the server lists. Later starts go straight to
 * MainActivity.
 */
public class SplashActivity extends AppCompatActivity implements ApiResponseListener {
    /**
     * Null when onCreate takes the early exit; only used by the intro path.
     */
    private ViewPager pager;
    private IntroAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSharedPrefrence.getBoolean(this, "intro_shown")) {
            openMain();
            // Returning here matters: without it the intro layout would be built and the request
            // sent although the activity is already finishing.
            return;
        }
        setContentView(R.layout.activity_splash);
        pager = findViewById(R.id.intro_pager);
        adapter = new IntroAdapter(getSupportFragmentManager());
        adapter.pages.add(new AppIntroFragmentOne());
        adapter.pages.add(new AppIntroFragmentTwo());
        adapter.pages.add(new AppIntroFragmentThree());
        pager.setAdapter(adapter);
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishIntro();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Next on the last page ends the intro
                if (pager.getCurrentItem() < adapter.getCount() - 1)
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                else
                    finishIntro();
            }
        });
        // Sent after the static pages are set, so they show at once and server pages are only
        // appended.
        getInstructions();
    }

    private void getInstructions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headerparams = new HashMap<>();
        headerparams.put("appinventiv", "lorrilix");
        headerparams.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.INSTRUCTION.path, params, headerparams, this, "instruction", 1);
    }

    @Override
    public void onResponse(String response, int reqcode) throws IOException {
        // The reply can arrive after Skip or Next has already finished the activity; adding pages
        // then would be wasted.
        if (isFinishing()) return;
        // A reply Jackson cannot map throws IOException out of this method, and no pages are
        // added.
        InstructionModel model = new ObjectMapper().readValue(response, InstructionModel.class);
        // Here error_code is compared as the string "200", unlike the int check used in
        // NumberValidation.
        if (!"200".equals(model.error_code) || model.getResult() == null) return;
        // The image id must be set before the page's view is created
        for (InstructionContentModel content : model.getResult()) {
            AppIntroFragment fragment = new AppIntroFragment();
            fragment.setImagePublicId(content.image_public_id);
            adapter.pages.add(fragment);
        }
        // Appending is enough because FragmentPagerAdapter keys fragments by position by default,
        // so pages 0 to 2 keep their existing fragments and only the new positions are created.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errorMessage, int reqcode) {
        // The static pages stay
    }

    private void finishIntro() {
        // Only Skip or Next on the last page set this flag; leaving with Back keeps it false, so
        // the intro is shown again on the next start.
        AppSharedPrefrence.putBoolean(this, "intro_shown", true);
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }

    private static class IntroAdapter extends FragmentPagerAdapter {
        final List<Fragment> pages = new ArrayList<>();

        IntroAdapter(FragmentManager fm) {
            // Only the visible page is moved to RESUMED; neighbouring pages are kept at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so the setup done before adding a page, such as the
            // image id, is on the fragment the pager shows.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
