/*
 * A grid of Person items. Each cell inflates the cast item layout, and the grid fills that cell's
 * name and role text views from the person. Recycling a cell needs no cleanup.
 */
package com.norrivan.epix.parts.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.model.Person;

public class CastGrid extends EpixGridView<Person> {

	public CastGrid(Context context) {
		super(context);
	}

	public CastGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CastGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected View createItemView() {
		// Inflated with no parent, so the layout's root attributes are not resolved against a
		// container here.
		return inflate(getContext(), R.layout.detail_pane_cast_item, null);
	}

	@Override
	protected void populateItemView(View convertView, Person item) {

		// Both ids must exist in the item layout, or findViewById returns null and setText fails.
		TextView name = (TextView) convertView.findViewById(R.id.cast_item_name);
		name.setText(item.name);

		TextView role = (TextView) convertView.findViewById(R.id.cast_item_role);
		role.setText(item.role);

	}

	@Override
	protected void recycleItemView(View view) {

	}

}
