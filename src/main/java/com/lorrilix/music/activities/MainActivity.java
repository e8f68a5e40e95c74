/*
 * Runs the app's main screen: content_frame shows one section fragment, screens are pushed above
 * it on the fragment back stack, and the toolbar, drawer, bottom tabs and player panel stay in
 * place. Clicks and fragment calls choose a section with setSection, which indexes the MODULES,
 * COLORS and DARK_COLORS tables by section number, and each back stack change re-runs
 * onTopFragmentChanged so the screen on top restores its toolbar. Server calls go through ApiCall
 * with this activity as listener and are told apart by request code in onResponse. Results of the
 * filter, subscription and reminder screens return through onActivityResult.
 */
package com.lorrilix.music.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.BitrateAdapter;
import com.lorrilix.music.fragments.AllChannelFragment;
import com.lorrilix.music.fragments.CategoriesWiseChannelsFragment;
import com.lorrilix.music.fragments.EPGFragments;
import com.lorrilix.music.fragments.ExclusiveFragment;
import com.lorrilix.music.fragments.FragmentPlayList;
import com.lorrilix.music.fragments.InfoFragment;
import com.lorrilix.music.fragments.LiveTvCatchupFragment;
import com.lorrilix.music.fragments.LiveTvContainerFragment;
import com.lorrilix.music.fragments.MoviesContainerFragment;
import com.lorrilix.music.fragments.OriginalFragment;
import com.lorrilix.music.fragments.QualityDialogFragment;
import com.lorrilix.music.fragments.SpotlightContainerFragment;
import com.lorrilix.music.fragments.TvShowsContainerFragment;
import com.lorrilix.music.fragments.TvShowsEpisodeContainerFragment;
import com.lorrilix.music.fragments.TvShowsFragment;
import com.lorrilix.music.fragments.VODContainerFragment;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.AssetModel;
import com.lorrilix.music.models.AssetResponseModel;
import com.lorrilix.music.models.BitrateModel;
import com.lorrilix.music.models.CategoriesModel;
import com.lorrilix.music.models.ChannelModel;
import com.lorrilix.music.models.OfflineModel;
import com.lorrilix.music.models.PlayListArrayListModel;
import com.lorrilix.music.models.PlayListModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's hub: toolbar (title, spinner, search, filter), drawer, bottom tabs, R.id.content_frame for the
 * section fragments, and the player panel. Sections: 0 other (playlist, downloads), 1 TV guide, 2 Live TV,
 * 3 Movies, 4 TV shows, 5 VOD, 6 Exclusive, 7 Original, 8 Spotlight.
 */
