package com.norrivan.epix.parts.media;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrivan.epix.R;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.parts.media.core.CatalogMediaPage;
import com.norrivan.epix.support.LayoutUtils;

import java.util.List;

/**
 * A catalog media page shown as a modal.
 */
public class ModalMediaPage extends CatalogMediaPage
{
    @Override
    protected List<MediaCollectionPointer> getMediaCollectionPointers() { return null; }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The super call builds rowsListView, which must exist before it is moved below. Its
        // returned view is not used.
        super.onCreateView(inflater, container, savedInstanceState);

        // we need to make this a modal, thus center the list view vertically
        LayoutUtils.removeFromParent(rowsListView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        rowsListView.setLayoutParams(lp);

        // Inflating with no root means the list's own layout params, set above, decide its size
        // and centering in this pane.
        ViewGroup modalPage = (ViewGroup) inflater.inflate(R.layout.stills_pane, null);
        modalPage.addView(rowsListView);
        clearFocusOnTouch(modalPage);
        return modalPage;
    }

}
