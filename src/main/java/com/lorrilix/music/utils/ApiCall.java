/*
 * Builds Volley string requests from a path relative to ApiConstants.getBaseUrl, a param map, a
 * header map and an optional picture, and passes each through send, which sets tag, caching and
 * retry policy before queueing it. GET params go into the query string; POST params go into a form
 * body, or into a multipart body when a file is given. The nested ApiRequest keeps only non-null
 * entries, builds the body, decodes the reply with the charset from its headers and hands it to
 * the listener with its request code.
 */
package com.lorrilix.music.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.interfaces.ApiResponseListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends API requests through the application's Volley queue. Replies arrive on the main thread as
 * listener.onResponse(body, requestCode); a reply whose error_code is 1771 (one-time code not yet
 * verified) arrives as onResponse(body, 1771). Failures arrive as onError(readable message, requestCode).
 */
public class ApiCall {
    /**
     * Created on first use; getInstance is synchronized so concurrent first calls cannot create
     * two instances.
     */
    private static ApiCall instance;

    public static synchronized ApiCall getInstance() {
        if (instance == null) instance = new ApiCall();
        return instance;
    }

    /**
     * Same as the full overload with no extra headers.
     */
    public void makeGetRequest(Context context, String path, Map<String, String> params, ApiResponseListener listener, String tag, int requestCode) {
        makeGetRequest(context, path, params, null, listener, tag, requestCode);
    }

    public void makeGetRequest(Context context, String path, Map<String, String> params, Map<String, String> headers, ApiResponseListener listener, String tag, int requestCode) {
        Uri.Builder url = Uri.parse(ApiConstants.getBaseUrl() + path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // An entry with a null key or value, such as a filter preference never stored, is
                // left out of the query.
                if (e.getKey() != null && e.getValue() != null) url.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        // The GET carries null params because all of them are already in the URL.
        send(new ApiRequest(Request.Method.GET, url.build().toString(), null, headers, null, listener, requestCode), tag);
    }

    public void makePostRequest(Context context, String path, Map<String, String> params, Map<String, String> headers, ApiResponseListener listener, String tag, int requestCode) {
        // Here params become a URL-encoded form body through getParams and Volley's default
        // getBody.
        send(new ApiRequest(Request.Method.POST, ApiConstants.getBaseUrl() + path, params, headers, null, listener, requestCode), tag);
    }

    /**
     * Sends the picture as part "user_image" plus one text part per param. Callers pass no header map,
     * so the usual app and session headers are added here.
     */
    public void makeMultiPartRequest(Context context, String path, File file, Map<String, String> params, ApiResponseListener listener, String tag, int requestCode) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        String session = AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // Without a stored session the authorization header is simply not sent.
        if (session != null) headers.put("authorization", session);
        send(new ApiRequest(Request.Method.POST, ApiConstants.getBaseUrl() + path, params, headers, file, listener, requestCode), tag);
    }

    private void send(ApiRequest request, String tag) {
        // The tag lets the queue cancel a caller's pending requests by tag.
        request.setTag(tag);
        // Caching is off so every call reaches the server.
        request.setShouldCache(false);
        // No retries: a repeated POST would act twice on the server.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * A request with no connection gives "Could not connect to the server", a timeout gives "The
     * server did not answer in time", and an HTTP 500 reply gives "Server error 500"; anything
     * else falls back to Volley's own message or the generic text.
     */
    static String readableMessage(VolleyError error) {
        if (error instanceof NoConnectionError) return "Could not connect to the server";
        if (error instanceof TimeoutError) return "The server did not answer in time";
        if (error.networkResponse != null) return "Server error " + error.networkResponse.statusCode;
        return error.getMessage() != null ? error.getMessage() : "Something went wrong, please try again";
    }

    /** A string request with form params, headers and, when file is set, a multipart body. */
    private static class ApiRequest extends Request<String> {
        /**
         * Separates the multipart sections; the closing marker is this value between two leading
         * and two trailing dashes.
         */
        private static final String BOUNDARY = "----lorrilixBoundary7MA4YWxk";
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        private final File file;
        private final ApiResponseListener listener;
        private final int requestCode;

        ApiRequest(int method, String url, Map<String, String> params, Map<String, String> headers, File file,
                   final ApiResponseListener listener, final int requestCode) {
            // Every Volley failure reaches the listener as onError with a readable message and the
            // caller's own request code.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(readableMessage(error), requestCode);
                }
            });
            // Volley rejects null keys or values, so they are left out.
            if (params != null) for (Map.Entry<String, String> e : params.entrySet())
                if (e.getKey() != null && e.getValue() != null) this.params.put(e.getKey(), e.getValue());
            if (headers != null) for (Map.Entry<String, String> e : headers.entrySet())
                if (e.getKey() != null && e.getValue() != null) this.headers.put(e.getKey(), e.getValue());
            this.file = file;
            this.listener = listener;
            this.requestCode = requestCode;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            // With no file, Volley's default getBody form-encodes this map; with a file, getBody
            // below writes it as text parts.
            return params;
        }

        @Override
        public String getBodyContentType() {
            // Without a file this stays Volley's default form content type; with one, the declared
            // boundary must match the one written in getBody.
            return file == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (file == null) return super.getBody();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Each param becomes one text section: boundary line, disposition header naming
                // it, content type, blank line, then the value.
                for (Map.Entry<String, String> e : params.entrySet()) {
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                            + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
                }
                // The picture section's headers; the file's raw bytes follow directly after its
                // blank line.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"user_image\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies the file in 8 KB chunks until read reports end of stream.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } finally {
                    // The stream is closed even when reading fails partway.
                    in.close();
                }
                // The final boundary, ending in two dashes, closes the body.
                write(out, "\r\n--" + BOUNDARY + "--\r\n");
                return out.toByteArray();
            } catch (IOException e) {
                // AuthFailureError is the checked error getBody may throw; Volley then reports it
                // to the error listener, so the caller gets onError with this message, as it is
                // neither a timeout nor a connection error and has no HTTP response.
                throw new AuthFailureError("Could not read the picture: " + e.getMessage());
            }
        }

        private static void write(ByteArrayOutputStream out, String text) {
            // Text is encoded as UTF-8 to match the charset declared on each text section.
            byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
            out.write(bytes, 0, bytes.length);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The charset comes from the reply's Content-Type header, with UTF-8 when none is
            // given.
            String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String body) {
            int code = requestCode;
            try {
                // optInt gives 0 when error_code is missing, so only an explicit 1771 changes the
                // code; a body that is not JSON throws and keeps the caller's code.
                if (new JSONObject(body).optInt("error_code") == 1771) code = 1771;
            } catch (Exception notJson) {
                // e.g. the FAQ page is HTML
            }
            try {
                // The listener's onResponse may throw IOException; it is printed here and not
                // passed back to Volley.
                listener.onResponse(body, code);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
