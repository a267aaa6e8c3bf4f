// Stand-in for ExoPlayer v1's DefaultUriDataSource: reads http(s) URIs through DefaultHttpDataSource and
// local files (file: or no scheme) directly.
package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class DefaultUriDataSource implements DataSource {

    private final DefaultHttpDataSource httpDataSource;
    private RandomAccessFile file;
    private long fileBytesLeft;
    private DataSource openHttp;

    public DefaultUriDataSource(Context context, DefaultBandwidthMeter bandwidthMeter, String userAgent) {
        httpDataSource = new DefaultHttpDataSource(userAgent, null, bandwidthMeter);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            openHttp = httpDataSource;
            return httpDataSource.open(dataSpec);
        }
        // Other schemes fail here; ExoPlayer's class also reads asset: and content: URIs, using
        // the Context that this constructor ignores.
        if (scheme != null && !"file".equals(scheme)) {
            throw new IOException("Unsupported URI scheme: " + dataSpec.uri);
        }
        file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
        file.seek(dataSpec.position);
        fileBytesLeft = dataSpec.length == -1 ? file.length() - dataSpec.position : dataSpec.length;
        return fileBytesLeft;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (openHttp != null) {
            return openHttp.read(buffer, offset, length);
        }
        if (fileBytesLeft == 0) {
            return -1;
        }
        int read = file.read(buffer, offset, (int) Math.min(length, fileBytesLeft));
        if (read > 0) {
            fileBytesLeft -= read;
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        try {
            if (openHttp != null) {
                openHttp.close();
            } else if (file != null) {
                file.close();
            }
        } finally {
            openHttp = null;
            file = null;
        }
    }
}
