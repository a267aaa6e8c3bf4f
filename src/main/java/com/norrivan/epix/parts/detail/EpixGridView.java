package com.norrivan.epix.parts.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrivan.epix.R;
import com.norrivan.epix.model.exceptions.EpixError;

import java.util.ArrayList;
import java.util.List;

/**
 * Like a GridView, but using a ListView to decrease the number or loaded images.
 * 
 * Abstract methods are provided for inflating, populating, and recycling
 * individual item views. The implementation must inflate exactly 1 view
 * from these methods. No need to keep references to the views.
 * 
 * All known items should be set at once via the setItems method.
 * 
 * List rows do their own measurement and layout of the item views.
 */
public abstract class EpixGridView<T> extends ListView implements AbsListView.OnScrollListener, AbsListView.RecyclerListener {
	public static int RowViewCount = 0;
	
	
	/**
	 * A ListView row that itself contains the individual views (aka items)
	 * for each grid column.
	 */
	protected class RowView extends LinearLayout {
		/**
		 * Each cell is 0 wide with weight 1 out of a sum of numCols, so every column gets an equal
		 * share.
		 */
		public RowView(Context context, int numColumns) {
			super(context);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setWeightSum(numColumns);
			// The bottom padding equals the spacing between cells, which separates rows by the
			// same gap as columns.
			this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), itemSpacing);
			for(int i = 0; i < numColumns; ++i) {
				View v = EpixGridView.this.createItemView();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					0, 
					LinearLayout.LayoutParams.WRAP_CONTENT
				);
				lp.weight = 1;
				if(i != 0) {
					// The gap goes only between cells, never before the first.
					lp.leftMargin = itemSpacing;
				}
				this.addView(v, lp);
				// INVISIBLE keeps the cell's space, so a short last row stays aligned with the
				// full rows.
				v.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Populate the items in this row
		 * @param newItems - the data items, must be smaller or equal to the number of items
		 * 	currently in this row
		 */
		public void init(List<T> newItems) {
			final int numCols = this.getChildCount();
			EpixError.verify(newItems.size() <= numCols, "number of items should never exceed number of columns");
			
			for(int i = 0; i < numCols; ++i) {
				View v = this.getChildAt(i);
				// Cleared first so a hidden cell cannot keep a click handler from its previous
				// item.
				v.setOnClickListener(null);
				if(i < newItems.size()) {
					EpixGridView.this.populateItemView(v, newItems.get(i));
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		public void recycle() {
			final int numCols = this.getChildCount();
			for(int i = 0; i < numCols; ++i) {
				EpixGridView.this.recycleItemView(this.getChildAt(i));
			}
		}
	}
	
	/**
	 * The adapter that supplies views
	 */
	private class EpixGridAdapter extends BaseAdapter {
		private List<T> assets;
		private int size = -1;
		private int numCols = -1;
		
		public EpixGridAdapter(List<T> assets, int numCols) {
			this.assets = assets;
			this.numCols = numCols;
			// getView bounds itself by this size, captured once. The list must not change after
			// setItems.
			this.size = assets.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Rows hold several items, so there is no single item per position. Callers must not
			// use this.
			throw new EpixError("getItem() not implemented");
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			// Rows = ceil(items / columns). Example: 7 items in 3 columns gives 3 rows.
			return (int) Math.ceil(((double) assets.size()) / numCols);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// find the assets to use in this position
			int startIndex = position * numCols;
			// Example: 7 items, 3 columns, position 2 gives startIndex 6 and 1 item. The max with
			// 0 guards positions past the end.
			int numColsAvailable = Math.max(Math.min(numCols, (size - startIndex)), 0);
			List<T> targetAssets = new ArrayList<T>(numColsAvailable);
			for(int i = 0; i < numColsAvailable; ++i) {
				int targetIndex = startIndex + i;
				targetAssets.add(assets.get(targetIndex));
			}
			
	        // no recycled row view is available to us from the recycler,
	        // so we create a new one
	        RowView rowView = (RowView) convertView;
	        if(rowView == null) {
	        	// Only RowViews are ever returned, so any convertView is a RowView with numCols
	        	// cells.
	        	rowView = new RowView(getContext(), numCols);
	        }
	        
	        rowView.init(targetAssets);
	        
	        return rowView;
		}
	};
	
	public EpixGridView(Context context) {
		super(context);
		init(null);
	}
	
	public EpixGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public EpixGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	private int numCols = 1;
	private int itemSpacing = 0;
	
	private void init(AttributeSet attrs) {
		setOnScrollListener(this);
		setRecyclerListener(this);
		
		if(attrs != null) {
			// numColumns is read as a literal int first, then as a resource reference, and falls
			// back to 1.
			numCols = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", -1);
			if(numCols == -1) {
				// try to extract the resource reference
				int resourceInt = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "numColumns", -1);
				// if we found the resource id, get the int value from the resources
				if(resourceInt != -1) {
					numCols = getResources().getInteger(resourceInt);
				} else {
					numCols = 1; // out of ideas
				}
			}
			
			// Spacing comes from the first EpixGridView styleable attribute and defaults to 0.
			itemSpacing = (int) getContext().obtainStyledAttributes(attrs, R.styleable.EpixGridView).getDimension(0, 0);
		}
		
		// Selector, dividers and overscroll are removed so the list looks like a plain grid.
		this.setSelector(android.R.color.transparent);
		this.setCacheColorHint(ContextCompat.getColor(getContext(), android.R.color.transparent));
		this.setDivider(null);
		this.setDividerHeight(0);
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.setOverscrollHeader(null);
		this.setOverscrollFooter(null);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * A row leaving the screen recycles each of its cells.
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		((RowView) view).recycle();
	}
	
	/**
	 * Sets the data behind this EpixGridView to an array of objects of the abstract
	 * type T.
	 */
	public void setItems(List<T> assets) {
		// A new adapter replaces all rows. The column count is fixed at this point.
		setAdapter(new EpixGridAdapter(assets, numCols));
	}
	
	/**
	 * Create one view for one item. The view should not be populated
	 * with data here.
	 */
	protected abstract View createItemView();
	
	/**
	 * Reset an item view and allow it to be recycled.
	 */
	protected abstract void recycleItemView(View v);
	
	/**
	 * Set data on an item view.
	 */
	protected abstract void populateItemView(View v, T t);
}
