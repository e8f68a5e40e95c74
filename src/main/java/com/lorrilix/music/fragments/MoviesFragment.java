package com.lorrilix.music.fragments;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.models.MoviesContentModel;

import java.io.IOException;
import java.util.List;

/**
 * Movies of one tab (type=movie), or of one category when given the Bundle arg category_code.
 */
public class MoviesFragment extends SectionListFragment {

    public MoviesFragment() {
    }

    @Override
    String section() {
        return "movie";
    }

    @Override
    List<?> parse(ObjectMapper mapper, String response) throws IOException {
        MoviesContentModel model = mapper.readValue(response, MoviesContentModel.class);
        errorCode = model.getError_code();
        count = model.count;
        return model.getResult();
    }
}
