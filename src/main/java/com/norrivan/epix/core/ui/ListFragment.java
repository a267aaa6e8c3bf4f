/*
 * Shows a header and a list of menu entries loaded through the inherited query flow, and turns a
 * tap on an entry into navigation. onCreateView wires up the list, the spinner container and the
 * header. onQuerySuccess feeds the query result into a SelectionAdapter, and each row's click
 * handler moves the active page to the tapped entry's page pointer. The loading spinner and the
 * error text share one container.
 */
package com.norrivan.epix.core.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.parts.menu.core.IMenuItem;
import com.norrivan.epix.parts.menu.core.PagePointerMenuItem;
import com.norrivan.epix.support.EpixAdapter;

import java.util.List;

abstract public class ListFragment extends QueryFragment {
    /**
     * Must be set before onCreateView runs, because it is copied into the header only at inflation
     * time.
     */
    public String headerText;

    ListView selectionList;
    RelativeLayout spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);

        selectionList = (ListView) rootView.findViewById(R.id.selection_list);
        spinner = (RelativeLayout) rootView.findViewById(R.id.browse_spinner);
        EpixTextView sh = (EpixTextView) rootView.findViewById(R.id.browse_page_header);
        sh.setText(headerText);

        return rootView;
    }

    @Override
    protected void onQuerySuccess(Object result)  {
        // The result is expected to be a list of IMenuItem. A null result leaves the current
        // adapter in place.
        showMenuItems((List)result);
    }

    private void showMenuItems(List data) {
        if (data != null) {
            selectionList.setAdapter(new SelectionAdapter(data));
        }
    }

    @Override
    protected RelativeLayout getSpinnerParent() {
        return spinner;
    }

    @Override
    protected RelativeLayout getErrorTextParent() {
        // Errors are shown in the same container as the loading spinner.
        return spinner;
    }

    public class SelectionAdapter extends EpixAdapter<IMenuItem> {

        public SelectionAdapter(List<IMenuItem> data) {
            super(ListFragment.this.context, data);
        }

        public View provideView(IMenuItem selectionItem, View view) {
            TextView selectionItemView = (TextView) view;

            // A recycled row is reused only when its tag is this very item, compared by reference.
            // Rows for any other item are inflated anew rather than rebound.
            if (selectionItemView == null || selectionItemView.getTag() != selectionItem) {
                // Inflate a new view from the XML layout
                selectionItemView = (TextView) LayoutInflater.from(ListFragment.this.context).inflate(R.layout.nav_menu_item, null);
                selectionItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_appboy_ic_chevron_right_white, 0);
                Drawable[] drawables = selectionItemView.getCompoundDrawables();
                for (int i = 0; i < drawables.length; i++) {
                    if (drawables[i] != null) {
                        // Tints each non-null compound drawable, here the right chevron, by
                        // multiplying it with the menu header colour.
                        drawables[i].setColorFilter(ContextCompat.getColor(ListFragment.this.context, R.color.menu_header), PorterDuff.Mode.MULTIPLY);
                    }
                }

                selectionItemView.setText(selectionItem.getLabel());

                selectionItemView.setClickable(true);
                selectionItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read from the tag at click time. The cast below means every
                        // entry is expected to be a PagePointerMenuItem.
                        IMenuItem menuItem = (IMenuItem)v.getTag();
                        // Do a soft click on the page pointer
                        app.posture().activePage.set(((PagePointerMenuItem)menuItem).pagePointer, true);
                        app.posture().clearFocus();
                        app.posture().commit();
                        app.posture().activePrimaryNav.touch();
                    }
                });
                // The tag serves both as the reuse key checked above and as the item the click
                // handler acts on.
                selectionItemView.setTag(selectionItem);
            }

            return selectionItemView;
        }
    }
}
