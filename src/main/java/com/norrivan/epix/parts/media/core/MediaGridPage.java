/*
 * Shows one fetcher's media as a single titled grid. onCreateView builds the grid and a MediaPager
 * bound to the grid's adapter. When the query succeeds, onQuerySuccess sets the title and starts
 * the pager, which appends each page to the adapter. The grid's scroll listener asks the pager for
 * more tiles as the end comes into view. The pager's change callback puts up the empty text once
 * paging has finished with no tiles.
 */
package com.norrivan.epix.parts.media.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.QueryFragment;

/**
 * One titled grid of MediaTemplate tiles for the fetcher of the query. Further pages load as the
 * grid is scrolled near its end.
 */
public abstract class MediaGridPage extends QueryFragment<MediaCollectionFetcher> {
    /**
     * Tiles per page request; a page that returns fewer than this many ends paging.
     */
    protected static final int PAGE_SIZE = 30;

    private RelativeLayout rootView;
    private TextView title;
    private MediaPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.media_grid_page, container, false);
        title = (TextView) rootView.findViewById(R.id.mediaGridPage_title);
        title.setTextAppearance(context, R.style.page_paragraph);
        GridView grid = (GridView) rootView.findViewById(R.id.mediaGridPage_grid);
        grid.setColumnWidth(app.mediaViewWidthPlusGap());
        MediaTemplateAdapter adapter = new MediaTemplateAdapter(context);
        grid.setAdapter(adapter);
        // The pager runs this callback after start and after every page, failed or not, so the
        // empty text appears only when paging has ended with nothing; onQueryStart clears it on
        // the next query.
        pager = new MediaPager(this, adapter, PAGE_SIZE, new Runnable() {
            @Override
            public void run() {
                if (pager.isEmptyAndDone()) {
                    setErrorText(context.getString(R.string.mediaPage_empty));
                }
            }
        });
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads early. With 6 tiles visible from index 20 and 30 loaded, 20 + 12 >= 30
                // requests the next page. The pager ignores calls while a page is pending or when
                // none remain, so repeated scroll events start at most one request. A count of
                // zero skips the check, because start already requests the first page.
                if (totalItemCount > 0 && firstVisibleItem + 2 * visibleItemCount >= totalItemCount) {
                    pager.loadNextPage();
                }
            }
        });
        clearFocusOnTouch(grid);
        return rootView;
    }

    @Override
    protected void onQueryStart() {
        clearErrorText();
    }

    @Override
    protected void onQuerySuccess(MediaCollectionFetcher fetcher) {
        title.setText(fetcher.name());
        pager.start(fetcher);
    }

    @Override
    protected RelativeLayout getSpinnerParent() {
        return rootView;
    }

    @Override
    protected RelativeLayout getErrorTextParent() {
        return rootView;
    }
}
