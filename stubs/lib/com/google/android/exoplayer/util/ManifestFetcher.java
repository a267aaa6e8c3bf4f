// Stand-in for ExoPlayer v1's ManifestFetcher: loads a manifest URL through a DataSource on a thread of its own
// and parses it; the result or the failure is posted to the looper given.
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ManifestFetcher<T> {

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);
        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final DataSource dataSource;
    private final Parser<T> parser;

    public ManifestFetcher(String manifestUri, DataSource dataSource, Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        // Starts a plain thread for each call, unlike ExoPlayer's fetcher, which runs the single
        // load on a Loader.
        new Thread("ManifestFetcher stand-in") {
            @Override
            public void run() {
                try {
                    final T manifest = load();
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }.start();
    }

    /** Stand-in plumbing: the blocking load and parse (the stand-in HLS source reads media playlists with it). */
    public T load() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        dataSource.open(new DataSpec(Uri.parse(manifestUri), 0, -1, null));
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            dataSource.close();
        }
        try {
            return parser.parse(manifestUri, new ByteArrayInputStream(bytes.toByteArray()));
        } catch (RuntimeException e) {
            throw new IOException("Unparsable manifest " + manifestUri, e);
        }
    }
}
