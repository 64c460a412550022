/*
 * Collects named fields in the order they are added, then sends them either as a URL-encoded form,
 * which carries only the string fields, or as a multipart body, which carries both strings and
 * bytes. Both paths go through post(), which sends to the URL from url() and reads the whole reply
 * into a String.
 */
package com.zaldetia.lib.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POSTs fields to an app URL and returns the reply body (UTF-8). A failed request throws IOException;
 * every caller catches it.
 */
public class NetWorkCore {

    private final String mUrl;
    /**
     * Keeps insertion order, so the body lists fields in the order they were added; adding an
     * existing key again replaces its value but keeps its first position.
     */
    private final Map<String, Object> mPostData = new LinkedHashMap<String, Object>();

    public NetWorkCore(String url) {
        mUrl = url;
    }

    /** The app URL with scheme, host and port replaced by the system property xiaohua.server, if set. */
    public static String url(String url) {
        String server = System.getProperty("xiaohua.server");
        // The regex replaces the leading lowercase scheme, "://" and everything up to the first
        // slash, so the path and query stay; a server value ending in "/" gives the path a double
        // slash.
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    public void addPostData(String key, String value) {
        // Null becomes "", so the field is still sent and URLEncoder never gets null.
        mPostData.put(key, value == null ? "" : value);
    }

    public void addPostData(String key, byte[] value) {
        mPostData.put(key, value);
    }

    /** Form POST (application/x-www-form-urlencoded) of the string fields. */
    public String postNetData() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : mPostData.entrySet()) {
            // byte[] fields are left out of a form POST.
            if (e.getValue() instanceof String) {
                // Separators go only between pairs; for example, a=1 then b="x y" gives
                // "a=1&b=x+y", since URLEncoder turns a space into +.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
            }
        }
        return post("application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
    }

    /** multipart/form-data POST; each byte[] field is a JPEG file part named by its key. */
    public String postMultiNetData() throws IOException {
        // The boundary is a random UUID, so it is unlikely to appear inside field data.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : mPostData.entrySet()) {
            boolean file = e.getValue() instanceof byte[];
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
                    + (file ? "; filename=\"image.jpg\"\r\nContent-Type: image/jpeg" : "") + "\r\n\r\n").getBytes("UTF-8"));
            // String fields are written as UTF-8 and file fields as raw bytes.
            body.write(file ? (byte[]) e.getValue() : ((String) e.getValue()).getBytes("UTF-8"));
            body.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter, with its trailing "--", ends the multipart body.
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return post("multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private String post(String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url(mUrl)).openConnection();
        try {
            // Times are in milliseconds; when one runs out, a SocketTimeoutException, which is an
            // IOException, reaches the caller.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // For an HTTP error status, getInputStream throws IOException, so callers only see
            // failures as exceptions.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // disconnect runs in finally, so the connection is released even when writing or
            // reading throws.
            conn.disconnect();
        }
    }
}
