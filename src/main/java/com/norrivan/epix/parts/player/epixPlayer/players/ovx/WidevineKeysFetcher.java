/*
 * Obtains and stores an offline Widevine license for a movie from the protection data near the
 * start of its fragmented MP4 stream. fetchKeys reports success at once when a key set id is
 * already saved for the movie. Otherwise it makes one extractor read of the URL, and the
 * extractor's drmInitData callback starts the DRM work. Provisioning and license requests go to a
 * background handler thread that makes the calls, and each reply or exception returns on the main
 * looper. There the reply is given to MediaDrm and the returned key set id is saved before success
 * is reported, while the shared tries counter limits how many key requests one session may make.
 */
package com.norrivan.epix.parts.player.epixPlayer.players.ovx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.loading.DrmServerException;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.support.Tracer;
import com.google.android.exoplayer.drm.DrmInitData;
import com.google.android.exoplayer.extractor.DefaultExtractorInput;
import com.google.android.exoplayer.extractor.DefaultTrackOutput;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;
import com.google.android.exoplayer.extractor.ExtractorOutput;
import com.google.android.exoplayer.extractor.PositionHolder;
import com.google.android.exoplayer.extractor.SeekMap;
import com.google.android.exoplayer.extractor.TrackOutput;
import com.google.android.exoplayer.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.net.ConnectException;
import java.util.UUID;

/**
 * Serves as the extractor's output so the stream's DRM init data reaches this object; one instance
 * holds the state of a fetch, since the session, scheme data and handlers all live in fields.
 */
public class WidevineKeysFetcher implements ExtractorOutput {

    /**
     * Message codes shared by both handlers: a reply is posted with the same what value the
     * request carried, so provisioning replies reach onProvisionResponse and key replies reach
     * onKeyResponse.
     */
    private static final int MSG_PROVISION = 0;

    /**
     * Scheme id passed to MediaDrm and used for every lookup of scheme data in DrmInitData and in
     * the pssh parser.
     */
    public static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    private static final String TAG = WidevineKeysFetcher.class.getSimpleName();
    private static final int MSG_KEYS = 1;
    private Context _context;
    private Handler _postRequestHandler;
    private HandlerThread _requestHandlerThread;
    private MediaDrm _mediaDrm;
    /**
     * Set from the first init data that has Widevine data; while it is non-null, later init data
     * is not read again, though initDRM still runs.
     */
    private byte[] _schemeData;
    private byte[] _sessionId;
    private String _mimeType;
    private String movieId;
    private EpixStash stash;
    /**
     * Key requests made in the current session, reset to 1 whenever a session opens;
     * postKeyRequest refuses once it passes 2, so 1 becomes 2 on the first request, 3 on a retry,
     * and a third request is refused.
     */
    private int tries = 0;
    private DrmCallback callback;
    private EpixApp app;
    /**
     * Read position in the stream, starting at 0; it persists across fetchKeys calls on the same
     * instance, so a later call opens the URL from where the last read stopped.
     */
    PositionHolder _positionHolder = new PositionHolder();
    private Extractor _extractor;
    PostResponseHandler _postResponseHandler;