public class MainActivity extends AppCompatActivity implements QualityDialogFragment.QualityChangeListener,
        ApiResponseListener, View.OnClickListener {
    /**
     * Request codes of ApiCall calls, matched in onResponse; separate from the activity request
     * codes 3001 to 3003 used with startActivityForResult.
     */
    private static final int REQ_PLAY = 1, REQ_PLAYLIST = 2, REQ_DELETE_PLAYLIST = 3;
    /**
     * Indexed by section number 0 to 8, e.g. the filter module of section 3 is "movie"; section 0
     * has the empty module.
     */
    private static final String[] MODULES = {"", "tvguide", "livetv", "movie", "tvshow", "vod", "exclusive", "original", "spotlight"};
    /**
     * Also indexed by section; all three tables must keep nine entries in section order or
     * setSection reads the wrong colour or goes out of bounds.
     */
    private static final int[] COLORS = {R.color.tab_tv_guide, R.color.tab_tv_guide, R.color.tab_live_tv, R.color.tab_movies,
            R.color.tab_tv_show, R.color.tab_vod, R.color.tab_home, R.color.tab_home, R.color.tab_home};
    private static final int[] DARK_COLORS = {R.color.tab_tv_guide_dark, R.color.tab_tv_guide_dark, R.color.tab_live_tv_dark,
            R.color.tab_movies_dark, R.color.tab_tv_show_dark, R.color.tab_vod_dark, R.color.tab_home_dark,
            R.color.tab_home_dark, R.color.tab_home_dark};
    /**
     * Tab i belongs to section i + 2, so Live TV is section 2 and VOD section 5.
     */
    private static final int[] BOTTOM_TABS = {R.id.bottom_live_tv, R.id.bottom_movies, R.id.bottom_tv_shows, R.id.bottom_vod};

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    // Inputs of getVideoUrlFromChargeCode, set by the row that was clicked.
    public String asset_id, charge_code, packs;
    public boolean isResume;
    /**
     * Section number as text, kept equal to currentSection by setSection.
     */
    public String currentTab = "2";
    public ImageView iv_clicked_image;
    public boolean isEpisode = true;
    public int currentSection = 2;
    /**
     * Index into bitrates of the quality now playing; buildBitrates resets it to 0.
     */
    public int bitratePosition;

    private TextView tv_title, tv_player_title, tv_player_quality;
    private Spinner spinner;
    private EditText et_search;
    private ImageView iv_search, iv_filter, iv_delete_playlist;
    private View view_filter_applied, bottom_tab_bar, player_panel;
    private VideoView videoView;
    private ListView bitrateList;
    /**
     * Kept apart from the badge's visibility because the badge is hidden whenever the filter icon
     * is, and must come back when the icon shows again.
     */
    private boolean filterApplied;
    /**
     * The asset shown in the player's InfoFragment; for a downloaded file it holds only the title
     * and code.
     */
    private AssetModel lastAsset;
    private final List<BitrateModel> bitrates = new ArrayList<>();
    /**
     * Kept so that onTopFragmentChanged can restore the playlist title when FragmentPlayList comes
     * back on top.
     */
    private String playListName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        tv_title = findViewById(R.id.tv_toolbar_title);
        spinner = findViewById(R.id.spinner_toolbar);
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        iv_filter = findViewById(R.id.iv_filter);
        view_filter_applied = findViewById(R.id.view_filter_applied);
        iv_delete_playlist = findViewById(R.id.iv_delete_playlist);
        bottom_tab_bar = findViewById(R.id.bottom_tab_bar);
        player_panel = findViewById(R.id.player_panel);
        videoView = findViewById(R.id.video_view);
        bitrateList = findViewById(R.id.lv_bitrates);
        tv_player_title = findViewById(R.id.tv_player_title);
        tv_player_quality = findViewById(R.id.tv_player_quality);

        int[] clickable = {R.id.iv_drawer_menu, R.id.iv_search, R.id.iv_filter, R.id.iv_delete_playlist, R.id.tv_player_quality,
                R.id.tv_player_close, R.id.bottom_live_tv, R.id.bottom_movies, R.id.bottom_tv_shows, R.id.bottom_vod};
        for (int id : clickable)
            findViewById(id).setOnClickListener(this);
        LinearLayout drawerList = findViewById(R.id.drawer_list);
        // Every child of drawer_list gets this activity as listener; onClick tells them apart by
        // their nav ids.
        for (int i = 0; i < drawerList.getChildCount(); i++)
            drawerList.getChildAt(i).setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Runs after every back stack change, pops by the back key included, so the toolbar
        // follows the screen on top.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onTopFragmentChanged();
            }
        });
        // On recreation the fragment manager restores content_frame itself, so Live TV is opened
        // only on a first start.
        if (savedInstanceState == null)
            openSection(new LiveTvContainerFragment(), 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_drawer_menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.iv_search:
                // The first tap opens the search field in place of the title; a tap while it is
                // open runs the search, like the keyboard's search key.
                if (et_search.getVisibility() == View.VISIBLE) {
                    search();
                } else {
                    et_search.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    et_search.requestFocus();
                }
                break;
            case R.id.iv_filter:
                openFilter();
                break;
            case R.id.iv_delete_playlist:
                Fragment top = getTopFragment();
                // Deleting is offered only on the playlist screen, which asks for confirmation and
                // then calls deletePlayList.
                if (top instanceof FragmentPlayList)
                    ((FragmentPlayList) top).confirmDeletePlayList();
                break;
            case R.id.tv_player_quality:
                showQualityDialog();
                break;
            case R.id.tv_player_close:
                closePlayer();
                break;
            case R.id.bottom_live_tv:
            case R.id.nav_live_tv:
                openSection(new LiveTvContainerFragment(), 2);
                break;
            case R.id.bottom_movies:
            case R.id.nav_movies:
                openSection(new MoviesContainerFragment(), 3);
                break;
            case R.id.bottom_tv_shows:
            case R.id.nav_tv_shows:
                openSection(new TvShowsContainerFragment(), 4);
                break;
            case R.id.bottom_vod:
            case R.id.nav_vod:
                openSection(new VODContainerFragment(), 5);
                break;
            case R.id.nav_exclusive:
                openSection(new ExclusiveFragment(), 6);
                break;
            case R.id.nav_original:
                openSection(new OriginalFragment(), 7);
                break;
            case R.id.nav_spotlight:
                openSection(new SpotlightContainerFragment(), 8);
                break;
            case R.id.nav_playlist:
                drawerLayout.closeDrawers();
                getPlayLists();
                break;
            case R.id.nav_downloads:
                // MyDownloadActivity is used as a fragment here, shown in content_frame as section
                // 0.
                openSection(new MyDownloadActivity(), 0);
                break;
            case R.id.nav_profile:
                openActivity(MyProfileActivity.class, 0);
                break;
            case R.id.nav_languages:
                openActivity(ManageLanguageActivity.class, 0);
                break;
            case R.id.nav_subscription:
                openActivity(MySubscriptionActivity.class, 0);
                break;
            case R.id.nav_vouchers:
                openActivity(MyVouchersActivity.class, 0);
                break;
            case R.id.nav_reminders:
                // Only the reminders screen is opened for a result; RESULT_OK from it opens the TV
                // guide in onActivityResult.
                openActivity(MyRemindersActivity.class, 3003);
                break;
        }
    }

    private void openActivity(Class<?> screen, int requestCode) {
        drawerLayout.closeDrawers();
        // A request code of 0 means no result is wanted.
        if (requestCode > 0)
            startActivityForResult(new Intent(this, screen), requestCode);
        else
            startActivity(new Intent(this, screen));
    }

    /** Shows a section as the only screen of content_frame (the back stack is cleared). */
    private void openSection(Fragment fragment, int section) {
        drawerLayout.closeDrawers();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so back from a section
        // leaves the activity instead of returning to an older screen; these pops also run
        // onTopFragmentChanged for the screen beneath, which setSection then overrides.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        setSection(section);
        // The replace is not put on the back stack, so it triggers no back stack change and
        // setSection has to run here; commitAllowingStateLoss does not throw when the activity
        // state is already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    /** Puts a screen over the current one in content_frame; back returns to it. */
    private void pushFragment(Fragment fragment, String name) {
        // The name only labels the entry; nothing in this class pops by name.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(name).commitAllowingStateLoss();
    }

    /** Colours and toolbar items of a section; the section's fragment refines them. */
    private void setSection(int section) {
        currentSection = section;
        currentTab = String.valueOf(section);
        toolbar.setBackgroundColor(getResources().getColor(COLORS[section]));
        bottom_tab_bar.setBackgroundColor(getResources().getColor(COLORS[section]));
        drawerLayout.setStatusBarBackground(DARK_COLORS[section]);
        // Example: section 3 gives full opacity to tab 1 (Movies) and 0.6 to the other three;
        // sections outside 2 to 5 dim all four.
        for (int i = 0; i < BOTTOM_TABS.length; i++)
            findViewById(BOTTOM_TABS[i]).setAlpha(i + 2 == section ? 1f : 0.6f);
        if (section >= 2 && section <= 5)
            showBottomTab();
        else
            hideBottomTab();
        // Order matters: showActionBarMenus makes the filter icon visible, then filterIcon hides
        // it again for section 0 and section 7.
        hideScreenDropdown();
        showActionBarMenus();
        filterIcon(section > 0 && section != 7);
    }

    private Fragment getTopFragment() {
        // The fragment manager's answer for content_frame; EPG and category screens are added over
        // the screen beneath rather than replacing it.
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Back stack changed: the screen now on top restores its section, title and toolbar. */
    private void onTopFragmentChanged() {
        Fragment top = getTopFragment();
        // The delete icon belongs to the playlist screen only, so every other top screen hides it.
        iv_delete_playlist.setVisibility(top instanceof FragmentPlayList ? View.VISIBLE : View.GONE);
        if (top instanceof LiveTvContainerFragment) {
            setSection(2);
            ((LiveTvContainerFragment) top).setFragmentTitle();
        } else if (top instanceof MoviesContainerFragment) {
            // setSection resets colours and toolbar first; the container's own calls after it then
            // set the title and the filter icon for its current tab.
            setSection(3);
            ((MoviesContainerFragment) top).setFragmentTitle();
            ((MoviesContainerFragment) top).hideFilterIcon();
        } else if (top instanceof TvShowsContainerFragment) {
            setSection(4);
            ((TvShowsContainerFragment) top).setFragmentTitle();
            ((TvShowsContainerFragment) top).hideTvShowFilterIcon();
        } else if (top instanceof VODContainerFragment) {
            setSection(5);
            ((VODContainerFragment) top).setFragmentTitle();
            ((VODContainerFragment) top).hideFilterIcon();
        } else if (top instanceof ExclusiveFragment) {
            setSection(6);
            ((ExclusiveFragment) top).setFragmentTitle();
        } else if (top instanceof OriginalFragment) {
            setSection(7);
            ((OriginalFragment) top).setFragmentTitle();
        } else if (top instanceof SpotlightContainerFragment) {
            setSection(8);
            ((SpotlightContainerFragment) top).setFragmentTitle();
        } else if (top instanceof AllChannelFragment) {
            // No setSection here: returning to the guide keeps the current section number and
            // colours and only restores the title.
            setScreenTitle(getString(R.string.main_tv_guide));
            ((AllChannelFragment) top).setFragmentTitle();
        } else if (top instanceof CategoriesWiseChannelsFragment) {
            ((CategoriesWiseChannelsFragment) top).setFragmentTitle();
        } else if (top instanceof TvShowsEpisodeContainerFragment) {
            ((TvShowsEpisodeContainerFragment) top).setFragmentTitle();
        } else if (top instanceof MyDownloadActivity) {
            ((MyDownloadActivity) top).setFragmentTitle();
        } else if (top instanceof FragmentPlayList) {
            filterIcon(false);
            // The fragment gets only the playlist id, so the name comes from playListName saved
            // when the playlist was loaded.
            setScreenTitle(playListName);
        }
    }

    public void setScreenTitle(String title) {
        tv_title.setText(title);
    }

    public Spinner getSpinnerInActionBar() {
        return spinner;
    }

    public void filterIcon(boolean show) {
        iv_filter.setVisibility(show ? View.VISIBLE : View.GONE);
        // The badge shows only while the icon does, e.g. filterApplied true with show false hides
        // both.
        view_filter_applied.setVisibility(show && filterApplied ? View.VISIBLE : View.GONE);
    }

    /** Marks the filter icon as applied (a badge) or not. */
    public void setFilterApplied(boolean applied) {
        filterApplied = applied;
        // Reads the icon's current visibility, so filterIcon or showActionBarMenus must have set
        // it first for the badge to match.
        view_filter_applied.setVisibility(applied && iv_filter.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void showBottomTab() {
        bottom_tab_bar.setVisibility(View.VISIBLE);
    }

    public void hideBottomTab() {
        bottom_tab_bar.setVisibility(View.GONE);
    }

    /** Hides the toolbar dropdown (the category switcher spinner) and the open search field. */
    public void hideScreenDropdown() {
        spinner.setVisibility(View.GONE);
        closeSearchField();
    }

    public void showActionBarMenus() {
        iv_search.setVisibility(View.VISIBLE);
        iv_filter.setVisibility(View.VISIBLE);
        // Re-applies the badge rule now that the icon is visible.
        setFilterApplied(filterApplied);
    }

    private void closeSearchField() {
        et_search.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
    }

    private void search() {
        String text = et_search.getText().toString().trim();
        // An empty query does nothing and leaves the field open.
        if (text.length() == 0)
            return;
        et_search.setText("");
        closeSearchField();
        setScreenTitle(text);
        filterIcon(false);
        // The results are pushed, so back returns to the section; the title set above stays
        // because onTopFragmentChanged has no branch for this fragment.
        pushFragment(new LiveTvCatchupFragment(text), "Search");
    }

    private void openFilter() {
        // The channel guide keeps its own module whatever currentSection says; e.g. section 4
        // sends "tvshow" as both module and asset type, and the guide sends module "tvguide" with
        // asset type "livetv".
        String module = getTopFragment() instanceof AllChannelFragment ? "tvguide" : MODULES[currentSection];
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("assetType", module.equals("tvguide") ? "livetv" : module);
        intent.putExtra("isFromHome", false);
        // 3001 returns to onActivityResult, which reloads only on RESULT_OK; FilterActivity sets
        // that on Apply and on Reset.
        startActivityForResult(intent, 3001);
    }

    /** After the filter was applied, the topmost screen that has a filter reloads with it. */
    private void reloadWithFilter() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks getFragments from the end; fragments without a filter call are skipped by
        // continue, and the return after the first match means at most one fragment reloads.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof LiveTvContainerFragment) ((LiveTvContainerFragment) f).hitLiveTvFilterService();
            else if (f instanceof MoviesContainerFragment) ((MoviesContainerFragment) f).hitMoviesFilterService();
            else if (f instanceof TvShowsContainerFragment) ((TvShowsContainerFragment) f).hitTvShowFilterService();
            else if (f instanceof VODContainerFragment) ((VODContainerFragment) f).hitVodFilterService();
            else if (f instanceof ExclusiveFragment) ((ExclusiveFragment) f).hitExclusiveFilterService();
            else if (f instanceof OriginalFragment) ((OriginalFragment) f).hitOriginalFilterService();
            else if (f instanceof SpotlightContainerFragment) ((SpotlightContainerFragment) f).hitSpotLightFilterService();
            else if (f instanceof AllChannelFragment) ((AllChannelFragment) f).hitWebservice(this);
            else continue;
            return;
        }
    }

    public void loadTVGuideFragment() {
        // Section 1 gives the TV guide colours and the "tvguide" module to the pushed guide.
        setSection(1);
        setScreenTitle(getString(R.string.main_tv_guide));
        pushFragment(new AllChannelFragment(), "TVGuide");
    }

    public void loadFragmentEPGMenu(String title, String channelCode) {
        setScreenTitle(title);
        filterIcon(false);
        // add instead of replace keeps the screen beneath in content_frame under the EPG, and back
        // removes only the EPG.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new EPGFragments(title, channelCode))
                .addToBackStack("EPG").commitAllowingStateLoss();
    }

    public void showTvShowForSelectedChannel(ChannelModel channel) {
        TvShowsFragment fragment = new TvShowsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("header_tab_filter", "");
        bundle.putString("type", "tvshows");
        bundle.putString("from", "tvshow");
        bundle.putString("channel_code", channel.code);
        fragment.setArguments(bundle);
        setScreenTitle(channel.channel_name);
        pushFragment(fragment, "TvShows");
    }

    public void showCategoriesWiseChannelFragmentSchedule(CategoriesModel model, int pos) {
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new CategoriesWiseChannelsFragment(model, pos))
                .addToBackStack("Category").commitAllowingStateLoss();
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The session id stored under OTP_SESSION_ID goes with every request of this activity as
        // the authorization header.
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        return headers;
    }

    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        return params;
    }

    private void getPlayLists() {
        HashMap<String, String> params = params();
        params.put("action", "getPlayList");
        // The tag and REQ_PLAYLIST come back with the reply to onResponse.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers(), this, "PlayList", REQ_PLAYLIST);
    }

    public void deletePlayList(String playlistId) {
        HashMap<String, String> params = params();
        params.put("action", "deletePlayList");
        params.put("playlistid", playlistId);
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers(), this, "PlayList", REQ_DELETE_PLAYLIST);
    }

    /** Asks the server for the stream of asset_id / charge_code; the reply is handled in onResponse. */
    public void getVideoUrlFromChargeCode() {
        HashMap<String, String> params = params();
        // Missing values are sent as empty strings instead of being left out.
        params.put("asset_id", asset_id == null ? "" : asset_id);
        params.put("charge_code", charge_code == null ? "" : charge_code);
        params.put("packs", packs == null ? "" : packs);
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.PLAY_URL.path, params, headers(), this, "PlayUrl", REQ_PLAY);
    }

    /** True when the item needs no pack or one of its packs is active for the session. */
    private boolean hasActivePack(List<String> activePacks) {
        boolean needsPack = false;
        // packs is a comma list; blank entries are skipped and the rest compared trimmed. Example:
        // packs "a, b" with activePacks ["b"] returns true on "b"; packs null or "" needs no pack
        // and returns true; a needed pack with activePacks null returns false.
        for (String pack : (packs == null ? "" : packs).split(",")) {
            if (pack.trim().length() == 0)
                continue;
            needsPack = true;
            if (activePacks != null && activePacks.contains(pack.trim()))
                return true;
        }
        return !needsPack;
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        // A reply that arrives after finish() is dropped, so nothing is committed on a closing
        // activity.
        if (isFinishing())
            return;
        ObjectMapper mapper = new ObjectMapper();
        if (requestCode == REQ_PLAYLIST) {
            // readValue and readTree throw IOException for a reply that is not JSON of the
            // expected shape, and it propagates out of onResponse.
            PlayListArrayListModel model = mapper.readValue(response, PlayListArrayListModel.class);
            if (model.error_code == 200 && model.getResult() != null && model.getResult().size() > 0) {
                // Only the first playlist of the result is opened.
                PlayListModel playList = model.getResult().get(0);
                playListName = playList.playlist_name == null ? getString(R.string.main_my_playlist) : playList.playlist_name;
                // setSection(0) hides the bottom tabs and the filter; the push then runs
                // onTopFragmentChanged, which shows the delete icon and keeps playListName as
                // title.
                setSection(0);
                setScreenTitle(playListName);
                pushFragment(new FragmentPlayList(playList.playlistid), "PlayList");
            } else {
                AppUtils.showToast(this, getString(R.string.main_no_playlist));
            }
        } else if (requestCode == REQ_DELETE_PLAYLIST) {
            // path(...).asInt() gives 0 for a missing error_code, which counts as failure.
            if (mapper.readTree(response).path("error_code").asInt() == 200) {
                if (getTopFragment() instanceof FragmentPlayList)
                    getSupportFragmentManager().popBackStack();
                AppUtils.showToast(this, getString(R.string.main_playlist_deleted));
            } else {
                // asText with a default returns the default when error_message is missing.
                AppUtils.showToast(this, mapper.readTree(response).path("error_message").asText(getString(R.string.nothing)));
            }
        } else if (requestCode == REQ_PLAY) {
            AssetResponseModel model = mapper.readValue(response, AssetResponseModel.class);
            // Error codes 220 and 201 clear every saved preference, the session id included,
            // before the restart.
            if (model.error_code == 220 || model.error_code == 201) {
                // session no longer valid: reset and restart from the splash screen
                AppSharedPrefrence.clearAllPrefs(this);
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            } else if (model.error_code != 200 || model.assetData == null) {
                AppUtils.showToast(this, model.error_message != null ? model.error_message : getString(R.string.nothing));
            } else if (!hasActivePack(model.activePack)) {
                // 3002 returns to onActivityResult, where RESULT_OK opens the subscription screen.
                startActivityForResult(new Intent(this, NoSubscribedActivity.class), 3002);
            } else {
                lastAsset = model.assetData;
                buildBitrates(lastAsset);
                // A server stream: isStream true and no offline item, so openDraggableView keeps
                // lastAsset and the bitrates built just above.
                openDraggableView(lastAsset.url, lastAsset.title, null, lastAsset.code, null, true);
            }
        }
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        if (!isFinishing())
            AppUtils.showToast(this, errorMessage);
    }

    /** Quality choices of the asset: the stream itself, then the SD and HD files when present. */
    private void buildBitrates(AssetModel asset) {
        bitrates.clear();
        bitratePosition = 0;
        // Auto plays the stream URL itself and comes first, so index 0 is the default quality.
        addBitrate(getString(R.string.main_auto), asset.url, "");
        if (asset.download_url != null) {
            addBitrate("SD", asset.download_url.sd_url, asset.download_url.sd_size);
            addBitrate("HD", asset.download_url.hd_url, asset.download_url.hd_size);
        }
        // Marks Auto as current so the adapter shows it as the playing quality.
        if (bitrates.size() > 0)
            bitrates.get(0).isSelected = true;
    }

    private void addBitrate(String name, String url, String size) {
        // Entries with no URL are left out, so every position in bitrates has a URL to play.
        if (url == null || url.trim().length() == 0)
            return;
        BitrateModel model = new BitrateModel();
        model.name = name;
        model.url = url;
        model.size = size == null ? "" : size;
        bitrates.add(model);
    }

    /**
     * Plays videoPath (a stream URL or a downloaded file) in the player panel. A downloaded item
     * (offlineItem) has no quality choices; isStream is true for a stream from the server.
     */
    public void openDraggableView(String videoPath, String title, List<OfflineModel> offlineList, String code,
                                  OfflineModel offlineItem, boolean isStream) {
        // A downloaded or non-stream item replaces lastAsset and clears the qualities, so the
        // quality button and list stay hidden.
        if (offlineItem != null || !isStream) {
            lastAsset = new AssetModel();
            lastAsset.title = title;
            lastAsset.code = code;
            bitrates.clear();
        }
        player_panel.setVisibility(View.VISIBLE);
        tv_player_title.setText(title);
        // Example: sd_url set and hd_url "" gives Auto and SD, two entries, so the button shows;
        // Auto alone gives one entry and no button.
        tv_player_quality.setVisibility(isStream && bitrates.size() > 1 ? View.VISIBLE : View.GONE);
        // the qualities with their sizes; a tapped row becomes the one the quality dialog starts on
        bitrateList.setAdapter(new BitrateAdapter(this, bitrates));
        // The list follows the quality button, so both show or hide together.
        bitrateList.setVisibility(tv_player_quality.getVisibility());
        videoView.setVideoPath(videoPath);
        videoView.start();
        // Replacing keeps a single info panel, for the asset now playing.
        getSupportFragmentManager().beginTransaction().replace(R.id.player_info_container, new InfoFragment(lastAsset))
                .commitAllowingStateLoss();
    }

    private void closePlayer() {
        videoView.stopPlayback();
        player_panel.setVisibility(View.GONE);
        Fragment info = getSupportFragmentManager().findFragmentById(R.id.player_info_container);
        // Removing the InfoFragment here means the next openDraggableView adds a fresh one.
        if (info != null)
            getSupportFragmentManager().beginTransaction().remove(info).commitAllowingStateLoss();
    }

    private void showQualityDialog() {
        CharSequence[] names = new CharSequence[bitrates.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = bitrates.get(i).name;
        QualityDialogFragment dialog = new QualityDialogFragment(names);
        Bundle bundle = new Bundle();
        // The dialog opens with the quality now playing marked.
        bundle.putInt("position", bitratePosition);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "quality");
    }

    @Override
    public void onQualityChangeClick(int position) {
        bitratePosition = position;
        for (int i = 0; i < bitrates.size(); i++)
            bitrates.get(i).isSelected = i == position;
        ((BitrateAdapter) bitrateList.getAdapter()).notifyDataSetChanged();
        // The playback position is read before the path changes, so the new quality resumes at the
        // same point instead of from the start.
        int at = videoView.getCurrentPosition();
        videoView.setVideoPath(bitrates.get(position).url);
        videoView.seekTo(at);
        videoView.start();
    }

    /** Downloads screen: tv-guide colours, its title, no bottom tab, spinner or filter. */
    public void loadMyDownloadFragmentColors() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
        drawerLayout.setStatusBarBackground(R.color.tab_tv_guide_dark);
        setScreenTitle(getString(R.string.download));
        loadMyDownloadFragmentMenu();
    }

    public void loadMyDownloadFragmentMenu() {
        hideBottomTab();
        spinner.setVisibility(View.GONE);
        filterIcon(false);
        iv_search.setVisibility(View.VISIBLE);
    }

    public void loadMyDownloadFragmentMenuOnNoInternet() {
        loadMyDownloadFragmentMenu();
        iv_search.setVisibility(View.GONE);
        closeSearchField();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts; a cancelled filter, subscription or reminders screen changes
        // nothing.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 3001)
            reloadWithFilter();
        else if (requestCode == 3002)
            startActivity(new Intent(this, MySubscriptionActivity.class));
        else if (requestCode == 3003)
            loadTVGuideFragment();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        // Back closes the drawer first, then the player, then the episode search list; only when
        // none of these is open does the default handling pop the back stack or finish.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (player_panel.getVisibility() == View.VISIBLE) {
            closePlayer();
        } else if (top instanceof TvShowsEpisodeContainerFragment && ((TvShowsEpisodeContainerFragment) top).isSearchListVisible()) {
            ((TvShowsEpisodeContainerFragment) top).hideSearchListView();
        } else {
            super.onBackPressed();
        }
    }
}
