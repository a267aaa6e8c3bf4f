/*
 * Describes a navigation target as one page type for portrait and one for landscape, plus an
 * optional list of media collection fetchers. Callers resolve the active type from the device
 * orientation with activeType. PageType then turns that type into a new fragment instance or a
 * fragment class through two parallel switches. The fetcher list is created on first add, and only
 * its first entry supplies targetId and the toString suffix. Equality compares both types, the
 * target id and the fetcher lists.
 */
package com.norrivan.epix.parts.menu.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.parts.detail.DetailPane;
import com.norrivan.epix.parts.detail.SeriesDetailPane;
import com.norrivan.epix.parts.media.AlphabetBrowsePage;
import com.norrivan.epix.parts.media.AlphabeticalPage;
import com.norrivan.epix.parts.media.BrowsePage;
import com.norrivan.epix.parts.media.CollectionsPage;
import com.norrivan.epix.parts.media.DownloadsPage;
import com.norrivan.epix.parts.media.DynamicMediaGridPage;
import com.norrivan.epix.parts.media.DynamicMediaRowsPage;
import com.norrivan.epix.parts.media.LandingPage;
import com.norrivan.epix.parts.media.MePage;
import com.norrivan.epix.parts.media.OVXPage;
import com.norrivan.epix.parts.media.RecentlyAddedPage;
import com.norrivan.epix.parts.media.SearchPage;
import com.norrivan.epix.parts.media.TrialPage;
import com.norrivan.epix.parts.media.core.MediaCollectionFetcher;
import com.norrivan.epix.parts.menu.AboutPage;
import com.norrivan.epix.parts.menu.CaptionsPage;
import com.norrivan.epix.parts.menu.OfflinePreferencesPage;
import com.norrivan.epix.parts.menu.ParentalControlPage;
import com.norrivan.epix.parts.trailers.TrailersPage;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Points at a page by type, one per orientation, with optional
 * {@code MediaCollectionFetcher}s as parameters.
 */
public class PagePointer {

    /**
     * Denotes target page type
     */
    public PageType portraitType;
    public PageType landscapeType;
    /**
     * Denotes target pages lead by the {@code MediaCollectionFetcher}, optional
     */
    public List<MediaCollectionFetcher> mediaCollectionFetchers;
    public boolean smoothly = false;

    /**
     * Uses one type for both orientations, so requiresOrientationChange then depends only on that
     * type's recreateOnOrientationChange flag.
     */
    public PagePointer(PageType both) {
        this(both, both);
    }

    /**
     * Both types should be non-null, because equals and toString dereference them. The fetcher
     * list stays null until a fetcher is added.
     */
    public PagePointer(PageType portraitType, PageType landscapeType) {
        this.portraitType = portraitType;
        this.landscapeType = landscapeType;
    }

    /**
     * Yields the id of the first fetcher, or null when the list is null or its first entry is
     * null.
     */
    public String targetId() {
        return mediaCollectionFetchers != null && getMediaCollectionFetcher() != null ? getMediaCollectionFetcher().id() : null;
    }

    /**
     * Creates the list on first use and appends to it. Duplicates are kept, but only the first
     * entry is read by getMediaCollectionFetcher, targetId and toString.
     */
    public void addMediaCollectionFetcher(MediaCollectionFetcher fetcher) {
        if(mediaCollectionFetchers == null) {
            mediaCollectionFetchers = new ArrayList<>();
        }
        mediaCollectionFetchers.add(fetcher);
    }

    /**
     * Clearing first leaves exactly one entry, the given fetcher. Passing null leaves a
     * one-element list holding null, so getMediaCollectionFetcher and targetId then return null.
     */
    public void replaceMediaCollectionFetcher(MediaCollectionFetcher fetcher) {
        if(mediaCollectionFetchers != null) {
            mediaCollectionFetchers.clear();
        }
        addMediaCollectionFetcher(fetcher);
    }

    /**
     * A non-null list must hold at least one element, since get(0) throws on an empty list. The
     * add and replace methods never leave it empty, but the public field can be assigned directly.
     */
    public MediaCollectionFetcher getMediaCollectionFetcher() {
        return mediaCollectionFetchers != null ? mediaCollectionFetchers.get(0) : null;
    }

