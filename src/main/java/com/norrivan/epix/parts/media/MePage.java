/*
 * Builds the "me" page as rows of media: a queue row and a history row, plus a downloads row only
 * when the stash enables it. A posture watcher, registered on resume and removed on pause,
 * refreshes rows while the page is active. A sign-in change requeries everything, while queue or
 * history changes refresh only their row, by the index that doQuery gives it.
 */
package com.norrivan.epix.parts.media;

import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.parts.media.core.MediaCollectionFetcher;
import com.norrivan.epix.parts.media.core.MediaRowsPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The "me" page.  Includes queue, history and local media
 */
public class MePage extends MediaRowsPage
{
    private PostureWatcher postureWatcher = new PostureWatcher()
    {
        @Override
        public void invoke(Posture posture)
        {
            // A sign-in change takes priority, so the per-row checks are skipped because
            // everything is refetched.
            if (posture.notifyAuthenticationChange.isDirty()) {
                doRequery();
            } else {
                if (posture.notifyQueueChange.isDirty() || posture.queueSortMethod.isDirty()) {
                    // Index 0 is the queue's position in doQuery's list, so a sort change also
                    // refreshes only that row.
                    doRequery(0);
                }
                if (posture.notifyHistoryChange.isDirty()) {
                    // Index 1 is the history fetcher's position, so adding rows ahead of it would
                    // break this mapping.
                    doRequery(1);
                }
            }
        }
    };


    @Override
    public void onStart()
    {
        super.onStart();
        EpixTagManager.instance().pushData("ScreenName", "Me");
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Registered here and removed in onPause, so posture changes are ignored while the page is
        // paused.
        app.posture().watch(postureWatcher);
    }


    @Override
    public void onPause()
    {
        super.onPause();

        app.posture().unwatch(postureWatcher);
    }


    @Override
    protected List<MediaCollectionFetcher> doQuery() throws Exception
    {
        List<MediaCollectionFetcher> rowCollections = new ArrayList<>();

        rowCollections.add(new MediaCollectionFetcher(null, getString(R.string.mePage_queue)) {
            @Override
            public IMediaCollection fetch(int pageNum, int pageSize) throws Exception
            {
                IMediaCollection mediaCollection = stash().getQueue(pageNum, pageSize);
                mediaCollection.mediaContents();
                return mediaCollection;
            }
        });

        rowCollections.add(new MediaCollectionFetcher(null, getString(R.string.mePage_history)) {
            @Override
            public IMediaCollection fetch(int pageNum, int pageSize) throws Exception
            {
                IMediaCollection mediaCollection = stash().getHistory(pageNum, pageSize);
                mediaCollection.mediaContents();
                return mediaCollection;
            }
        });

        // The downloads row exists only when this flag is set, and it comes after queue and
        // history, so indices 0 and 1 stay valid.
        if (app.stash().enableOvx()) {
            rowCollections.add(new MediaCollectionFetcher(null, getString(R.string.mePage_downloads)) {
                @Override
                public IMediaCollection fetch(int pageNum, int pageSize) throws Exception
                {
                    // Downloads come back as one page: page 1 returns the whole collection, and
                    // any other page, for example 2, returns an empty list.
                    return pageNum == 1 ? stash().getDownloadCollection() : new IMediaCollection() {
                        @Override
                        public List<? extends MediaPointer> mediaContents()
                        {
                            return new ArrayList<>();
                        }
                    };
                }

                @Override
                public boolean hasMultiplePages() {
                    return false;
                }
            });
        }

        return rowCollections;
    }
}
