// Replacement of the app's API server for local runs and tests: one parsed HTTP request
// (query string, form-urlencoded body or multipart/form-data body with its file part).
package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Request {
    final String method;
    final String path;              // without the leading "/"
    final String session;           // the authorization header, "" for a guest
    final Map<String, String> params = new LinkedHashMap<>();
    byte[] file;                    // the part named user_image when sent, else the first file part
    String fileType;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath();
        path = URLDecoder.decode(p.startsWith("/") ? p.substring(1) : p, StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("authorization");
        session = auth == null ? "" : auth.trim();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) return;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits the body on the boundary; ISO-8859-1 keeps every byte as one char, so file bytes survive. */
    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) {
                if (name.equals("user_image") || file == null) {
                    file = bytes;
                    fileType = "image/jpeg";
                    for (String line : head.split("\r\n"))
                        if (line.toLowerCase().startsWith("content-type:")) fileType = line.substring(13).trim();
                }
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