    /**
     * @param context context used for orientation detection, required
     * @return {@literal true} when the active type is recreated on orientation change
     * or the portrait and landscape types differ, {@literal false} otherwise
     */
    public boolean requiresOrientationChange(Context context) {
        // For example, DETAIL in both orientations gives true through its flag, and ALL_MOVIES
        // with BROWSE gives true because the types differ. ABOUT in both gives false. The != test
        // compares identity, which is exact for enum constants.
        return activeType(context).recreateOnOrientationChange || portraitType != landscapeType;
    }

    /**
     * @param context context used for orientation detection, required
     * @return the {@link PageType} for the current orientation
     */
    public PageType activeType(Context context) {
        // Chooses portraitType when LayoutUtils reports portrait and landscapeType otherwise.
        return LayoutUtils.isPortrait(context) ? portraitType : landscapeType;
    }

    @Override
    public boolean equals(Object o) {
        // Any other argument, including null, falls through to Object's identity comparison, which
        // is false for anything that is not this PagePointer.
        if(o instanceof PagePointer) {
            boolean pTypesMatch = portraitType.equals(((PagePointer) o).portraitType);
            boolean lTypesMatch = landscapeType.equals(((PagePointer)o).landscapeType);
            boolean targetIdsMatch = ObjectUtils.equals(targetId(), ((PagePointer)o).targetId());
            boolean pointersMatch = ObjectUtils.equals(mediaCollectionFetchers, ((PagePointer)o).mediaCollectionFetchers);
            return pTypesMatch && lTypesMatch && targetIdsMatch && pointersMatch;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // For a plain PagePointer with no fetcher this gives "PagePointer: ABOUT -- ABOUT".
        // Otherwise the first fetcher's toString is appended in parentheses.
        return getClass().getSimpleName() + ": " +
                portraitType.toString() +
                " -- " +
                landscapeType.toString() +
                (getMediaCollectionFetcher() != null ? " (" + getMediaCollectionFetcher().toString() + ")" : "");
    }


    /**
     * Each constant carries two flags. Constants built with the no-argument constructor keep both
     * at their false defaults.
     */
    public enum PageType {
        /**
         * RECENTLY_ADDED, ALPHABETICAL, both dynamic media types and ALPHABET_BROWSE are
         * back-stack pages only. DETAIL, OVX and SERIES_DETAIL are also recreated on orientation
         * change.
         */
        RECENTLY_ADDED(false, true),
        ALL_MOVIES(),
        ALPHABETICAL(false, true),
        FREE_TRIAL(),
        DETAIL(true, true),
        ME(),
        TRAILERS_AND_EXTRAS(),
        SEARCH(),
        DYNAMIC_MEDIA_GRID(false, true),
        DYNAMIC_MEDIA_ROWS(false, true),
        COLLECTIONS(),
        PARENTAL_CONTROL(),
        CLOSED_CAPTIONING(),
        OFFLINE_PREFERENCES(),
        ABOUT(),
        BROWSE(),
        DOWNLOADS(),
        OVX(true, true),
        ALPHABET_BROWSE(false, true),
        SERIES_DETAIL(true, true);

        public boolean recreateOnOrientationChange = false;
        /**
         * Use this Page in back-stack?
         */
        public boolean requiredBackNav = false;

        /**
         * The first argument sets recreateOnOrientationChange, and the second one feeds
         * requiredBackNav.
         */
        PageType(boolean recreateOnOrientationChange, boolean addToPageStack) {
            this.recreateOnOrientationChange = recreateOnOrientationChange;
            requiredBackNav = addToPageStack;
        }

        PageType() {
        }

        /**
         * Returns a new fragment on each call. Every constant has a case, so the EpixError default
         * is reached only if a constant is added without one; this switch and getFragmentClass
         * must be kept in step.
         */
        public Fragment getFragment() {
            EpixFragment f;
            switch(this) {
                case ABOUT:
                    f = new AboutPage();
                    break;
                case ALL_MOVIES:
                    f = new LandingPage();
                    break;
                case ALPHABETICAL:
                    f = new AlphabeticalPage();
                    break;
                case ALPHABET_BROWSE:
                    f = new AlphabetBrowsePage();
                    break;
                case BROWSE:
                    f = new BrowsePage();
                    break;
                case CLOSED_CAPTIONING:
                    f = new CaptionsPage();
                    break;
                case COLLECTIONS:
                    f = new CollectionsPage();
                    break;
                case DETAIL:
                    f = new DetailPane();
                    break;
                case SERIES_DETAIL:
                    f = new SeriesDetailPane();
                    break;
                case DOWNLOADS:
                    f = new DownloadsPage();
                    break;
                case DYNAMIC_MEDIA_GRID:
                    f = new DynamicMediaGridPage();
                    break;
                case DYNAMIC_MEDIA_ROWS:
                    f = new DynamicMediaRowsPage();
                    break;
                case FREE_TRIAL:
                    f = new TrialPage();
                    break;
                case ME:
                    f = new MePage();
                    break;
                case OFFLINE_PREFERENCES:
                    f = new OfflinePreferencesPage();
                    break;
                case PARENTAL_CONTROL:
                    f = new ParentalControlPage();
                    break;
                case RECENTLY_ADDED:
                    f = new RecentlyAddedPage();
                    break;
                case OVX:
                    f = new OVXPage();
                    break;
                case SEARCH:
                    f = new SearchPage();
                    break;
                case TRAILERS_AND_EXTRAS:
                    f = new TrailersPage();
                    break;
                default:
                    throw new EpixError("unhandled PageType getFragment()");
            }
            return f;
        }

        /**
         * Maps each constant to the same class that getFragment instantiates. T is inferred at the
         * call site and the cast is unchecked, so the returned class is not checked against T
         * here.
         */
        @SuppressWarnings("unchecked")
        public <T extends Fragment> Class<T> getFragmentClass() {
            Class<T> t;
            switch(this) {
                case ABOUT:
                    t = (Class<T>) AboutPage.class;
                    break;
                case ALL_MOVIES:
                    t = (Class<T>) LandingPage.class;
                    break;
                case ALPHABETICAL:
                    t = (Class<T>) AlphabeticalPage.class;
                    break;
                case ALPHABET_BROWSE:
                    t = (Class<T>) AlphabetBrowsePage.class;
                    break;
                case BROWSE:
                    t = (Class<T>) BrowsePage.class;
                    break;
                case CLOSED_CAPTIONING:
                    t = (Class<T>) CaptionsPage.class;
                    break;
                case COLLECTIONS:
                    t = (Class<T>) CollectionsPage.class;
                    break;
                case DETAIL:
                    t = (Class<T>) DetailPane.class;
                    break;
                case SERIES_DETAIL:
                    t = (Class<T>) SeriesDetailPane.class;
                    break;
                case DOWNLOADS:
                    t = (Class<T>) DownloadsPage.class;
                    break;
                case DYNAMIC_MEDIA_GRID:
                    t = (Class<T>) DynamicMediaGridPage.class;
                    break;
                case DYNAMIC_MEDIA_ROWS:
                    t = (Class<T>) DynamicMediaRowsPage.class;
                    break;
                case FREE_TRIAL:
                    t = (Class<T>) TrialPage.class;
                    break;
                case ME:
                    t = (Class<T>) MePage.class;
                    break;
                case OFFLINE_PREFERENCES:
                    t = (Class<T>) OfflinePreferencesPage.class;
                    break;
                case PARENTAL_CONTROL:
                    t = (Class<T>) ParentalControlPage.class;
                    break;
                case RECENTLY_ADDED:
                    t = (Class<T>) RecentlyAddedPage.class;
                    break;
                case OVX:
                    t = (Class<T>) OVXPage.class;
                    break;
                case SEARCH:
                    t = (Class<T>) SearchPage.class;
                    break;
                case TRAILERS_AND_EXTRAS:
                    t = (Class<T>) TrailersPage.class;
                    break;
                default:
                    throw new EpixError("unhandled PageType getFragmentClass()");
            }
            return t;
        }

        /**
         * Null-tolerant pair with enumOf. Since the enum does not override toString, stringOf(OVX)
         * gives "OVX" and enumOf("OVX") gives OVX back.
         */
        public static String stringOf(PageType pageType) {
            return pageType == null ? null : pageType.toString();
        }

        /**
         * A null argument yields null. Otherwise valueOf throws IllegalArgumentException for any
         * string that is not an exact constant name, such as "ovx".
         */
        public static PageType enumOf(String pageType) {
            return pageType == null ? null : PageType.valueOf(pageType);
        }
    }
}
