package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.models.QuickyContentModel;

import java.io.IOException;
import java.util.List;

/**
 * Short clips (mobisodes) of one menu (type=mobisode, menu_id).
 */
@SuppressLint("ValidFragment")
public class MobisodeFragment extends SectionListFragment {

    public MobisodeFragment() {
    }

    public MobisodeFragment(String menuName, String menuId) {
        // the menu's name is the container's tab title; only its id goes to the server
        params.put("menu_id", menuId);
    }

    @Override
    String section() {
        return "mobisode";
    }

    @Override
    List<?> parse(ObjectMapper mapper, String response) throws IOException {
        QuickyContentModel model = mapper.readValue(response, QuickyContentModel.class);
        errorCode = model.getError_code();
        count = model.count;
        return model.getResult();
    }
}
