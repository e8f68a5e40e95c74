/*
 * Shows the genre filter as a checkbox list and keeps each GenreModel's selected flag in step with
 * the FilterActivity that hosts it. The constructor reloads the saved selection from shared
 * preferences, rebuilds the activity's genreIds, marks the matching models and shows or hides the
 * count. Each tap on a row or its checkbox flips the model's flag, changes the activity's count by
 * one and reports the genre id. The activity passed in must be a FilterActivity, because every
 * call to it is a cast.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.FilterActivity;
import com.lorrilix.music.models.GenreModel;
import com.lorrilix.music.utils.AppSharedPrefrence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {

    private List<GenreModel> genreModelList;
    private Activity activity;
    /**
     * This holds only the ids read from preferences at construction; taps later on do not change
     * it.
     */
    List<String> genre_list = new ArrayList<>();
    String genre_ids;


    public GenreAdapter(Activity activity, List<GenreModel> genreModelList) {
        this.genreModelList = genreModelList;
        this.activity = activity;

        // The saved selection is a comma-separated id list stored under the module name plus
        // "genre". The activity's genreIds is rebuilt from it.
        genre_ids = AppSharedPrefrence.getString(activity, ((FilterActivity) activity).module + "genre");
        ((FilterActivity) activity).genreIds.clear();
        if (genre_ids != null && genre_ids.length() > 0) {
            // A saved value of "3,7,12" gives three ids; the ids are not trimmed, so "3, 7" would
            // store " 7" and match nothing.
            List<String> genreList = Arrays.asList(genre_ids.split(","));
            for (String genreId : genreList) {
                genre_list.add(genreId);
                ((FilterActivity) activity).genreIds.add(genreId);
            }
        } else {
            // With no saved selection every flag is cleared; with a saved selection flags are only
            // set to true, so a model not in the list keeps whatever flag it already had.
            for (int j = 0; j < this.genreModelList.size(); j++) {
                this.genreModelList.get(j).setSelected(false);
            }
        }

        if (genre_list.size() > 0) {
            // The count is shown with at least two digits, e.g. 3 ids give "03" and 12 ids give
            // "12".
            if (genre_list.size() > 9) {
                ((FilterActivity) activity).setGenreCount(String.valueOf(genre_list.size()));
            } else {
                ((FilterActivity) activity).setGenreCount("0" + String.valueOf(genre_list.size()));
            }

            // Every saved id is compared with every model, so the cost is the number of saved ids
            // times the number of genres.
            for (int i = 0; i < genre_list.size(); i++) {
                for (int j = 0; j < this.genreModelList.size(); j++) {
                    // Matching is by the whole id, so a saved id "1" does not select a genre
                    // whose id is "12".
                    if (this.genreModelList.get(j).genre_id.equals(genre_list.get(i))) {
                        this.genreModelList.get(j).setSelected(true);
                    }
                }
            }
        } else {
            ((FilterActivity) activity).hideGenreCount();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_with_checkbox, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        try {
            viewHolder.tvName.setText(genreModelList.get(position).category_name);
            viewHolder.chkSelected.setChecked(genreModelList.get(position).isSelected());
            // The tag stores the bound position so both click listeners read the row's current
            // index rather than the one captured at creation.
            viewHolder.chkSelected.setTag(position);

            viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clickedPosition = (Integer) view.getTag();
                    // The CheckBox has already toggled itself on click, so setChecked makes it
                    // match the model flag after the flip.
                    if (genreModelList.get(clickedPosition).isSelected()) {
                        viewHolder.chkSelected.setChecked(false);
                        genreModelList.get(clickedPosition).setSelected(false);
                        ((FilterActivity) activity).addGenreCount(-1);
                    } else {
                        viewHolder.chkSelected.setChecked(true);
                        genreModelList.get(clickedPosition).setSelected(true);
                        ((FilterActivity) activity).addGenreCount(1);
                    }
                    ((FilterActivity) activity).setGenreId(genreModelList.get(clickedPosition).genre_id);

                }
            });

            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row click finds the checkbox inside the clicked row to read the position
                    // tag, then runs the same toggle as the checkbox listener.
                    CheckBox cb = view.findViewById(R.id.chkSelected);
                    int clickedPosition = (Integer) cb.getTag();
                    if (genreModelList.get(clickedPosition).isSelected()) {
                        viewHolder.chkSelected.setChecked(false);
                        genreModelList.get(clickedPosition).setSelected(false);
                        ((FilterActivity) activity).addGenreCount(-1);
                    } else {
                        viewHolder.chkSelected.setChecked(true);
                        genreModelList.get(clickedPosition).setSelected(true);
                        ((FilterActivity) activity).addGenreCount(1);
                    }
                    ((FilterActivity) activity).setGenreId(genreModelList.get(clickedPosition).genre_id);

                }
            });
        } catch (Exception e) {
            // A binding failure is only printed, which can leave the row with stale text or
            // listeners from its last use.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return genreModelList.size();
    }

    public List<GenreModel> getGenreModelList() {
        // This is the same list the adapter edits, so the caller reads the current selection flags
        // from it.
        return genreModelList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public CheckBox chkSelected;
        public RelativeLayout rowLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = itemLayoutView.findViewById(R.id.tvName);
            chkSelected = itemLayoutView.findViewById(R.id.chkSelected);
            rowLayout = itemLayoutView.findViewById(R.id.rl_check_box);
        }
    }
}
