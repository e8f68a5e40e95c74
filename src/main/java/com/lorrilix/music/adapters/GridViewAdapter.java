/*
 * Shows categories as a grid of named thumbnails and routes a tap either to a channel list or to a
 * category schedule screen in MainActivity. Every getView call inflates a new row, and a thumbnail
 * sized to 80dp squares is loaded through the shared Volley ImageLoader. A category whose
 * subcategory_count is "0" opens an AllChannelFragment over content_frame; any other category is
 * passed to MainActivity with the row position.
 */
package com.lorrilix.music.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.fragments.AllChannelFragment;
import com.lorrilix.music.models.CategoriesContentModel;
import com.lorrilix.music.models.CategoriesModel;
import com.lorrilix.music.utils.AppUtils;

public class GridViewAdapter extends BaseAdapter {
    Context context;
    CategoriesModel categoriesModel;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    Fragment fragment;

    public GridViewAdapter(Context context, CategoriesModel categoriesModel, Fragment fragment) {
        this.categoriesModel = categoriesModel;
        this.context = context;
        this.fragment = fragment;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        // The count is read from the model on every call, so it follows the size of the current
        // result list.
        return categoriesModel.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned, not the category at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No recycled view is used, so every call builds its own row and holder.
        Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.row_category_grid, null);

        holder.tv = rowView.findViewById(R.id.textView1);
        holder.img = rowView.findViewById(R.id.imageView1);

        try {

            holder.tv.setText(categoriesModel.getResult().get(position).category_name);
            // The position stored as the tag is what the click handler later passes to
            // showCategoriesWiseChannelFragmentSchedule.
            rowView.setTag(position);

            // The width and height are both 80dp in pixels for the device density, e.g. 240 px at
            // a density of 3.
            final String imageUrl = AppUtils.makeCloudinaryImageUrl(AppUtils.dpToPx(context, 80), AppUtils.dpToPx(context, 80), categoriesModel.getResult().get(position).image_public_id);

            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may call this first with a null bitmap when the image is not cached
                    // and call it again when the download finishes, so only a non-null bitmap is
                    // applied.
                    if (response != null) {
                        if (response.getBitmap() != null) {
                            holder.img.setImageBitmap(response.getBitmap());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a failed load the image view is hidden but keeps its layout space.
                    holder.img.setVisibility(View.INVISIBLE);
                }
            });

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int tag=(int) v.getTag();
                    if (context instanceof AppCompatActivity) {
                        MainActivity mainActivity = (MainActivity) GridViewAdapter.this.context;
                        try {

                            // Only the exact string "0", ignoring case, opens the channel list;
                            // any other count goes to the schedule screen.
                            if(categoriesModel.getResult().get(position).subcategory_count.equalsIgnoreCase("0")) {
                                // The fragment is added rather than replaced and is put on the
                                // back stack as "Category", so Back returns to the grid.
                                // commitAllowingStateLoss lets the commit go ahead after the
                                // activity has saved its state.
                                mainActivity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new AllChannelFragment(categoriesModel.getResult(), categoriesModel.getResult()
                                        .get(position)
                                        .category_code,
                                        categoriesModel.getResult()
                                                .get(position).category_name)).addToBackStack("Category").commitAllowingStateLoss();
                                mainActivity.filterIcon(false);
                            }
                            else{
                                mainActivity.showCategoriesWiseChannelFragmentSchedule(categoriesModel, tag);

                            }

                        } catch (Exception e) {
                            // A failure while opening a screen is only printed, so the tap simply
                            // has no effect.
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }
}
