/*
 * Wraps the Appboy SDK for the app: it logs custom events with property sets, sets custom
 * attributes on the current Appboy user, and keeps short per-user history lists in a
 * SharedPreferences file named after that user's id. The constructor stores the new object in a
 * static field, so instance() returns null until one has been constructed. History lists follow a
 * two-step pattern: a save…Locally method appends an id to the stored list, and a matching set…
 * method later reads the stored string back and pushes it to Appboy as an attribute array.
 * changeUser switches the SDK user, the preferences file and clears the cached lists together.
 */
package com.norrivan.epix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.appboy.Appboy;
import com.appboy.AppboyUser;
import com.appboy.models.outgoing.AppboyProperties;
import com.norrivan.epix.model.EpixUser;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.MovieArgs;
import com.norrivan.epix.model.VideoExtra;
import com.norrivan.epix.support.DateUtils;
import com.norrivan.epix.support.ListUtils;
import com.norrivan.epix.support.StorageUtils;
import com.norrivan.epix.support.Tracer;

import java.util.Arrays;
import java.util.List;

public class AppboyManager {

    /**
     * Static, so every AppboyManager shares the SDK handle and current user set by the most recent
     * constructor or changeUser call.
     */
    private static Appboy appboyInstance;
    private static AppboyUser appboyUserInstance;
    private SharedPreferences userPrefs;
    private static AppboyManager instance;

    /**
     * Field initializers run before the constructor body, so EpixApp.instance() must already be
     * set up when this class is constructed.
     */
    private Context appContext = EpixApp.instance().getApplicationContext();

//   Appboy Events
    private static final String MOVIE_ADDED_TO_QUEUE_EVENT = "Movie Added to Queue";
    private static final String PLAY_MOVIE_EVENT = "Play Movie";
    private static final String PLAY_EXTRA_EVENT = "Play Extra";
    private static final String DOWNLOAD_INITIATED_EVENT = "Download Initiated";
    private static final String DOWNLOAD_COMPLETE_EVENT = "Download Complete";
    private static final String DOWNLOAD_PLAY_EVENT = "Download Play";
    private static final String GENRE_BROWSED_EVENT = "Genre Browsed";
    private static final String VIEWED_COLLECTIONS_PAGE_EVENT = "Viewed Collections Page";
    /**
     * Used as a prefix: the collection name is appended, so each collection is logged under its
     * own event name.
     */
    private static final String VIEWED_SPECIFIC_COLLECTION_EVENT = "Viewed Collection: ";
    private static final String VIEWED_SEARCH_PAGE_EVENT = "Viewed Search Page";

//  Properties
    private static final String GENRE_PROPERTY = "Genre";
    private static final String TITLE_PROPERTY = "Title";
    private static final String MOVIE_ID_PROPERTY = "Movie ID";
    private static final String RATING_PROPERTY = "Rating";
    private static final String TIMESTAMP_PROPERTY = "Timestamp";
    private static final String ASSET_ID_PROPERTY = "Asset ID";
    private static final String DESCRIPTION_PROPERTY = "Description";
    private static final String GENRE_NAME_PROPERTY = "Genre Name";
    private static final String GENRE_ID_PROPERTY = "Genre ID";
    private static final String COLLECTION_NAME_PROPERTY = "Collection Name";
    private static final String DURATION_PLAY_PROPERTY = "Duration of Play";

//   User Attributes
    private static final String FREE_TRIAL_TYPE_ATTRIBUTE = "FREE_TRIAL_TYPE";
    private static final String MSO_ID_ATTRIBUTE = "MSO_ID";
    private static final String MSO_NAME_ATTRIBUTE = "mso_name";
    private static final String RECENTLY_WATCHED_ATTRIBUTE = "Recently Watched";
    private static final String LOGIN_ATTRIBUTE = "Log In";
    private static final String GENRES_VIEWED_ATTRIBUTE = "Genres Viewed";
    private static final String COLLECTIONS_VIEWED_ATTRIBUTE = "Collections Viewed";
    private static final String LAST_5_SEARCH_QUERIES_ATTRIBUTE = "Last 5 Search Queries";

