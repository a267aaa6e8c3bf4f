/*
 * Wraps the movie service's REST API: each public method builds a URL under API_URL, sends it
 * through the injected InternalService, and turns the JSON or XML reply into model objects. Device
 * details come from the IParamContext. fetchSession must run first, because it stores the
 * EpixSession whose token most later calls send. fetchSettings replaces the default settings and
 * checks whether the app is out of date. Paged reads share invokeJsonGet, which appends page and
 * per-page path segments, and list results are returned as anonymous IMediaCollection instances.
 */
package com.norrivan.epix.service;

import android.support.annotation.NonNull;

import com.norrivan.epix.model.Episode;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.model.EpixPlaylist;
import com.norrivan.epix.model.EpixSession;
import com.norrivan.epix.model.EpixSettings;
import com.norrivan.epix.model.FeaturedTrailersCollection;
import com.norrivan.epix.model.HistoryMediaItemPointer;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.IsInQueueResult;
import com.norrivan.epix.model.MPD;
import com.norrivan.epix.model.MediaCollection;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.model.MediaCollectionPointer.MediaCollectionType;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.OVXAsset;
import com.norrivan.epix.model.PlayArgs;
import com.norrivan.epix.model.Series;
import com.norrivan.epix.model.SeriesPointer;
import com.norrivan.epix.model.SetMoviePositionArgs;
import com.norrivan.epix.model.caption.CaptionRoot;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.model.exceptions.epix.UpdateAppException;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.XmlSupport;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EpixService {

    /**
     * Read once at class load from the epix.server system property, falling back to the built-in
     * default; the other URLs here derive from it.
     */
    public static final String SERVER_DOMAIN = System.getProperty("epix.server", "https://api.moviesvc.example/");

    /**
     * These are plain static fields; URL_SIGN_IN is computed at class load, so a later change to
     * API_URL does not update it.
     */
    public static String API_URL = SERVER_DOMAIN + "v2/";
    public static String URL_SIGN_IN = API_URL + "user_session/choose_mso";
    public static String URL_HINT_SIGN_IN_SUCCESS = "user_session.json";
    public static String URL_HINT_NO_PROVIDER_SELECTED = "new?mso_name=&";

    /**
     * Null until fetchSession assigns it; methods that read session.token throw
     * NullPointerException before then.
     */
    private EpixSession session;

    /**
     * Built from an empty JSON object so settings() is non-null before fetchSettings replaces it.
     */
    @NonNull private EpixSettings settings = new EpixSettings(new JSONObject());

    private InternalService internalService;

    private IParamContext context;

    /**
     * Fetches and parses an MPD manifest from an absolute URL; no session token or query
     * parameters are sent.
     */
    public MPD getMPD(String url)
            throws Exception {

    	Element element = this.invokeXmlGet(url);

    	return new MPD(element, url);
	}

    public EpixService(InternalService internalService, IParamContext paramContext) {
        this.internalService = internalService;
        this.context = paramContext;
    }

    /**
     * Supplies the device attributes sent when a session is created, and the access token used as
     * its API key.
     */
    public interface IParamContext {
        public String deviceGuid();
        public String format();
        public String model();
        public String os();
        public String osVersion();
        public String appVersionCode();
        public String manufacturer();
        public int displayWidth();
        public int displayHeight();
        public int dpi();
        public String epixAccessToken();
    }

    /**
     * Default query parameters consist only of the device GUID.
     */
    public Params rootParams() {
        return guidParam();
    }

    public Params guidParam() {
        return Params.deviceGuidParam(context.deviceGuid());
    }

    public EpixSession session() {
        return session;
    }

	/**
	 * Posts the API key and a device description to the sessions endpoint with no session token,
	 * since none exists yet. The session is stored before the user check, so after an
	 * AuthException session() still returns the session without a user.
	 */
	public void fetchSession() throws Exception {
        final String EPIX_ACCESS_TOKEN = context.epixAccessToken();

        JSONObject deviceAttrs = new JSONObject();
        deviceAttrs.put("guid", context.deviceGuid());
        deviceAttrs.put("format", context.format());
        deviceAttrs.put("model", context.model());
        deviceAttrs.put("os", context.os());
        deviceAttrs.put("os_version", context.osVersion());
        deviceAttrs.put("app_version", context.appVersionCode());
        deviceAttrs.put("manufacturer", context.manufacturer());
        deviceAttrs.put("display_width", context.displayWidth());
        deviceAttrs.put("display_height", context.displayHeight());
        deviceAttrs.put("dpi", context.dpi());

        JSONObject postData = new JSONObject();
        postData.put("apikey", EPIX_ACCESS_TOKEN);
        postData.put("device", deviceAttrs);

        JSONObject jsonResult =
            internalService.jsonInvokeUrl(
                API_URL + "sessions",
                null,
                "POST",
                null,
                postData,
                false
            );

        session = new EpixSession(jsonResult);

        Tracer.i("X-Session-Token: [redacted]", Tracer.TT.AUTHENTICATION);
        Tracer.i("session.hasUser()=" + session.hasUser(), Tracer.TT.AUTHENTICATION);

        if (!session.hasUser()) {
            throw new AuthException();
        }
	}

	public EpixSettings settings() {
		return settings;
	}

	/**
	 * Replaces the stored settings, then compares this app's version with the server's. If either
	 * version fails to convert, the error is only logged and no update is demanded; an equal or
	 * lower server version also passes.
	 */
	public void fetchSettings() throws Exception {
		JSONObject jsonResult = invokeJsonGet(API_URL + "settings");
        settings = new EpixSettings(jsonResult);

        boolean parsingSuccess = false;
        float localVersion = 0f;
        float serverVersion = 0f;

        try {
            localVersion = EpixSettings.appVersionToFloat(context.appVersionCode());
            serverVersion = EpixSettings.appVersionToFloat(settings.appVersion);
            parsingSuccess = true;
        } catch (Exception e) {
            Tracer.e(e);
        }

        if(parsingSuccess && serverVersion > localVersion) {
            throw new UpdateAppException();
        }
	}

    /**
     * Deletes the user session on the server; the local session field is left unchanged.
     */
    public void signOut() throws Exception {
        this.internalService.invokeUrl(
            API_URL + "user_session",
            null,
            "DELETE",
            session.token,
            null, false
        );
    }

    /**
     * The term is URL-encoded, so "star wars" becomes "star+wars", and paging is appended: page 2
     * of 20 requests search/star+wars/page/2/per_page/20. Only the "movies" block of the reply is
     * read.
     */
    public IMediaCollection doSearch(String searchTerm, int pageNum, int perPage) throws Exception {
        String url = API_URL + "search/" + URLEncoder.encode(searchTerm, "UTF-8");

        JSONObject jResults = invokeJsonGet(url, pageNum, perPage);

        jResults =
            jResults
                .getJSONObject("movies");

        JSONArray jItems =
            jResults
                .getJSONArray("items");

        final List<MediaPointer> movieResults = MediaItemPointer.getMediaPointerListFromJson(jItems);

        // Wraps the parsed list in the same IMediaCollection shape that queue and history return.
        return new IMediaCollection() {
            @Override
            public List<? extends MediaPointer> mediaContents() {
                return movieResults;
            }
        };
    }

    /**
     * Alpha pointers are built locally with no network call: 26 letters titled in upper case plus
     * "0" titled "0-9", 27 in all. Other types are fetched from the type's plural path, and the
     * reply holds them under the type's name.
     */
    public List<MediaCollectionPointer> getMediaCollectionPointers(MediaCollectionType type) throws Exception {
        List<MediaCollectionPointer> list;
        if (type == MediaCollectionType.alpha) {
            list = new ArrayList<>();
            String[] alphabet = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
            for (String letter : alphabet) {
                // Locale.US keeps the upper-casing independent of the device locale; a Turkish
                // locale, for example, would change "i".
                list.add(new MediaCollectionPointer(type, letter, letter.toUpperCase(Locale.US)));
            }
            list.add(new MediaCollectionPointer(type, "0", "0-9"));
        } else {
            String url = API_URL + type.plural();
            // Only genres need the extra "/all" segment.
            if (type == MediaCollectionType.genre) {
                url += "/all";
            }

            JSONObject resultJson = this.invokeJsonGet(url);

            list =
                    MediaCollectionPointer.listFromJsonArray(
                            type,
                            resultJson
                                    .getJSONObject(type.name())
                                    .getJSONArray("items")
                    );
        }
        return list;
    }


	/**
	 * Each type picks a path suffix, the reply key of the collection and the key of its children,
	 * while alpha goes to the search endpoint instead. For a genre with id 7, page 1 of 20, the
	 * URL is API_URL + plural() + "/7/movies/page/1/per_page/20".
	 */
	public MediaCollection getMediaCollection(MediaCollectionPointer collectionPointer,
											  int pageNum,
											  int pageSize) throws Exception
	{
	    String url = API_URL;
        String suffix = "";
        String rootKey = "";
        String arrayKey = "";

        switch (collectionPointer.type) {
            case collection:
                suffix = "";
                rootKey = "collection";
                arrayKey = "items";
                break;
            case genre:
                suffix = "movies";
                rootKey = "genre";
                arrayKey = "items";
                break;
            // Stunts list their children under "movies" rather than "items".
            case stunt:
                suffix = "movies";
                rootKey = "stunt";
                arrayKey = "movies";
                break;
            case alpha:
                return getAlphaMediaCollection(collectionPointer, pageNum, pageSize);
        }

		url +=
		        collectionPointer.type.plural() + "/" +
		        collectionPointer.id + "/" +
		        suffix;

		JSONObject resultJson = invokeJsonGet(url, pageNum, pageSize);

		JSONObject jsonRoot = resultJson.getJSONObject(rootKey);

        JSONArray jsonChildren = jsonRoot.getJSONArray(arrayKey);

		return MediaCollection.fromJson(
                collectionPointer.type,
                jsonRoot,
                jsonChildren
        );
	}

    /**
     * Id and title come from the pointer; only the movie items of the reply are read.
     */
    private MediaCollection getAlphaMediaCollection(MediaCollectionPointer collectionPointer,
                                                    int pageNum,
                                                    int pageSize) throws Exception
    {
        EpixError.verify(collectionPointer.type == MediaCollectionType.alpha, "Trying to get alpha media collection with non-alpha media collection pointer");

        String url = API_URL + "search/alpha/" + collectionPointer.id;

        JSONObject resultJson = invokeJsonGet(url, pageNum, pageSize);

        JSONArray moviesItems =
                resultJson
                    .getJSONObject("movies")
                        .getJSONArray("items");

        return new MediaCollection(
                collectionPointer.id,
                collectionPointer.title,
                MediaItemPointer.getMediaPointerListFromJson(moviesItems)
        );
    }

    /**
     * Featured landing-page collections are read from the "items" of the "collection" block,
     * without a type argument.
     */
    public List<MediaCollectionPointer> getLandingPageCollectionPointers() throws Exception
    {
        String url = API_URL + "collections/featured";

        JSONArray jItems = invokeJsonGet(url)
            .getJSONObject("collection")
                .getJSONArray("items");

        return MediaCollectionPointer.listFromJsonArray(
                jItems
        );
    }

    /**
     * Parsing of the extras block is left to FeaturedTrailersCollection.readJson.
     */
    public FeaturedTrailersCollection getFeaturedExtras() throws Exception
    {
        String url = API_URL + "collections/extras";

        JSONObject jCollection = invokeJsonGet(url)
                .getJSONObject("collection");

        FeaturedTrailersCollection trailersCollection = new FeaturedTrailersCollection();

        trailersCollection.readJson(jCollection);

        return trailersCollection;
    }

    public List<MediaCollectionPointer> getFeaturedCollections() throws Exception
    {
        String url = API_URL + "collections/collections";

        JSONArray jItems = invokeJsonGet(url)
                .getJSONObject("collection")
                .getJSONArray("items");

        return MediaCollectionPointer.listFromJsonArray(
                jItems
        );
    }

    public Movie getMovie(MediaItemPointer mediaItemPointer) throws Exception {
        return getMovie(mediaItemPointer.key());
    }

    /**
     * Builds the URL from SERVER_DOMAIN directly rather than API_URL, so it does not follow later
     * changes to API_URL.
     */
    public Movie getMovie(String movieId) throws Exception {

        EpixError.verify(movieId != null, "trying to get movie complete with null id");

        String url = SERVER_DOMAIN + "v2/movies/" + movieId;

        JSONObject resultJson = internalService.jsonInvokeUrl(
                url,
                null,
                "GET",
                session.token,
                null, false
        );

        return Movie.fromJson(resultJson.getJSONObject("movie"));
    }

    public Episode getEpisode(EpisodePointer episodePointer) throws Exception {
        return getEpisode(episodePointer.key());
    }

    /**
     * Fetches by id with the session token and unwraps the "episode" object of the reply.
     */
    public Episode getEpisode(String episodeId) throws Exception {

        EpixError.verify(episodeId != null, "trying to get episode complete with null id");

        String url = API_URL + "episodes/" + episodeId;

        JSONObject resultJson = internalService.jsonInvokeUrl(
                url,
                null,
                "GET",
                session.token,
                null, false
        );

        return Episode.fromJson(resultJson.getJSONObject("episode"));
    }

    public Series getSeries(SeriesPointer seriesPointer) throws Exception {
        return getSeries(seriesPointer.key());
    }

    public Series getSeries(String seriesId) throws Exception {

        EpixError.verify(seriesId != null, "trying to get episode complete with null id");

        String url = API_URL + "series/" + seriesId;

        JSONObject resultJson = internalService.jsonInvokeUrl(
                url,
                null,
                "GET",
                session.token,
                null, false
        );

        return Series.fromJson(resultJson.getJSONObject("series"));
    }

    /**
     * A POST with no body requests playback for the item; the "movie" object of the reply becomes
     * the playlist.
     */
    public EpixPlaylist play(
            PlayArgs args
    ) throws Exception
    {

        String url = API_URL + "movies/" + args.key() + "/play";

        JSONObject jsonResult = internalService.jsonInvokeUrl(
                url,
                null,
                "POST",
                session.token,
                null, false
        );

        jsonResult =
            jsonResult.getJSONObject("movie");

        return EpixPlaylist.fromJson(jsonResult);
    }

    /**
     * Returns movie.position from the reply; getInt throws JSONException if it is absent.
     */
    public int getMoviePosition(String movieId) throws Exception {
        String url = API_URL + "movies/" + movieId + "/playhead";

        JSONObject resultJson = invokeJsonGet(url);
        return
            resultJson
                .getJSONObject("movie")
                    .getInt("position")
            ;
    }

    /**
     * Position and target are always sent; license_id only when licenseId is not -1, and "when"
     * only alongside a license id and only when non-null.
     */
    public void setMoviePosition(
        SetMoviePositionArgs args
    ) throws Exception
    {
        String url = API_URL + "movies/" + args.key() + "/playhead";

        JSONObject postData = new JSONObject();
        postData.put("position", args.seconds);
        postData.put("target", args.target);
        if (args.licenseId != -1) {
            postData.put("license_id", args.licenseId);
            if (args.when != null) {
                postData.put("when", args.when);
            }
        }

        internalService.invokeUrl(
            url,
            null,
            "PUT",
            session.token,
            postData, false
        );
    }

    /**
     * Asks the server for the item's queue status and parses the whole reply.
     */
    public IsInQueueResult isInQueue(MediaItemPointer mp) throws Exception {

        String url = API_URL + "movies/" + mp.key() + "/queuestatus";

        JSONObject resultJson = invokeJsonGet(url);

        return IsInQueueResult.fromJson(resultJson);
    }

    public IMediaCollection getQueue(int pageNum, int perPage) throws Exception {
        String url = API_URL + "queue";

        JSONObject jResults = invokeJsonGet(
                url,
                pageNum,
                perPage
        );

        jResults =
            jResults
                .getJSONObject("queue");

        final List<MediaPointer> queueMoviePointers =
            MediaItemPointer.getMediaPointerListFromJson(
                    jResults
                        .getJSONArray("items")
            );

        return new IMediaCollection() {
            @Override
            public List<? extends MediaPointer> mediaContents() {
                return queueMoviePointers;
            }
        };
    }

    /**
     * The type field is "episode" for an EpisodePointer and "movie" for any other pointer. Returns
     * the new queue item's id, or null when the reply has no "queue_item" object.
     */
    public String addToQueue(MediaItemPointer mp) throws Exception {
        JSONObject postData = new JSONObject();
        postData.put("id", mp.key());
        if (mp instanceof EpisodePointer) {
            postData.put("type", "episode");
        } else {
            postData.put("type", "movie");
        }

        String url = API_URL + "queue";
        JSONObject jQueueItem = internalService.jsonInvokeUrl(
                url,
                null,
                "POST",
                session.token,
                postData,
                false)
                .optJSONObject("queue_item");

        return (jQueueItem != null)?jQueueItem.optString("id"):null;
    }

    /**
     * The id is sent as a "queue_item_ids[]" query parameter on a DELETE of the queue path.
     */
    public void removeFromQueue(String queueItemId) throws Exception {
        Params p = new Params();
        p.put("queue_item_ids[]", String.valueOf(queueItemId));

        String url = API_URL + "queue";

        this.internalService.invokeUrl(
                url,
                p,
                "DELETE",
                session.token,
                null, false
        );
    }

    /**
     * The same DELETE as removeFromQueue, but without ids.
     */
    public void clearQueue() throws Exception {

        String url = API_URL + "queue";

        this.internalService.invokeUrl(
                url,
                null,
                "DELETE",
                session.token,
                null, false
        );
    }

    /**
     * Entries parse as HistoryMediaItemPointer, so each carries the historyItemId that
     * removeFromHistory needs.
     */
    public IMediaCollection getHistory(int pageNum, int perPage) throws Exception {

        String url = API_URL + "history";

        JSONObject jResults = invokeJsonGet(url, pageNum, perPage);

        jResults =
                jResults
                        .getJSONObject("history");

        final List<HistoryMediaItemPointer> historyMoviePointers =
            HistoryMediaItemPointer.historyListFromJson(
                    jResults
                            .getJSONArray("items")
            );

        return new IMediaCollection() {
            @Override
            public List<? extends MediaPointer> mediaContents() {
                return historyMoviePointers;
            }
        };
    }

    /**
     * Identifies the entry by its history item id, not its media key.
     */
    public void removeFromHistory(HistoryMediaItemPointer mp) throws Exception {

        Params p = new Params();
        p.put("history_ids[]", String.valueOf(mp.historyItemId));


        String url = API_URL + "history";

        this.internalService.invokeUrl(
                url,
                p,
                "DELETE",
                session.token,
                null, false
        );
    }

    /**
     * Mismatched passwords fail before any network call. A NoResultException with an error body
     * becomes one message: messages ["Email taken", "Zip invalid"] join to "Email taken\nZip
     * invalid\n" and go to EpixError.trip. Without a body, the exception is rethrown.
     */
    public void registerFreeTrial(
        String email,
        String password,
        String passwordConfirm,
        String zipCode,
        String serviceProvider,
        String userName,
        boolean accepted
    ) throws Exception {

        if (!password.equals(passwordConfirm)) {
            throw new Exception("passwords do not match");
        }

        String url = API_URL + "users";

        JSONObject postData = new JSONObject();
        postData.put("free_trial", 1);

        JSONObject jUser = new JSONObject();
        jUser.put("username", userName);
        jUser.put("email", email);
        jUser.put("password", password);
        // Acceptance of the terms is sent as the string "1" or "0".
        jUser.put("terms_of_service", accepted?"1":"0");

        postData.put("user", jUser);

        JSONObject jUserProfile = new JSONObject();
        jUserProfile.put("zipcode", zipCode);
        jUserProfile.put("tv_provider", serviceProvider);

        postData.put("user_profile", jUserProfile);

        try {
            this.internalService.invokeUrl(
                    url,
                    null,
                    "POST",
                    session.token,
                    postData, false
            );
        } catch (NoResultException e) {
            if (e.errorStream != null) {
                JSONArray jMessages =
                    (new JSONObject(e.errorStream))
                        .getJSONArray("messages");

                String joinedMessage = "";
                for (int i=0; i<jMessages.length(); ++i) {
                    joinedMessage += jMessages.getString(i) + "\n";
                }

                EpixError.trip(joinedMessage);
            } else {
                throw e;
            }
        }
    }

    /**
     * Each pair holds the provider's long_name as its name and its name as its value, in reply
     * order.
     */
    public List<NameValuePair> getProviderList() throws Exception {
        String url = API_URL + "msos/all";

        Params p = new Params();
        p.put("free_trial", "1");

        JSONObject resultJson = this.internalService.jsonInvokeUrl(
                url,
                p,
                "GET",
                session.token,
                null, false
        );

        JSONArray msoListArray = resultJson.getJSONArray("msos");
        List<NameValuePair> providerList = new ArrayList<>();

        JSONObject providerNode;
        for (int i = 0; i < msoListArray.length(); i++) {
            providerNode = msoListArray.getJSONObject(i);
            providerList.add(new BasicNameValuePair(
                    providerNode.getString("long_name"),
                    providerNode.getString("name")
            ));
        }
        return providerList;
    }

    /**
     * Sends only the device GUID as parameters, and no session token.
     */
    public CaptionRoot getCaptionRoot(String captionsUrl) throws Exception {
        Element resultXml = internalService.xmlInvokeUrl(
                captionsUrl,
                rootParams(),
                null,
                true
        );

        return new CaptionRoot(resultXml);
    }

    /**
     * Parses a caption file already on disk, with no network request.
     */
    public CaptionRoot getCaptionRoot(File captionFile) throws Exception {
        Document doc = XmlSupport.parse(captionFile);
        Element resultXml = doc.getDocumentElement();

        return new CaptionRoot(resultXml);
    }

    public OVXAsset getOVXAssets(String movieId) throws Exception {
        String url = API_URL + "movies/" + movieId + "/ovx_assets";

        JSONObject jsonResult = invokeJsonGet(url);

        return new OVXAsset(jsonResult);
    }

	/**
	 * Sends a DELETE to the same license path that downloadCompleted PUTs to.
	 */
	public void deleteDRMLicense(String movieId) throws Exception {
        String url = API_URL + "movies/" + movieId + "/license";

        internalService.invokeUrl(
                url,
                null,
                "DELETE",
                session.token,
                null, false
        );
	}

	/**
	 * PUTs completed=1 as a query parameter to the license path.
	 */
	public void downloadCompleted(String movieId) throws Exception {
        String url = API_URL + "movies/" + movieId + "/license";

        Params p = new Params();
        p.put("completed", "1");

        internalService.invokeUrl(
                url,
                p,
                "PUT",
                session.token,
                null, false
        );
	}

    /**
     * Appends paging as path segments: "queue" with page 3 and 10 per page becomes
     * "queue/page/3/per_page/10".
     */
    private JSONObject invokeJsonGet(String url, int pageNum, int perPage) throws Exception {
        url += "/page/" + pageNum + "/per_page/" + perPage;
        return invokeJsonGet(url);
    }

    /**
     * Each GET through here sends the session token, so fetchSession must have run first.
     */
    private JSONObject invokeJsonGet(String url) throws Exception {
        return internalService.jsonInvokeUrl(
                url,
                null,
                "GET",
                session.token,
                null, false
        );
    }

    /**
     * XML GETs carry no parameters and no token.
     */
    private Element invokeXmlGet(String url) throws Exception {
        return internalService.xmlInvokeUrl(
                url,
                null,
                null,
                false
        );
    }
}