    /**
     * Makes only one extractor read, on the calling thread; the key exchange it may start finishes
     * later through the handlers, so success can arrive after this method returns.
     */
    public void fetchKeys(Context context, String userAgent,
                          String url, String movieId, EpixStash stash, EpixApp app, DrmCallback callback) {
        // A saved key set id means an offline license is already stored, so no stream is opened.
        byte[] keySetId = OvxFileUtils.readKeySetId(context.getApplicationContext(), movieId, new DownloadPreferences(app.posture()));
        if(keySetId == null) {
            this.movieId = movieId;
            this.stash = stash;
            this.callback = callback;
            this.app = app;
            _context = context;
            DataSource _upstreamDataSource;
            int result = 0;
            DataSpec dataSpec;
            ExtractorInput input = null;
            // The bandwidth meter is built with no handler or listener, so it reports to nobody.
            DefaultBandwidthMeter _meter = new DefaultBandwidthMeter(null, null);
            _upstreamDataSource = new DefaultUriDataSource(_context, _meter, userAgent);
            try {
                long position = _positionHolder.position;
                long R;
                long length;
                dataSpec = new DataSpec(Uri.parse(url), position, -1, null);
                length = _upstreamDataSource.open(dataSpec);
                // A length of -1 means unknown and leaves the input unbounded; otherwise the end
                // is start plus length, e.g. 0 + 5000 gives 5000.
                R = (length == -1)?
                        -1: position + length;
                // The extractor class is loaded by name and created with newInstance below, so it
                // needs an accessible no-argument constructor; failures there become
                // IllegalStateException, which the outer catch absorbs like every other exception
                // here.
                Class<? extends Extractor> DEFAULT_EXTRACTOR_CLASS = Class.forName("com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor").asSubclass(Extractor.class);
                Class[] DEFAULT_EXTRACTOR_CLASSES = {DEFAULT_EXTRACTOR_CLASS};
                input = new DefaultExtractorInput(_upstreamDataSource, position, R);
                // extractors is always null at this point, so the default array is always built.
                Extractor[] extractors = null;
                if(extractors == null || extractors.length == 0) {
                    extractors = new Extractor[DEFAULT_EXTRACTOR_CLASSES.length];
                    for(int i = 0; i < extractors.length; ++i) {
                        try {
                            extractors[i] = (Extractor) DEFAULT_EXTRACTOR_CLASSES[i].newInstance();
                        } catch (InstantiationException e) {
                            throw new IllegalStateException("Unexpected error creating default extractor", e);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException("Unexpected error creating default extractor", e);
                        }
                    }
                }
                // Passing this as the output is what routes the stream's track and DRM callbacks
                // back into this object.
                ExtractorHolder extractorHolder = new ExtractorHolder(extractors, this);
                _extractor = extractorHolder.selectExtractor(input);
                // If the extractor meets the protection data during this read, drmInitData is
                // called from inside it and starts the license work.
                result = _extractor.read(input, _positionHolder);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // On RESULT_SEEK the extractor has already written the seek target into the
                // holder, so only other results copy the input's position back.
                if(result != Extractor.RESULT_SEEK) {
                if (input != null) {
                    _positionHolder.position = input.getPosition();
                }
            }
                try {
                _upstreamDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            }
        } else {
            callback.success();
        }
    }

    @Override
    public TrackOutput track(int id) {
        // Each requested track gets a new output with a 64 KiB allocator; no reference is kept, as
        // only the protection data is wanted.
        DefaultAllocator allocator = new DefaultAllocator(64 * 1024);
        return new DefaultTrackOutput(allocator);
    }

    /**
     * Track completion and seek data play no part in fetching a license, so this callback and
     * seekMap do nothing.
     */
    @Override
    public void endTracks() {

    }

    @Override
    public void seekMap(SeekMap seekMap) {

    }

    @Override
    public void drmInitData(DrmInitData drmInitData) {
        // Runs on the thread that called fetchKeys, inside the extractor read.
        createFetchKeyRequest(drmInitData);
    }

    /**
     * Raised into onKeysError when postKeyRequest passes its retry limit; being neither a server
     * nor a connection error, it leads to the generic failure toast.
     */
    public final class UnableToGetLicenseException extends MediaDrmException {

        public UnableToGetLicenseException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Opening a session on an unprovisioned device throws NotProvisionedException, which switches
     * to provisioning; onProvisionResponse later opens the session and requests keys. Other
     * failures are only printed.
     */
    private void initDRM() {
        try {
            _mediaDrm = new MediaDrm(WIDEVINE_UUID);
            _sessionId = _mediaDrm.openSession();
            tries = 1;
            postKeyRequest();
        } catch (NotProvisionedException e) {
            e.printStackTrace();
            postProvisionRequest();
        } catch (UnsupportedSchemeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postProvisionRequest() {
        // The provisioning request is sent to the background thread, and its reply comes back
        // through MSG_PROVISION.
        MediaDrm.ProvisionRequest provisionRequest = _mediaDrm.getProvisionRequest();
        this._postRequestHandler.obtainMessage(MSG_PROVISION, provisionRequest)
                .sendToTarget();
    }


    private void postKeyRequest() {
        if (tries > 2) {
            onKeysError(new UnableToGetLicenseException("Unable to aquire the license for this movie"));
            return;
        } else {
            tries++;
        }
        try {
            // The offline key type asks for a persistent license, whose key set id onKeyResponse
            // saves so a later fetchKeys can skip the network.
            MediaDrm.KeyRequest keyRequest = _mediaDrm.getKeyRequest(
                    _sessionId, _schemeData, _mimeType, MediaDrm.KEY_TYPE_OFFLINE, null
            );
            _postRequestHandler.obtainMessage(MSG_KEYS, keyRequest)
                    .sendToTarget();
        } catch (NotProvisionedException e) {
            onKeysError(e);
        }
    }

    @SuppressLint("HandlerLeak")
    private class PostRequestHandler extends Handler {
        public PostRequestHandler(Looper backgroundLooper) {
            super(backgroundLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object response;
            try {
                switch (msg.what) {
                    case MSG_PROVISION: {
                        response = new WidevineTestMediaDrmCallback(stash, movieId).executeProvisionRequest(WIDEVINE_UUID, (MediaDrm.ProvisionRequest) msg.obj);
                        break;
                    }
                    case MSG_KEYS: {
                        response = new WidevineTestMediaDrmCallback(stash, movieId).executeKeyRequest(WIDEVINE_UUID, (MediaDrm.KeyRequest) msg.obj);
                        break;
                    }
                    default: {
                        // An unknown code throws, and the catch below turns that into an exception
                        // reply.
                        throw new RuntimeException();
                    }
                }
            } catch (Exception e) {
                // The exception itself becomes the reply, which the response methods detect with
                // instanceof.
                response = e;
            }
            // hand the response (or the failure) back to the main thread
            _postResponseHandler.obtainMessage(msg.what, response)
                    .sendToTarget();
        }
    }

    /**
     * The response handler is created under the same null check on the request handler, so both
     * handlers are made together on the first call and reused afterwards.
     */
    private void createFetchKeyRequest(DrmInitData drmInitData) {
        //create post response handler on the main looper
        if (this._postRequestHandler == null) {
            this._postResponseHandler = new PostResponseHandler(this._context.getMainLooper());
        }

        if (this._postRequestHandler == null) {
            //start post request thread
            this._requestHandlerThread = new HandlerThread("DrmRequestHandler");
            this._requestHandlerThread.start();
            //create post request handler
            this._postRequestHandler = new PostRequestHandler(this._requestHandlerThread.getLooper());
        }
        if (this._schemeData == null) {
            // Both the mime type and the data come from the Widevine entry of the init data.
            String mime = drmInitData.get(WIDEVINE_UUID).mimeType;
            this._mimeType = mime;
            this._schemeData = drmInitData.get(WIDEVINE_UUID).data;
            if (this._schemeData == null) {
                return;
            } else {
                // Below API 21 the whole pssh box is reduced to its scheme-specific payload; if
                // parsing gives null, the full box is kept.
                if (Util.SDK_INT < 21) {
                    Log.i(TAG, "+++Android version<21, Reading pssh header");
                    byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(this._schemeData, WIDEVINE_UUID);
                    if (psshData != null) {
                        this._schemeData = psshData;
                    }
                }
            }
        }
            // Runs on every call, even when scheme data was already set, so each drmInitData
            // creates a new MediaDrm and session.
            initDRM();
    }

    /**
     * Runs on the main looper; a byte array reply is provided to MediaDrm, then the session opens,
     * the counter resets and keys are requested, as initDRM does.
     */
    private void onProvisionResponse(Object response) {
        if (response instanceof Exception) {
            onError((Exception) response);
        } else {
            try {
                _mediaDrm.provideProvisionResponse((byte[]) response);
                _sessionId = _mediaDrm.openSession();
                tries = 1;
                postKeyRequest();
            } catch (DeniedByServerException e) {
                e.printStackTrace();
                onError(e);
            } catch (NotProvisionedException e) {
                e.printStackTrace();
                onError(e);
            } catch (ResourceBusyException e) {
                e.printStackTrace();
                onError(e);
            }
        }
    }

    private void onError(Exception e) {
    }

    /**
     * Both methods default to no-ops, so callers override only what they need; success comes from
     * fetchKeys for a stored license or from onKeyResponse after a new one is saved.
     */
    public static abstract class DrmCallback {
        public void success() {
        }

        public void error() {
        }
    }

    @SuppressLint("HandlerLeak")
    private class PostResponseHandler extends Handler {
        public PostResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes other than the two known ones are ignored.
            switch (msg.what) {
                case MSG_PROVISION: {
                    onProvisionResponse(msg.obj);
                    break;
                }case MSG_KEYS: {
                    onKeyResponse(msg.obj);
                    break;
                }
            }
        }
    }
    /**
     * provideKeyResponse returns the key set id of the offline license; it is saved under the
     * movie id before success is reported, so a later fetchKeys finds it. Failures here are
     * printed and the callback is not called.
     */
    private void onKeyResponse(Object response) {
        if (response instanceof Exception) {
            onKeysError((Exception) response);
        } else {
            try {
                byte[] keySetId = _mediaDrm.provideKeyResponse(this._sessionId,
                        (byte[]) response);
                OvxFileUtils.writeKeySetId(_context.getApplicationContext(), movieId, keySetId, new DownloadPreferences(app.posture()));
                callback.success();
                Log.d(TAG, "++++++key set id after response" + keySetId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onKeysError(Exception e) {
        // The server reports a license already held for this movie: it is deleted in the
        // background and, on success, the key request is sent again, which the tries counter
        // permits once per session.
        if(e instanceof DrmServerException && "ACTIVE_OVX_LICENSE_EXISTS".equals(e.getMessage())) {
            try {
                app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                    @Override
                    public void doThrowawayAction() throws Exception {
                        app.stash().deleteDRMLicense(movieId);

                    }

                    @Override
                    public void onActionSuccess(Integer result) {
                        Tracer.d("sent delete DRM License", Tracer.TT.DOWNLOADING);
                        postKeyRequest();
                    }
                });
            } catch(Exception e2) {

            }

        } else if(e instanceof ConnectException) {
            Tracer.d("Unable to connect to license server", Tracer.TT.DOWNLOADING);
            Toast.makeText(_context.getApplicationContext(), "Unable to connect to license server", Toast.LENGTH_LONG).show();
        } else if(e instanceof DrmServerException) {
            // Only the other-device message gets a toast; other server messages produce no notice.
            switch (e.getMessage()) {
                case "ACTIVE_OVX_LICENSE_EXISTS_FOR_OTHER_DEVICE":
                    Toast.makeText(_context.getApplicationContext(), "Remove movie from your other device", Toast.LENGTH_LONG).show();
            }

        } else {
            // Covers every remaining failure, including the retry-limit exception and
            // NotProvisionedException from postKeyRequest.
            Toast.makeText(_context.getApplicationContext(), "Unable to aquire a license", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks and initializes one extractor and caches it, so later selectExtractor calls return the
     * same instance without calling init again.
     */
    private static final class ExtractorHolder {

        private final Extractor[] extractors;
        private final ExtractorOutput extractorOutput;

        private Extractor extractor;

        public ExtractorHolder(Extractor[] extractors, ExtractorOutput extractorOutput) {
            this.extractors = extractors;
            this.extractorOutput = extractorOutput;
        }

        /**
         * Returns an initialized extractor for reading {@code input}, and returns the same extractor
         * on later calls.
         * @param input The {@link ExtractorInput} from which data should be read.
         * @return An initialized extractor for reading {@code input}.
         * @throws com.google.android.exoplayer.extractor.ExtractorSampleSource.UnrecognizedInputFormatException
         *     Thrown if no extractor is available.
         * @throws IOException Thrown if the input could not be read.
         * @throws InterruptedException Thrown if the thread is interrupted.
         */
        public Extractor selectExtractor(ExtractorInput input)
                throws com.google.android.exoplayer.extractor.ExtractorSampleSource.UnrecognizedInputFormatException, IOException, InterruptedException {
            if (extractor != null) {
                return extractor;
            }
            // No sniffing: the last available extractor is used
            for (Extractor extractor : extractors) {
                this.extractor = extractor;
                input.resetPeekPosition();
            }
            // This is the field again; it stays null only when the array is empty, so zero
            // extractors gives the exception.
            if (extractor == null) {
                throw new com.google.android.exoplayer.extractor.ExtractorSampleSource.UnrecognizedInputFormatException(extractors);
            }
            // Initialize the extractor.
            extractor.init(extractorOutput);
            return extractor;
        }

    }
}