    /**
     * In-memory caches of the stored history lists; null means "not loaded yet", and
     * saveListLocally then reads the list from userPrefs on first use.
     */
    private List<String> recentlyWatched;
    private List<String> lastGenresViewed;
    private List<String> lastCollectionViewed;

    public AppboyManager() {
        instance = this;
        appboyInstance = Appboy.getInstance(EpixApp.instance().getApplicationContext());
        appboyUserInstance = appboyInstance.getCurrentUser();
        // The preferences file is named by the Appboy user id, so each user's history lists are
        // stored separately.
        userPrefs = appContext.getSharedPreferences(appboyUserInstance.getUserId(), Context.MODE_PRIVATE);
    }

    public static AppboyManager instance() {
        return instance;
    }

    private static AppboyUser appboyUserInstance() {
        return appboyUserInstance;
    }

    public void openSession(Activity activity) {
        appboyInstance.openSession(activity);
    }

    public void closeSession(Activity activity) {
        appboyInstance.closeSession(activity);
    }
    public void changeUser(String userId) {
        appboyInstance.changeUser(userId);
        appboyUserInstance = appboyInstance.getCurrentUser();
        userPrefs = appContext.getSharedPreferences(appboyUserInstance.getUserId(), Context.MODE_PRIVATE);
        // Clearing the caches makes the next save reload from the new user's preferences instead
        // of appending to the previous user's list.
        recentlyWatched = lastGenresViewed = lastCollectionViewed = null;
        Tracer.d("Current Appboy User: " + appboyUserInstance.getUserId(), Tracer.TT.APPBOY);
    }

    public void logMovieAddedToQueueEvent(MediaItemPointer mp) {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(TITLE_PROPERTY, mp.title);
        // The queue and download events report mp.id as the movie ID, while the play event below
        // uses mp.key().
        eventProperties.addProperty(MOVIE_ID_PROPERTY, mp.id);
        eventProperties.addProperty(GENRE_PROPERTY, mp.getStringGenres());
        eventProperties.addProperty(RATING_PROPERTY, mp.mpaaRating);
        // The timestamp is taken when the event is logged, not when the action happened.
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(MOVIE_ADDED_TO_QUEUE_EVENT, eventProperties);
        Tracer.d("Movie Added to Queue Event: " + mp.title + " - " + mp.id + " - " + mp.getStringGenres() + " - " + mp.mpaaRating, Tracer.TT.APPBOY);
    }

    public void logPlayMovieEvent(MediaItemPointer mp) {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(TITLE_PROPERTY, mp.title);
        eventProperties.addProperty(MOVIE_ID_PROPERTY, mp.key());
        eventProperties.addProperty(GENRE_PROPERTY, mp.getStringGenres());
        eventProperties.addProperty(RATING_PROPERTY, mp.mpaaRating);
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(PLAY_MOVIE_EVENT, eventProperties);
        Tracer.d("Play Movie Event: " + mp.title + " - " + mp.key() + " - " + mp.getStringGenres() + " - " + mp.mpaaRating, Tracer.TT.APPBOY);
    }

    public void logPlayExtraEvent(VideoExtra extra) {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(TITLE_PROPERTY, extra.getTitle());
        eventProperties.addProperty(ASSET_ID_PROPERTY, extra.getAssetId());
        eventProperties.addProperty(DESCRIPTION_PROPERTY, extra.getDescription());
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(PLAY_EXTRA_EVENT, eventProperties);
        Tracer.d("Play Extra Event: " + extra.getTitle() + " - " + extra.getAssetId() + " - " + extra.getDescription(), Tracer.TT.APPBOY);
    }

    public void logDownloadInitiatedEvent(MediaItemPointer mp) {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(TITLE_PROPERTY, mp.title);
        eventProperties.addProperty(MOVIE_ID_PROPERTY, mp.id);
        eventProperties.addProperty(GENRE_PROPERTY, mp.getStringGenres());
        eventProperties.addProperty(RATING_PROPERTY, mp.mpaaRating);
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(DOWNLOAD_INITIATED_EVENT, eventProperties);
        Tracer.d("Download Initiated Event: " + mp.title + " - " + mp.id + " - " + mp.getStringGenres() + " - " + mp.mpaaRating, Tracer.TT.APPBOY);
    }

