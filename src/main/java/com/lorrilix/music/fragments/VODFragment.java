package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.models.QuickyContentModel;

import java.io.IOException;
import java.util.List;

/**
 * VOD items of one menu (type=vod, menu_id), or of one category when given the Bundle arg
 * category_code.
 */
@SuppressLint("ValidFragment")
public class VODFragment extends SectionListFragment {

    public VODFragment() {
    }

    public VODFragment(String menuName, String menuId) {
        // the menu's name is the container's tab title; only its id goes to the server
        params.put("menu_id", menuId);
    }

    @Override
    String section() {
        return "vod";
    }

    @Override
    List<?> parse(ObjectMapper mapper, String response) throws IOException {
        QuickyContentModel model = mapper.readValue(response, QuickyContentModel.class);
        errorCode = model.getError_code();
        count = model.count;
        return model.getResult();
    }
}
