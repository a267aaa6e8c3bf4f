/*
 * Holds an ordered list of MediaPointers and binds each position to a MediaTemplate, reusing a
 * recycled view when the list offers one and calling init to rebind it.
 */
package com.norrivan.epix.parts.media.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.support.Tracer;

import java.util.ArrayList;
import java.util.List;

public class MediaTemplateAdapter extends BaseAdapter {

    private List<MediaPointer> medias = new ArrayList<>();
    private Context context;

	public MediaTemplateAdapter(Context context) {
        this.context = context;
	}

    /**
     * Appends in order, keeping duplicates, and notifies the view so the new cells are requested.
     */
    public void appendItems(List<? extends MediaPointer> medias) {
        this.medias.addAll(medias);
        notifyDataSetChanged();
    }
    public void clearItems() {
        medias.clear();
        notifyDataSetChanged();
    }
	public Object getItem(int position) {
		return medias.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable across clearItems and appendItems.
		return position;
	}

	public int getCount() {
		return medias.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        Tracer.d("getView("+position+"), convertView=" + convertView, Tracer.TT.ADAPTER);
        MediaPointer pointer = medias.get(position);
		MediaTemplate mediaView;

        // The cast assumes every recycled view came from this adapter.
        if (convertView != null) {
            mediaView = (MediaTemplate)convertView;
		} else {
            mediaView = new MediaTemplate(context);
		}
		mediaView.init(pointer);

		return mediaView;
	}
}
