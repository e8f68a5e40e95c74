package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.models.MoviesContentModel;

import java.io.IOException;
import java.util.List;

/**
 * Spotlight items of one menu (type=spotlight); the rows are MoviesModel of type "spotlight".
 */
@SuppressLint("ValidFragment")
public class SpotlightContentFragment extends SectionListFragment {

    public SpotlightContentFragment() {
    }

    public SpotlightContentFragment(String menuId) {
        this.menuId = menuId;
    }

    @Override
    String section() {
        return "spotlight";
    }

    @Override
    List<?> parse(ObjectMapper mapper, String response) throws IOException {
        MoviesContentModel model = mapper.readValue(response, MoviesContentModel.class);
        errorCode = model.getError_code();
        count = model.count;
        return model.getResult();
    }
}