    public void logDownloadCompleteEvent(MediaItemPointer mp) {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(TITLE_PROPERTY, mp.title);
        eventProperties.addProperty(MOVIE_ID_PROPERTY, mp.id);
        eventProperties.addProperty(GENRE_PROPERTY, mp.getStringGenres());
        eventProperties.addProperty(RATING_PROPERTY, mp.mpaaRating);
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(DOWNLOAD_COMPLETE_EVENT, eventProperties);
        Tracer.d("Download Complete Event: " + mp.title + " - " + mp.id + " - " + mp.getStringGenres() + " - " + mp.mpaaRating, Tracer.TT.APPBOY);
    }

    public void logDownloadPlayEvent(MovieArgs args) {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(TITLE_PROPERTY, args.title);
        eventProperties.addProperty(MOVIE_ID_PROPERTY, args.id);
        eventProperties.addProperty(GENRE_PROPERTY, args.stringGenres);
        eventProperties.addProperty(RATING_PROPERTY, args.mpaaRating);
        // Only this event carries a play duration, taken from the MovieArgs durationMinute field.
        eventProperties.addProperty(DURATION_PLAY_PROPERTY, args.durationMinute);
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(DOWNLOAD_PLAY_EVENT, eventProperties);
        Tracer.d("Download Play Event: " + args.id, Tracer.TT.APPBOY);
    }

    public void logViewedSpecificCollectionEvent(String collectionName) {
        AppboyProperties eventProperties = new AppboyProperties();
        // No properties are attached; the collection is identified only through the event name.
        appboyInstance.logCustomEvent(VIEWED_SPECIFIC_COLLECTION_EVENT + collectionName, eventProperties);
        Tracer.d("Viewed Specific Collection Event: " + collectionName, Tracer.TT.APPBOY);
    }

    public void saveCollectionsViewedLocally(String collectionId) {
        // Collection ids are passed to ListUtils.addToList with a limit of 15, compared with 10
        // for recently watched and 5 for genres.
        lastCollectionViewed = saveListLocally(lastCollectionViewed, COLLECTIONS_VIEWED_ATTRIBUTE, collectionId, 15);
    }

    public void setCollectionsViewedAttribute() {
        // Reads the stored string rather than the cached list; null means nothing has been saved
        // for this user yet, so no attribute is sent.
        String lastCollectionsViewed = userPrefs.getString(COLLECTIONS_VIEWED_ATTRIBUTE, null);
        if(lastCollectionsViewed != null) {
            String[] lastCollectionsViewedArray = StorageUtils.getStringArray(lastCollectionsViewed);
            appboyUserInstance.setCustomAttributeArray(COLLECTIONS_VIEWED_ATTRIBUTE, lastCollectionsViewedArray);
            Tracer.d("Collections Viewed Attribute: " + lastCollectionsViewed, Tracer.TT.APPBOY);
        }
    }

    public void logGenreBrowsedEvent(String genreName, String genreId) {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(GENRE_NAME_PROPERTY, genreName);
        eventProperties.addProperty(GENRE_ID_PROPERTY, genreId);
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(GENRE_BROWSED_EVENT, eventProperties);
        Tracer.d("Genre Browsed Event: " + genreName + " - genreId: " + genreId, Tracer.TT.APPBOY);
    }

    public void logViewedCollectionsPageEvent() {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(VIEWED_COLLECTIONS_PAGE_EVENT, eventProperties);
        Tracer.d("Viewed Collections Page Event", Tracer.TT.APPBOY);
    }

    public void logViewedSearchPageEvent() {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty(TIMESTAMP_PROPERTY, DateUtils.currentDateUTC());
        appboyInstance.logCustomEvent(VIEWED_SEARCH_PAGE_EVENT, eventProperties);
        Tracer.d("Viewed Search Page Event", Tracer.TT.APPBOY);
    }

