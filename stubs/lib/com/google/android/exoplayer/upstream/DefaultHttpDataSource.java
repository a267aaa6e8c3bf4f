// Stand-in for ExoPlayer v1's DefaultHttpDataSource: reads a URL over HTTP(S) with HttpURLConnection, sending the
// user agent, the request properties set on it and a Range header; a status other than 2xx fails with
// "Response code: <code>".
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSource implements DataSource {

    private final String userAgent;
    private final Map<String, String> requestProperties = new HashMap<String, String>();
    private HttpURLConnection connection;
    private InputStream stream;

    /**
     * Ignores the content-type predicate and the meter; ExoPlayer's class rejects a response whose
     * content type the predicate refuses and reports each transfer to the meter.
     */
    public DefaultHttpDataSource(String userAgent, Object contentTypePredicate, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    public void setRequestProperty(String name, String value) {
        synchronized (requestProperties) {
            requestProperties.put(name, value);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", userAgent);
        synchronized (requestProperties) {
            for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                connection.setRequestProperty(property.getKey(), property.getValue());
            }
        }
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != -1) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            connection.setRequestProperty("Range", range);
        }
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            // A plain IOException, where ExoPlayer throws InvalidResponseCodeException, which
            // carries the code and the headers.
            throw new IOException("Response code: " + code);
        }
        stream = connection.getInputStream();
        long contentLength = connection.getContentLengthLong();
        return dataSpec.length != -1 ? dataSpec.length : contentLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        try {
            if (stream != null) {
                stream.close();
            }
        } finally {
            stream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
