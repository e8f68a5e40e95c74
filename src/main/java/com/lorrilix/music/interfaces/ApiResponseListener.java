/*
 * Receives either a request's raw response text or its error message, each tagged with the request
 * code.
 */
package com.lorrilix.music.interfaces;

import java.io.IOException;

public interface ApiResponseListener {
    void onResponse(String response, int requestCode) throws IOException;

    void onError(String errorMessage, int requestCode);
}
