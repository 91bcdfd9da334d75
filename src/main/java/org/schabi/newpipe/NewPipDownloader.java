package org.schabi.newpipe;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;

/**
 * The app's Downloader for the NewPipe extractor, over HttpURLConnection (HTTPS is checked with
 * the platform's trust settings). One shared instance, made by init() and read by getInstance().
 */
public class NewPipDownloader extends Downloader {

    private static final String CLASS_NAME = "NewPipDownloader";
    private static final Boolean DBG_FLAG = true;

    /** User agent sent when init() is given none. */
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:68.0) Gecko/20100101 Firefox/68.0";
    private static final int TIMEOUT_MS = 30 * 1000;

    private static NewPipDownloader sInstance = null;

    private final String mUserAgent;

    private NewPipDownloader(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Builds the downloader, stores it as the shared instance and returns it.
     *
     * @param userAgent User-Agent of every request; null for DEFAULT_USER_AGENT
     */
    public static synchronized NewPipDownloader init(String userAgent) {
        sInstance = new NewPipDownloader(userAgent != null ? userAgent : DEFAULT_USER_AGENT);
        return sInstance;
    }

    /** The shared instance (built with the default settings if init() was not called). */
    public static synchronized NewPipDownloader getInstance() {
        if (sInstance == null) {
            init(null);
        }
        return sInstance;
    }

    /**
     * Sends a GET, POST or HEAD request with its headers and body. Any HTTP status is returned as
     * a Response (code, headers, body text, URL after redirects); IOException when no answer came.
     */
    @Override
    public Response execute(Request request) throws IOException {
        final String method = request.httpMethod();
        final byte[] dataToSend = request.dataToSend();

        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", mUserAgent);
            for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
                boolean first = true;
                for (String value : header.getValue()) {
                    // The first value replaces a default one (e.g. User-Agent), the others are added.
                    if (first) {
                        connection.setRequestProperty(header.getKey(), value);
                    } else {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                    first = false;
                }
            }

            if (dataToSend != null || "POST".equals(method)) {
                byte[] body = dataToSend != null ? dataToSend : new byte[0];
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line.
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            String body = "HEAD".equals(method) ? "" : ReadBody(connection, code);
            String latestUrl = connection.getURL().toString();

            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "execute", method + " " + request.url() + " -> " + code);
            return new Response(code, message, headers, body, latestUrl);
        } finally {
            connection.disconnect();
        }
    }

    private static String ReadBody(HttpURLConnection connection, int code) throws IOException {
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), GetCharset(connection.getContentType()));
        } finally {
            in.close();
        }
    }

    /** Charset named by a Content-Type header ("...; charset=x"), UTF-8 when none or unknown. */
    private static Charset GetCharset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String param = part.trim();
                if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(param.substring(8).trim().replace("\"", ""));
                    } catch (RuntimeException e) {
                        LOGCAT.ERR(CLASS_NAME, "GetCharset", "Unknown charset: " + param);
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
