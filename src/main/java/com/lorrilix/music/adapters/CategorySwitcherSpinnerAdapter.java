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
import com.lorrilix.music.models.CategoriesContentModel;

import java.util.List;

/**
 * Spinner of categories. Despite the String type, the list must hold CategoriesContentModel
 * objects, because each row casts its item.
 */
public class CategorySwitcherSpinnerAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private List data;
    CategoriesContentModel tempValues = null;
    LayoutInflater inflater;


    public CategorySwitcherSpinnerAdapter(Activity activitySpinner, int textViewResourceId, List objects, Resources resLocal) {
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

        /********** Inflate spinner_rows for each row ************/
        View row = inflater.inflate(R.layout.spinner_rows, parent, false);

        /***** Get each Model object from Arraylist ********/
        // A new row is inflated on every call. An element of another type throws
        // ClassCastException.
        tempValues = (CategoriesContentModel) data.get(position);

        TextView categoryName = row.findViewById(R.id.tv_category_item);

        // category_name is shown unchanged.
        categoryName.setText(tempValues.category_name);

        return row;
    }
}
