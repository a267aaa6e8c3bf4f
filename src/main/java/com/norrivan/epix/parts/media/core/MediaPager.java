/*
 * Pages a fetcher into a MediaTemplateAdapter. start clears the adapter, resets the page counter
 * and requests page 1. loadNextPage then runs one async fetch at a time through the loader,
 * appends each result and advances nextPage. pageAction is the request in flight, and it blocks
 * further requests until onActionComplete clears it. cancel detaches that request's callback, so a
 * late result for an earlier fetcher is dropped. After each step the onChange callback lets the
 * owner react to the item count and to hasMore.
 */
package com.norrivan.epix.parts.media.core;

import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixPriority;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.epix.support.ILoader;

import java.util.List;

/**
 * Loads the pages of a fetcher, one at a time, into a MediaTemplateAdapter for the media rows and
 * grid pages. A page shorter than the page size is the last one.
 */
class MediaPager {
    private final ILoader loader;
    private final MediaTemplateAdapter adapter;
    private final int pageSize;
    private final Runnable onChange;
    private MediaCollectionFetcher fetcher;
    /**
     * Non-null only while a page request is pending; loadNextPage refuses to start another until
     * it is cleared.
     */
    private EpixLoaderManager.AsyncAction<IMediaCollection> pageAction;
    /**
     * 1-based number of the page to request next.
     */
    private int nextPage;
    private boolean hasMore;

    /**
     * onChange runs on the UI thread after each page, failed or not.
     */
    MediaPager(ILoader loader, MediaTemplateAdapter adapter, int pageSize, Runnable onChange) {
        this.loader = loader;
        this.adapter = adapter;
        this.pageSize = pageSize;
        this.onChange = onChange;
    }

    /**
     * Drops what was loaded and loads the first page of the fetcher.
     */
    void start(MediaCollectionFetcher fetcher) {
        // Cancels first, so a page still loading for the previous fetcher cannot append into the
        // adapter after it is cleared.
        cancel();
        this.fetcher = fetcher;
        adapter.clearItems();
        nextPage = 1;
        hasMore = true;
        // Reports the cleared adapter with hasMore true, so owners hide any empty state before the
        // first page arrives.
        onChange.run();
        loadNextPage();
    }

    void cancel() {
        if (pageAction != null) {
            // Detaching the callback drops the pending page, and clearing pageAction lets the next
            // loadNextPage start a fresh request.
            pageAction.invalidateCallback(true);
            pageAction = null;
        }
    }

    boolean isEmptyAndDone() {
        return adapter.getCount() == 0 && !hasMore;
    }

    void loadNextPage() {
        if (fetcher == null || pageAction != null || !hasMore) {
            return;
        }
        // Captured as finals, so the action keeps the fetcher and page it was made for even if
        // start replaces them before it finishes.
        final MediaCollectionFetcher pageFetcher = fetcher;
        final int page = nextPage;
        pageAction = new EpixLoaderManager.AsyncAction<IMediaCollection>() {
            @Override
            public IMediaCollection doAction() throws Exception {
                return pageFetcher.fetch(page, pageSize);
            }

            @Override
            public void onActionSuccess(IMediaCollection result) {
                List<? extends MediaPointer> items = result.mediaContents();
                int count = items == null ? 0 : items.size();
                if (count > 0) {
                    adapter.appendItems(items);
                }
                nextPage = page + 1;
                // Example: with pageSize 30, a page of 30 items keeps paging, while a page of 12
                // items, or a fetcher without multiple pages, ends it.
                hasMore = pageFetcher.hasMultiplePages() && count >= pageSize;
                onChange.run();
            }

            @Override
            public void onActionFail(Exception e) {
                // A failed page ends paging for this fetcher; only another start sets hasMore back
                // to true.
                hasMore = false;
                onChange.run();
                // No result just ends the list; other errors get the usual alert.
                if (!(e instanceof NoResultException)) {
                    super.onActionFail(e);
                }
            }

            @Override
            public void onActionComplete() {
                pageAction = null;
            }

            @Override
            public EpixPriority getPriority() {
                return EpixPriority.INTERFACE;
            }

            @Override
            public String toString() {
                return "MediaPager " + pageFetcher + " page " + page;
            }
        };
        loader.doAsync(pageAction);
    }
}
