/*
 * Lists the user's subscribed packs with their description, validity and expiry, and an
 * unsubscribe button on each row. The adapter keeps the response model and reads model.result on
 * every call, so a list the activity changes or replaces shows after notifyDataSetChanged. The
 * button routes each pack by its operatorId to one of two activity methods.
 */
package com.lorrilix.music.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MySubscriptionActivity;
import com.lorrilix.music.models.SubscribeModel;
import com.lorrilix.music.models.SubscriptionResponseModel;

/**
 * The user's packs, read live from model.result. Unsubscribe sends an operator pack to the
 * activity's confirmation; a pack bought in the store (operatorId "google") to the store page.
 */
public class SubscriptionAdapter extends BaseAdapter {

    private MySubscriptionActivity activity;
    private SubscriptionResponseModel model;

    public SubscriptionAdapter(MySubscriptionActivity activity, SubscriptionResponseModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public int getCount() {
        // model.result must be non-null here.
        return model.result.size();
    }

    @Override
    public Object getItem(int position) {
        return model.result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.row_subscription, parent, false);
        // final so the click listener captures this row's pack; the listener is set again on every
        // bind, so a reused row's button acts on its new pack.
        final SubscribeModel pack = model.result.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(pack.packDescription);
        ((TextView) view.findViewById(R.id.tv_validity)).setText("Validity: " + pack.packValidity);
        ((TextView) view.findViewById(R.id.tv_expiry)).setText("Expires on " + pack.expiryDate + " (" + pack.expire_in_days + " days left)");
        view.findViewById(R.id.bt_unsubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match ignores case; a null operatorId goes to askOnUnSubscribe.
                if ("google".equalsIgnoreCase(pack.operatorId))
                    activity.unSubscribeGooglePack(pack);
                else
                    activity.askOnUnSubscribe(pack);
            }
        });
        return view;
    }
}
