/*
 * Shows a single-choice "Select Quality" dialog over a list of resolutions, with the entry at the
 * "position" argument pre-checked, and reports the checked index to the host activity through
 * QualityChangeListener when DONE is pressed. The host is cast to the listener in onAttach, which
 * throws if the activity does not implement it. The resolutions are written to the saved state, so
 * a dialog the system recreates through the empty constructor still has its list. The caller must
 * set an arguments bundle before showing the dialog, because onCreateDialog reads it without a
 * null check.
 */
package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.lorrilix.music.R;

public class QualityDialogFragment extends DialogFragment {

    CharSequence[] resolutions;
    QualityChangeListener qualityChangeListener;

    public QualityDialogFragment()
    {

    }

    /**
     * Resolutions are held in this field, and in the saved state for a dialog the system
     * recreates; the caller's arguments bundle holds the position.
     */
    @SuppressLint("ValidFragment")
    public QualityDialogFragment(CharSequence[] resolutions)
    {
        this.resolutions = resolutions;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as the listener for quality changes
            qualityChangeListener = (QualityChangeListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement QualityChangeListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated dialog is built with the empty constructor, so the list comes back only from
        // the saved state.
        if (savedInstanceState != null)
            resolutions = savedInstanceState.getCharSequenceArray("resolutions");

        // A missing "position" key yields 0, which pre-checks the first resolution.
        int selectedIndex = getArguments().getInt("position");
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.Theme_BitrateDialog);
        builder.setTitle("Select Quality");
        ArrayAdapter adapter=new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_checked,resolutions);
        // Passing null as the item listener means a tap only moves the check mark; the choice is
        // read when DONE is pressed.
        builder.setSingleChoiceItems(adapter,selectedIndex,null)
                .setPositiveButton("DONE",positiveListener)
                .setNegativeButton("CANCEL",negativeListner);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequenceArray("resolutions", resolutions);
    }

    /**
     * Field initializers run when the fragment is constructed, so both button listeners exist
     * before onCreateDialog uses them.
     */
    DialogInterface.OnClickListener positiveListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                ListView  list = ((AlertDialog)dialogInterface).getListView();
                // Gives -1 (ListView.INVALID_POSITION) when nothing is checked, and that value is
                // passed on unchanged to the listener.
                int position=list.getCheckedItemPosition();

                qualityChangeListener.onQualityChangeClick(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    };

    DialogInterface.OnClickListener negativeListner=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            AlertDialog  dialog = (AlertDialog) dialogInterface;
            dialog.dismiss();
        }
    };

    public interface QualityChangeListener
    {
        public void onQualityChangeClick(int position);
    }

}
