package com.lorrilix.music.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrilix.music.R;
import com.lorrilix.music.models.DateModel;

import java.util.List;

/**
 * Spinner of catch-up dates. Despite the String type, the list must hold DateModel objects,
 * because each row casts its item.
 */
public class CatchupDateSpinnerAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private List data;
    DateModel tempValues = null;
    LayoutInflater inflater;


    public CatchupDateSpinnerAdapter(Activity activitySpinner, int textViewResourceId, List objects, Resources resLocal) {
        super(activitySpinner, textViewResourceId, objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        data = objects;
        /***********  Layout inflater for the row layout **********************/
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    // This function is called for each row
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The closed spinner and its dropdown share the same row layout.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    // This function is called for each row
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        /********** Inflate catchup_spinner_rows for each row ************/
        View row = inflater.inflate(R.layout.catchup_spinner_rows, parent, false);

        // A new row is inflated on every call and convertView is not reused.
        TextView dateName = row.findViewById(R.id.tv_category_item);

        /***** Get each Model object from Arraylist ********/
        // Any element that is not a DateModel throws ClassCastException here.
        tempValues = (DateModel) data.get(position);

        dateName.setText(tempValues.getDate());

        return row;
    }
}
