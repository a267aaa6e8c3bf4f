/*
 * Shows each fetcher of the query as its own horizontally scrolling row inside a vertical
 * ListView. onQuerySuccess cancels and drops the old rows, builds a MediaRow per fetcher and
 * starts each row's MediaPager. The list adapter hands back the view each row built for itself.
 * After each page a row sizes its GridView to a single line of tiles. Its scroller asks the pager
 * for the next page as the visible end nears the end of the grid. doRequery lets a subclass reload
 * a single row.
 */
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
import com.norrivan.epix.core.ui.QueryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows, one per fetcher of the query. Each row is a titled, horizontally
 * scrolling strip of MediaTemplate tiles that loads its next page when scrolled near its end.
 */
public abstract class MediaRowsPage extends QueryFragment<List<MediaCollectionFetcher>> {
    /**
     * Tiles per page for each row's pager.
     */
    protected static final int PAGE_SIZE = 20;

    private RelativeLayout rootView;
    protected ListView rowsListView;
    /**
     * One entry per fetcher, in query order; a list position is also the index used by doRequery.
     */
    private List<MediaRow> rows = new ArrayList<>();

    private BaseAdapter rowsAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Each row keeps its own view, so its loaded tiles survive list recycling.
        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each position always gets back the same view that its
            // MediaRow built.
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
        // Cancelling the old pagers stops their pending pages from resizing grids that are no
        // longer shown.
        for (MediaRow row : rows) {
            row.cancel();
        }
        rows.clear();
        for (MediaCollectionFetcher fetcher : fetchers) {
            MediaRow row = new MediaRow(fetcher);
            rows.add(row);
            // Every row starts loading at once, whether it is on screen or not.
            row.reload();
        }
        rowsAdapter.notifyDataSetChanged();
        // This text covers only a query with no fetchers; a row whose fetcher returns nothing
        // shows its own emptyLabel instead.
        if (rows.isEmpty()) {
            setErrorText(getErrorString());
        }
    }

    /**
     * Reloads one row from its first page; an index without a row is ignored.
     */
    public void doRequery(int rowIndex) {
        // Indexes outside the current rows do nothing, so a stale index after a new query cannot
        // throw.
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

    /**
     * One row: a title, a label shown only when paging ends with no tiles, and a one-line grid of
     * tiles inside a HorizontalScrollView. The pager's change callback resizes the grid after each
     * page.
     */
    private class MediaRow {
        private final MediaCollectionFetcher fetcher;
        private final MediaTemplateAdapter adapter = new MediaTemplateAdapter(context);
        private final MediaPager pager;
        private final LinearLayout view;
        private final TextView emptyLabel;
        private final GridView grid;
        /**
         * Width of one tile plus its gap; it sets both the grid's column width and the scroll
         * threshold.
         */
        private final int columnWidth = app.mediaViewWidthPlusGap();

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
            // Without stretching every column is exactly columnWidth, so the width that sizeGrid
            // computes matches the content.
            grid.setStretchMode(GridView.NO_STRETCH);
            grid.setColumnWidth(columnWidth);
            grid.setAdapter(adapter);
            FrameLayout gridHolder = new FrameLayout(context);
            // The width starts at 0 and sizeGrid replaces it as tiles arrive.
            gridHolder.addView(grid, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            HorizontalScrollView scroller = new HorizontalScrollView(context) {
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    super.onScrollChanged(l, t, oldl, oldt);
                    // Loads when the right edge of the visible area comes within two columns of
                    // the grid's end. Example: with columnWidth 200, a 2000-wide grid and a
                    // 1080-wide scroller, scrolling to l = 520 gives 1600 >= 1600, which requests
                    // the next page.
                    if (l + getWidth() >= grid.getWidth() - 2 * columnWidth) {
                        pager.loadNextPage();
                    }
                }
            };
            scroller.setHorizontalScrollBarEnabled(false);
            scroller.addView(gridHolder);
            view.addView(scroller);
            clearFocusOnTouch(grid);

            // The scroller reads pager only when it scrolls, which happens after this assignment
            // has run.
            pager = new MediaPager(MediaRowsPage.this, adapter, PAGE_SIZE, new Runnable() {
                @Override
                public void run() {
                    sizeGrid();
                }
            });
        }

        void cancel() {
            pager.cancel();
        }

        void reload() {
            pager.start(fetcher);
        }

        /**
         * One column per tile, so the grid is a single row as wide as all its tiles.
         */
        private void sizeGrid() {
            int count = adapter.getCount();
            // At least one column even when empty, while the width is then 0; for example, 7 tiles
            // at 200 give 7 columns and a width of 1400.
            grid.setNumColumns(Math.max(count, 1));
            grid.getLayoutParams().width = count * columnWidth;
            grid.requestLayout();
            // The empty label also appears when a failed first page ends paging.
            emptyLabel.setVisibility(pager.isEmptyAndDone() ? View.VISIBLE : View.GONE);
        }
    }
}
