/*
 * One search page inside the parent's episode pager: its search_by argument chooses between a
 * typed number and a date picker, and search hands the value to the parent as one of three
 * arguments, leaving the other two empty. The parent fragment must be a
 * TvShowsEpisodeContainerFragment, since search casts it to call hitServiceOnEpisodeBasis.
 */
package com.lorrilix.music.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.lorrilix.music.R;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.utils.AppUtils;

import java.util.Locale;

/**
 * A page of TvShowsEpisodeContainerFragment's pager: Bundle arg search_by "episode" or "season"
 * (a number typed in) or "date" (picked with DatePickerFragment). The search itself is the
 * parent's hitServiceOnEpisodeBasis(episodeNo, seasonNo, broadcastDate yyyy-MM-dd).
 */
public class EpisodeSearchFragment extends BaseFragment {

    private String searchBy;
    private EditText etSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_episode_search, container, false);
        // Missing arguments or a missing search_by key both fall back to "episode".
        searchBy = getArguments() != null ? getArguments().getString("search_by", "episode") : "episode";
        etSearch = mView.findViewById(R.id.et_search);
        Button btnSearch = mView.findViewById(R.id.btn_search);
        // Fixed when the view is built and captured by the click listener, so a page keeps its
        // mode for its whole life.
        boolean byDate = searchBy.equals("date");
        etSearch.setVisibility(byDate ? View.GONE : View.VISIBLE);
        // The hint serves the two number modes; in date mode the field is hidden and the hint
        // never shows.
        etSearch.setHint(searchBy.equals("season") ? R.string.episode_enter_season : R.string.episode_enter_no);
        btnSearch.setText(byDate ? R.string.episode_select_date : R.string.episode_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (byDate) pickDate();
                else search(etSearch.getText().toString().trim());
            }
        });
        new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());
        return mView;
    }

    private void pickDate() {
        DatePickerFragment picker = new DatePickerFragment();
        picker.listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1: month 0 and day 5 become
                // "-01-05" after the four-digit year, giving yyyy-MM-dd.
                search(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        };
        picker.show(getActivity().getFragmentManager(), "datePicker");
    }

    /** Sends the episode number, season number or broadcast date; an empty one sends nothing. */
    private void search(String value) {
        // The date callback can arrive after the page was detached, when getActivity and
        // getParentFragment would no longer be usable.
        if (!isAdded()) return;
        // The typed value was trimmed, so input of only spaces also counts as empty and shows the
        // prompt instead of searching.
        if (value.isEmpty()) {
            AppUtils.showToast(getActivity(), getString(searchBy.equals("season") ? R.string.episode_enter_season : R.string.episode_enter_no));
            return;
        }
        // The keyboard is closed before the parent runs the search.
        AppUtils.hideKeyBoard(getActivity());
        ((TvShowsEpisodeContainerFragment) getParentFragment()).hitServiceOnEpisodeBasis(
                searchBy.equals("episode") ? value : "", searchBy.equals("season") ? value : "", searchBy.equals("date") ? value : "");
    }
}
