package com.norrivan.epix.parts.media.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixPriority;
import com.norrivan.epix.core.ui.QueryFragment;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.epix.support.Tracer;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows, one per fetcher of the query. Each row is a titled, horizontally
 * scrolling strip of MediaTemplate tiles that loads its next page when scrolled near its end.
 */
public abstract class MediaRowsPage extends QueryFragment<List<MediaCollectionFetcher>> {
    protected static final int PAGE_SIZE = 20;

    private RelativeLayout rootView;
    protected ListView rowsListView;
    private List<MediaRow> rows = new ArrayList<>();

    private BaseAdapter rowsAdapter = new BaseAdapter() {
        @Override public int getCount() { return rows.size(); }
        @Override public Object getItem(int position) { return rows.get(position); }
        @Override public long getItemId(int position) { return position; }
        // Each row keeps its own view, so its loaded tiles survive list recycling.
        @Override public int getItemViewType(int position) { return IGNORE_ITEM_VIEW_TYPE; }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position).view;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.media_rows_page, container, false);
        rowsListView = (ListView) rootView.findViewById(R.id.mediaPage_rowsListView);
        rowsListView.setAdapter(rowsAdapter);
        clearFocusOnTouch(rowsListView);
        return rootView;
    }

    @Override
    protected void onQueryStart() {
        clearErrorText();
    }

    @Override
    protected void onQuerySuccess(List<MediaCollectionFetcher> fetchers) {
        for (MediaRow row : rows) {
            row.cancel();
        }
        rows.clear();
        for (MediaCollectionFetcher fetcher : fetchers) {
            MediaRow row = new MediaRow(fetcher);
            rows.add(row);
            row.loadNextPage();
        }
        rowsAdapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
            setErrorText(getErrorString());
        }
    }

    /**
     * Reloads one row from its first page; an index without a row is ignored.
     */
    public void doRequery(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            rows.get(rowIndex).reload();
        }
    }

    /**
     * Shown when the query gives no rows.
     */
    protected String getErrorString() {
        return context.getString(R.string.mediaPage_empty);
    }

    @Override
    protected RelativeLayout getSpinnerParent() {
        return rootView;
    }

    @Override
    protected RelativeLayout getErrorTextParent() {
        return rootView;
    }

    private class MediaRow {
        private final MediaCollectionFetcher fetcher;
        private final MediaTemplateAdapter adapter = new MediaTemplateAdapter(context);
        private final LinearLayout view;
        private final TextView emptyLabel;
        private final HorizontalScrollView scroller;
        private final GridView grid;
        private final int columnWidth = app.mediaViewWidthPlusGap();
        private EpixLoaderManager.AsyncAction<IMediaCollection> pageAction;
        private int nextPage = 1;
        private boolean hasMore = true;

        MediaRow(MediaCollectionFetcher fetcher) {
            this.fetcher = fetcher;
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);

            TextView title = new TextView(context);
            title.setTextAppearance(context, R.style.page_paragraph);
            title.setText(fetcher.name());
            view.addView(title);

            emptyLabel = new TextView(context);
            emptyLabel.setText(R.string.mediaPage_empty);
            emptyLabel.setVisibility(View.GONE);
            view.addView(emptyLabel);

            // The grid sits in a FrameLayout so it gets an exact width inside the scroller.
            grid = new GridView(context);
            grid.setStretchMode(GridView.NO_STRETCH);
            grid.setColumnWidth(columnWidth);
            grid.setAdapter(adapter);
            FrameLayout gridHolder = new FrameLayout(context);
            gridHolder.addView(grid, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            scroller = new HorizontalScrollView(context) {
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    super.onScrollChanged(l, t, oldl, oldt);
                    if (l + getWidth() >= grid.getWidth() - 2 * columnWidth) {
                        loadNextPage();
                    }
                }
            };
            scroller.setHorizontalScrollBarEnabled(false);
            scroller.addView(gridHolder);
            view.addView(scroller);
            clearFocusOnTouch(grid);
        }

        void cancel() {
            if (pageAction != null) {
                pageAction.invalidateCallback(true);
                pageAction = null;
            }
        }

        void reload() {
            cancel();
            adapter.clearItems();
            nextPage = 1;
            hasMore = true;
            sizeGrid();
            loadNextPage();
        }

        void loadNextPage() {
            if (pageAction != null || !hasMore) {
                return;
            }
            final int page = nextPage;
            pageAction = new EpixLoaderManager.AsyncAction<IMediaCollection>() {
                @Override
                public IMediaCollection doAction() throws Exception {
                    return fetcher.fetch(page, PAGE_SIZE);
                }

                @Override
                public void onActionSuccess(IMediaCollection result) {
                    List<? extends MediaPointer> items = result.mediaContents();
                    int count = items == null ? 0 : items.size();
                    if (count > 0) {
                        adapter.appendItems(items);
                    }
                    nextPage = page + 1;
                    hasMore = fetcher.hasMultiplePages() && count >= PAGE_SIZE;
                    sizeGrid();
                }

                @Override
                public void onActionFail(Exception e) {
                    hasMore = false;
                    sizeGrid();
                    // No result just ends the row; other errors get the usual alert.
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
                    return "MediaRow " + fetcher + " page " + page;
                }
            };
            Tracer.v("loadNextPage(): " + pageAction, Tracer.TT.MEDIA_PAGE);
            doAsync(pageAction);
        }

        /**
         * One column per tile, so the grid is a single row as wide as all its tiles.
         */
        private void sizeGrid() {
            int count = adapter.getCount();
            grid.setNumColumns(Math.max(count, 1));
            grid.getLayoutParams().width = count * columnWidth;
            grid.requestLayout();
            emptyLabel.setVisibility(count == 0 && !hasMore ? View.VISIBLE : View.GONE);
        }
    }
}
