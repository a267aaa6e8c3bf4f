package com.norrivan.epix.parts.media;

import static com.norrivan.epix.AppUnderTest.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.parts.menu.core.PagePointer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me page's queue row, signed in, as the queue changes. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    @After
    public void tearDown() {
        finish();
    }

    @Test
    public void queueRowReloadsWhenTheQueueChanges() throws Exception {
        final EpixActivity activity = start();
        settle(() -> fragment(activity, "FRAG_PAGE") instanceof LandingPage);
        signIn("northcable");
        EpixApp app = EpixApp.instance();
        app.posture().activePage.set(new PagePointer(PagePointer.PageType.ME)).commit();
        settle(() -> fragment(activity, "FRAG_PAGE") instanceof MePage && rowTiles(activity, 1) != null);
        final int queued = rowTiles(activity, 0).getCount();

        app.stash().addToQueue(new MediaItemPointer("110"));
        settle(() -> rowTiles(activity, 0).getCount() == queued + 1);
        assertEquals(queued + 1, rowTiles(activity, 0).getCount());
        boolean found = false;
        for (int i = 0; i < queued + 1; i++) {
            found |= "110".equals(((MediaItemPointer) rowTiles(activity, 0).getAdapter().getItem(i)).id);
        }
        assertTrue(found);
    }

    /** The tiles of row i (0: queue, 1: history), or null before the rows are there. */
    private static GridView rowTiles(EpixActivity activity, int i) {
        ListView rows = (ListView) fragment(activity, "FRAG_PAGE").getView().findViewById(R.id.mediaPage_rowsListView);
        if (rows.getAdapter().getCount() <= i) return null;
        LinearLayout row = (LinearLayout) rows.getAdapter().getView(i, null, rows);
        return (GridView) ((ViewGroup) ((HorizontalScrollView) row.getChildAt(2)).getChildAt(0)).getChildAt(0);
    }
}
