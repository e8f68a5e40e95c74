/*
 * Lets the user pick genre and language ids for one module, with GenerFragment and
 * LanguageFragment as two tabs sharing filter_container. The fragments change the selection
 * through setGenreId and setLanguageId and the badges through the count methods. The activity
 * holds the id lists and counts and writes the lists to preferences on Apply or Reset. The caller
 * opens it for a result and reloads on RESULT_OK.
 */
package com.lorrilix.music.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.music.R;
import com.lorrilix.music.fragments.GenerFragment;
import com.lorrilix.music.fragments.LanguageFragment;
import com.lorrilix.music.utils.AppSharedPrefrence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Genre and language filter of a section. The selected ids are saved comma-joined under
 * module + "genre" and module + "language"; Apply returns RESULT_OK so the caller reloads.
 */
public class FilterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Prefix of the preference keys; MainActivity sends a section name such as "movie", or
     * "tvguide" for the channel guide.
     */
    public String module;
    public String assetType;
    public boolean isFromHome;
    public List<String> genreIds = new ArrayList<>();
    public List<String> languageIds = new ArrayList<>();
    /**
     * Badge numbers, kept apart from the list sizes because the fragments set and adjust them
     * directly.
     */
    private int genreCount, languageCount;
    private TextView tv_genre_tab, tv_language_tab, tv_genre_count, tv_language_count;
    private GenerFragment generFragment;
    private LanguageFragment languageFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        module = getIntent().getStringExtra("module");
        assetType = getIntent().getStringExtra("assetType");
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Same status bar setup as the other screens: the colour call needs API 21 and the two
        // window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
        toolbar.setTitle(getResources().getString(R.string.filter_title));
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        tv_genre_tab = findViewById(R.id.tv_genre_tab);
        tv_language_tab = findViewById(R.id.tv_language_tab);
        tv_genre_count = findViewById(R.id.tv_genre_count);
        tv_language_count = findViewById(R.id.tv_language_count);
        tv_genre_tab.setOnClickListener(this);
        tv_language_tab.setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);

        // The selection starts from the saved ids; the adapters rebuild it when their lists arrive
        readSaved(genreIds, "genre");
        readSaved(languageIds, "language");
        // The badges start at the number of saved ids, e.g. saved "4,9" gives genreCount 2 and the
        // badge "02".
        genreCount = genreIds.size();
        languageCount = languageIds.size();
        showCount(tv_genre_count, genreCount);
        showCount(tv_language_count, languageCount);

        generFragment = new GenerFragment();
        languageFragment = new LanguageFragment();
        // Both fragments are added once and afterwards only shown or hidden, so each keeps its
        // list and selection while the tabs switch; the language one starts hidden.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.filter_container, generFragment)
                .add(R.id.filter_container, languageFragment)
                .hide(languageFragment)
                .commit();
        selectTab(true);
    }

    private void readSaved(List<String> ids, String kind) {
        String saved = AppSharedPrefrence.getString(this, module + kind);
        // A missing or empty value leaves the list empty; "12,7" becomes the two ids "12" and "7".
        if (saved != null && saved.length() > 0)
            ids.addAll(Arrays.asList(saved.split(",")));
    }

    private void selectTab(boolean genre) {
        // The selected tab gets the section colour and the other light grey.
        tv_genre_tab.setBackgroundColor(getResources().getColor(genre ? R.color.tab_tv_guide : R.color.light_grey));
        tv_language_tab.setBackgroundColor(getResources().getColor(genre ? R.color.light_grey : R.color.tab_tv_guide));
        if (genre)
            getSupportFragmentManager().beginTransaction().show(generFragment).hide(languageFragment).commit();
        else
            getSupportFragmentManager().beginTransaction().show(languageFragment).hide(generFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_genre_tab:
                selectTab(true);
                break;
            case R.id.tv_language_tab:
                selectTab(false);
                break;
            case R.id.btn_apply:
                // Joining an empty list writes "", which readSaved reads back as no ids.
                AppSharedPrefrence.putString(this, module + "genre", TextUtils.join(",", genreIds));
                AppSharedPrefrence.putString(this, module + "language", TextUtils.join(",", languageIds));
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_reset:
                // The adapters rebuild the selection from the saved ids, so those are cleared too
                genreIds.clear();
                languageIds.clear();
                AppSharedPrefrence.putString(this, module + "genre", "");
                AppSharedPrefrence.putString(this, module + "language", "");
                hideGenreCount();
                hideLanguageCount();
                generFragment.adapterNotify();
                languageFragment.adapterNotify();
                // The screen stays open after Reset; RESULT_OK is set now so the caller reloads
                // with the cleared filter even if the user then leaves with back instead of Apply.
                setResult(RESULT_OK);
                break;
        }
    }

    /** Shows the count with two digits ("03"), or hides it at 0. */
    private void showCount(TextView tv, int count) {
        // 3 shows "03" and 12 shows "12"; at 0 the text becomes "00" but the view is gone.
        tv.setText(count > 9 ? String.valueOf(count) : "0" + count);
        tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void toggle(List<String> ids, String id) {
        // List.remove returns false when the id is absent, so one call selects an unselected id
        // and deselects a selected one; a second tap on the same id undoes the first.
        if (!ids.remove(id))
            ids.add(id);
    }

    public void setGenreCount(String count) {
        // Integer.parseInt throws NumberFormatException unless count is a decimal integer string.
        genreCount = Integer.parseInt(count);
        showCount(tv_genre_count, genreCount);
    }

    public void hideGenreCount() {
        genreCount = 0;
        // Only hides the badge; its text keeps the old number until the next showCount.
        tv_genre_count.setVisibility(View.GONE);
    }

    public void addGenreCount(int delta) {
        // A relative change, e.g. 2 with delta 1 gives 3 and the badge "03"; the language
        // counterpart below works the same way.
        genreCount += delta;
        showCount(tv_genre_count, genreCount);
    }

    public void setGenreId(String genreId) {
        toggle(genreIds, genreId);
    }

    public void setLanguageCount(String count) {
        languageCount = Integer.parseInt(count);
        showCount(tv_language_count, languageCount);
    }

    public void hideLanguageCount() {
        languageCount = 0;
        tv_language_count.setVisibility(View.GONE);
    }

    public void addLanguageCount(int delta) {
        languageCount += delta;
        showCount(tv_language_count, languageCount);
    }

    public void setLanguageId(String languageId) {
        toggle(languageIds, languageId);
    }
}
