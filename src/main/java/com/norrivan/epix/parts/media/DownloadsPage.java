/*
 * Lists the items returned by the stash's download collection in a ListView, with each row drawn
 * by a DownloadsPageRow. While the fragment is resumed, a posture watcher is registered. A
 * downloads change refreshes the adapter, and an online change updates the active activity's
 * action bar. onCreateView must run before the watcher fires, because the watcher uses the adapter
 * that onCreateView creates.
 */
package com.norrivan.epix.parts.media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.model.DownloadMediaItem;

import java.util.ArrayList;

/**
 * Displays all downloads.
 */
public class DownloadsPage extends EpixFragment
{
    /**
     * Created in onCreateView and read by postureWatcher; it is null until the view exists.
     */
    private DownloadMovieAdapter adapter;

    private PostureWatcher postureWatcher = new PostureWatcher()
    {
        @Override
        public void invoke(Posture posture)
        {
            if (posture.notifyDownloadsChange.isDirty())
            {
                adapter.notifyDataSetChanged();
            }

            // activeActivity is read only after hasActiveActivity returns true, so the action bar
            // is updated only when an activity is active.
            if (posture.notifyOnlineChange.isDirty() && app.hasActiveActivity())
            {
                app.activeActivity().epixActionBar.update();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.downloads_page, container, false);

        ArrayList<DownloadMediaItem> movies = (ArrayList) app.stash().getDownloadCollection().getAll();

        adapter = new DownloadMovieAdapter(context, movies);

        ListView list = (ListView) rootView.findViewById(R.id.downloadsPage_list);
        list.setAdapter(adapter);

        return rootView;
    } // end onCreateView()

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with unwatch in onPause, so change notifications reach this page only between
        // onResume and onPause.
        app.posture().watch(postureWatcher);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        app.posture().unwatch(postureWatcher);
    }

    /**
     * Adapter to display a list of movies.
     */
    private class DownloadMovieAdapter extends ArrayAdapter<DownloadMediaItem>
    {
        public DownloadMovieAdapter(Context context, ArrayList<DownloadMediaItem> movies)
        {
            super(context, R.layout.downloads_page_row, movies);
        } // end constructor

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuse view if available, inflate otherwise.
            DownloadsPageRow view = (DownloadsPageRow) convertView;
            if (view == null)
            {
                view = DownloadsPageRow.inflate(getContext(), parent);
            }

            // Bind data to view.
            DownloadMediaItem movie = getItem(position);
            view.setMovie(movie);

            // Return the view.
            return view;
        } // end getView()
    } // end class
}// end class
