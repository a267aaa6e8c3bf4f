/*
 * Lets the user choose alphabetical or chronological queue sorting by tapping one of two images.
 * The view marks the currently stored sort method with its active image. A tap writes the chosen
 * method into the shared posture state and clears the active dialog in a single commit.
 */
package com.norrivan.epix.parts.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.parts.media.QueueSortMethod;

/**
 * The dialog fragment that controls sorting the queue items.
 */
public class QueueSortDialog extends EpixDialogFragment {

	// Used to handle the on click events for this dialog fragment.
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The new sort method we will change to.
			QueueSortMethod targetMethod = null;

			// The tapped image's view id identifies the choice, so one listener serves both
			// images.
			switch (v.getId()) {
			case R.id.queueSortDialog_alphabetical:
				targetMethod = QueueSortMethod.ALPHABETICAL;
				break;
			case R.id.queueSortDialog_chronological:
				targetMethod = QueueSortMethod.CHRONOLOGICAL;
				break;
			}

			// Set our posture change.
			app.posture().queueSortMethod.set(targetMethod);
			// Clearing the dialog and setting the sort method go out together in the commit below.
			app.posture().activeDialog.clear();
			app.posture().commit();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove the title bar from the dialog -- not needed since we have an image.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass view is discarded; this layout is the dialog content.
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated without a parent; the dialog attaches the returned root.
		View root = inflater.inflate(R.layout.dialog_queue_sort, null);

		ImageView alphabeticalView = (ImageView)root.findViewById(R.id.queueSortDialog_alphabetical);
		ImageView chronologicalView = (ImageView)root.findViewById(R.id.queueSortDialog_chronological);

		// show the active image for the icon of the selected sort method.
		QueueSortMethod activeSort = app.posture().queueSortMethod.get();

		// Only the selected method's image is swapped to its active drawable; the other keeps its
		// image from the layout.
		switch (activeSort) {
		case ALPHABETICAL:
			alphabeticalView.setImageResource(R.drawable.a_to_z_active);
			break;
		case CHRONOLOGICAL:
			chronologicalView.setImageResource(R.drawable.date_added_active);
			break;
		}

		// Both images share the listener declared above.
		alphabeticalView.setOnClickListener(onClickListener);
		chronologicalView.setOnClickListener(onClickListener);

		return root;
	}
}
