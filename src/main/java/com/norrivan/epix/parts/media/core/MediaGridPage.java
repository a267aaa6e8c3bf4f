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
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixPriority;
import com.norrivan.epix.core.ui.QueryFragment;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.exceptions.generic.NoResultException;

import java.util.List;

/**
 * One titled grid of MediaTemplate tiles for the fetcher of the query. Further pages load as the
 * grid is scrolled near its end.
 */
public abstract class MediaGridPage extends QueryFragment<MediaCollectionFetcher> {
    protected static final int PAGE_SIZE = 30;

    private RelativeLayout rootView;
    private TextView title;
    private GridView grid;
    private MediaTemplateAdapter adapter;
    private MediaCollectionFetcher fetcher;
    private EpixLoaderManager.AsyncAction<IMediaCollection> pageAction;
    private int nextPage;
    private boolean hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.media_grid_page, container, false);
        title = (TextView) rootView.findViewById(R.id.mediaGridPage_title);
        title.setTextAppearance(context, R.style.page_paragraph);
        grid = (GridView) rootView.findViewById(R.id.mediaGridPage_grid);
        grid.setColumnWidth(app.mediaViewWidthPlusGap());
        adapter = new MediaTemplateAdapter(context);
        grid.setAdapter(adapter);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + 2 * visibleItemCount >= totalItemCount) {
                    loadNextPage();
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
    protected void onQuerySuccess(MediaCollectionFetcher result) {
        if (pageAction != null) {
            pageAction.invalidateCallback(true);
            pageAction = null;
        }
        fetcher = result;
        title.setText(fetcher.name());
        adapter.clearItems();
        nextPage = 1;
        hasMore = true;
        loadNextPage();
    }

    private void loadNextPage() {
        if (fetcher == null || pageAction != null || !hasMore) {
            return;
        }
        final MediaCollectionFetcher pageFetcher = fetcher;
        final int page = nextPage;
        pageAction = new EpixLoaderManager.AsyncAction<IMediaCollection>() {
            @Override
            public IMediaCollection doAction() throws Exception {
                return pageFetcher.fetch(page, PAGE_SIZE);
            }

            @Override
            public void onActionSuccess(IMediaCollection result) {
                List<? extends MediaPointer> items = result.mediaContents();
                int count = items == null ? 0 : items.size();
                if (count > 0) {
                    adapter.appendItems(items);
                }
                nextPage = page + 1;
                hasMore = pageFetcher.hasMultiplePages() && count >= PAGE_SIZE;
                showEmpty();
            }

            @Override
            public void onActionFail(Exception e) {
                hasMore = false;
                showEmpty();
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
                return "MediaGridPage " + pageFetcher + " page " + page;
            }
        };
        doAsync(pageAction);
    }

    private void showEmpty() {
        if (adapter.getCount() == 0 && !hasMore) {
            setErrorText(context.getString(R.string.mediaPage_empty));
        }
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