    public void initSetupAttributes(EpixUser user) {
        // Log In is always set to true here, so this is meant to run after a user has signed in.
        appboyUserInstance().setCustomUserAttribute(LOGIN_ATTRIBUTE, true);
        appboyUserInstance().setCustomUserAttribute(MSO_ID_ATTRIBUTE, user.getMsoId());
        appboyUserInstance().setCustomUserAttribute(MSO_NAME_ATTRIBUTE, user.getMsoName());
        appboyUserInstance().setCustomUserAttribute(FREE_TRIAL_TYPE_ATTRIBUTE, user.getFreeTrialType());
    }

    public void setLast5SearchQueriesAttribute(String[] last5SearchQueries) {

        // The array is sent as given; nothing in this method stores it locally or checks its
        // length.
        appboyUserInstance().setCustomAttributeArray(LAST_5_SEARCH_QUERIES_ATTRIBUTE, last5SearchQueries);
        Tracer.d("Last 5 Search Queries: " + Arrays.toString(last5SearchQueries), Tracer.TT.APPBOY);
    }

    public void setRecentlyWatchedAttribute(MediaItemPointer mp) {
        // Saving first means the array pushed by setRecentlyWatchedToServer already contains this
        // id. Genres and collections have no such combined call, so their set… methods must be
        // called separately after saving.
        saveRecentlyWatchedLocally(mp.id);
        setRecentlyWatchedToServer();
    }

    public void setGenresViewedAttribute() {
        String lastGenresViewedString = userPrefs.getString(GENRES_VIEWED_ATTRIBUTE, null);
        if(lastGenresViewedString != null) {
            String[] lastGenresViewedArray = StorageUtils.getStringArray(lastGenresViewedString);
            appboyUserInstance.setCustomAttributeArray(GENRES_VIEWED_ATTRIBUTE, lastGenresViewedArray);
            Tracer.d("Genres Viewed Attribute: " + lastGenresViewedString, Tracer.TT.APPBOY);
        }
    }

    public void saveRecentlyWatchedLocally(String movieId) {
        recentlyWatched = saveListLocally(recentlyWatched, RECENTLY_WATCHED_ATTRIBUTE, movieId, 10);
    }

    public void saveGenresViewedLocally(String genreId) {
        lastGenresViewed = saveListLocally(lastGenresViewed, GENRES_VIEWED_ATTRIBUTE, genreId, 5);
    }

    /**
     * Loads the list from storage when the cache is null, writes the result of ListUtils.addToList
     * (with limitSize as its limit) back under storageKey, and returns the loaded or cached list,
     * not the value addToList returned. For example, the first saveGenresViewedLocally call after
     * changeUser reads the stored genre list, adds the id with limit 5, and stores the result.
     */
    private List<String> saveListLocally(List<String> list, String storageKey, String addValue, int limitSize) {
        if(list == null) {
            list = StorageUtils.getStringListFromStorage(userPrefs, storageKey);
        }
        // Storage always receives the addToList result, so the stored string read later by the
        // set… methods is where the newest value is found.
        StorageUtils.addStringListToStorage(userPrefs, storageKey, ListUtils.addToList(list, addValue, limitSize));
        return list;
    }

    public void setRecentlyWatchedToServer() {
        // Same read-then-push pattern as the genre and collection attributes, keyed by
        // RECENTLY_WATCHED_ATTRIBUTE.
        String recentlyWatchedString = userPrefs.getString(RECENTLY_WATCHED_ATTRIBUTE, null);
        if(recentlyWatchedString != null) {
            // StorageUtils.getStringArray turns the stored string back into the array form that
            // setCustomAttributeArray takes.
            String[] recentlyWatchedArray = StorageUtils.getStringArray(recentlyWatchedString);
            appboyUserInstance.setCustomAttributeArray(RECENTLY_WATCHED_ATTRIBUTE, recentlyWatchedArray);
            Tracer.d("Recently Watched Attribute: " + recentlyWatchedString, Tracer.TT.APPBOY);
        }
    }

}
