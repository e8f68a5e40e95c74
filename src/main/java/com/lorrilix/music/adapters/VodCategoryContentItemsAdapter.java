package com.lorrilix.music.adapters;

import android.app.Activity;

import com.lorrilix.music.models.CategoriesContentModel;
import com.lorrilix.music.models.CategoriesModel;

/**
 * Sub-categories of a category with their image and video count; a tap is handled by the fragment.
 */
public class VodCategoryContentItemsAdapter extends ContentItemsAdapter {

    public VodCategoryContentItemsAdapter(Activity activity, CategoriesModel model) {
        super(activity, model.getResult(), new Binder() {
            @Override
            public String[] bind(Object item) {
                CategoriesContentModel category = (CategoriesContentModel) item;
                return new String[]{category.category_name,
                        category.videoCount != null ? category.videoCount + " videos" : "", category.image_public_id};
            }
        });
    }
}
