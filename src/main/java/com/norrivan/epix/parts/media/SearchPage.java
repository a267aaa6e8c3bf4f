/*
 * Search screen built on the media rows page: it adds a block of search history controls above the
 * results list and runs a search row for the current posture search term. A posture watcher
 * requeries whenever the term changes. Queries wait until the history has been loaded from shared
 * preferences. doRequery sets queryRequired while history is null, and getHistory runs the
 * deferred requery once it has loaded. Each non-empty search is added to the stored history, which
 * is capped at 20 entries. The latest entries are also sent out as a user attribute.
 */
package com.norrivan.epix.parts.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.parts.media.core.MediaCollectionFetcher;
import com.norrivan.epix.parts.media.core.MediaRowsPage;
import com.norrivan.epix.support.ListUtils;
import com.norrivan.epix.support.StorageUtils;
import com.norrivan.epix.support.Tracer;

import java.util.ArrayList;
import java.util.List;

public class SearchPage  extends MediaRowsPage {

  public static final String SEARCH_PAGE_PREFERENCES_KEY = "SEARCH_PAGE_PREFERENCES_KEY";
  public static final String HISTORY_KEY = "HISTORY_KEY";
  /**
   * Size cap passed to ListUtils.addToList when the stored history is updated.
   */
  private final int HISTORY_MAX_SIZE = 20;
  private final int LAST_SEARCH_QUERIES = 5;
  /**
   * The same array is reused by every query, so slots that the current history does not fill keep
   * the values from earlier queries.
   */
  private String[] last5SearchQueries = new String[LAST_SEARCH_QUERIES];
  private List<String> history;
  private ListView historyListView;
  private SearchView searchView;
  private View searchPageControls;
  /**
   * Starts true so the first history load also runs the page's first query.
   */
  private boolean queryRequired = true;

  /*
   * posture watch
   */
  PostureWatcher postureWatcher = new PostureWatcher() {
    @Override
    public void invoke(Posture posture) {
      // Requeries on the watcher's initial invocation or when the search term was touched; other
      // posture changes are ignored.
      if (initInvoke || posture.searchTerm.wasTouched()) {
        doRequery();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    EpixTagManager.instance().pushData("ScreenName", "Search");
    AppboyManager.instance().logViewedSearchPageEvent();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Watching only between onResume and onPause means that only a visible page reacts to search
    // term changes.
    app.posture().watch(postureWatcher, true);
  }

  @Override
  public void onPause() {
    super.onPause();
    app.posture().unwatch(postureWatcher);
  }

  /**
   * Root view (typically a LinearLayout)
   */
  @Override
  public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    //get the linear layout from the parent
    ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
    LinearLayout childContainer = (LinearLayout) parent.findViewById(R.id.mediaPage_contentContainer);

    //save lastWeight
    View mediaListView = parent.findViewById(R.id.mediaPage_rowsListView);
    LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) mediaListView.getLayoutParams();
    // The rows list's weight is read first so the controls can be sized relative to it.
    float plainWeight = llp1.weight;

    //create the controls layout
    searchPageControls = inflater.inflate(R.layout.search_page_controls, childContainer, false);

    // change weight
    LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) searchPageControls.getLayoutParams();
    llp2.height = 0;
    // Zero height lets the weight set the size. For example, a list weight of 1 gives the controls
    // a weight of 0.75, which is three quarters of the list's share.
    llp2.weight = plainWeight * 0.75f;
    // Index 0 puts the controls ahead of the rows list in the container.
    childContainer.addView(searchPageControls, 0, (ViewGroup.LayoutParams) llp2);

    //setup listener for the clear history button
    View clearButton = parent.findViewById(R.id.clear_search_icon);
    clearButton.setOnClickListener(onClearClicked);

    //clear focus on click
    clearFocusOnTouch(searchPageControls);

    //history list
    historyListView = (ListView) parent.findViewById(R.id.searchPage_controls_historyList);
    historyListView.setOnItemClickListener(onHistoryItemClick);
    clearFocusOnTouch(historyListView);
    // The history list is filled through a posted runnable, and that runnable's getHistory call
    // also loads history and may run the deferred query.
    populateHistoryList();

    //give focus to search field
    if (context.getSupportActionBar() != null) {
      // Only when an action bar exists: the search field in its custom view gets focus and the
      // soft keyboard is requested for it.
      searchView = (SearchView)context.getSupportActionBar().getCustomView().findViewById(R.id.customSearchView);
      TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
      searchText.requestFocus();
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
    }

    return parent;
  }
  /*
   * Load history
   */
  private List<String> getHistory() {
    // Loaded once from preferences and then cached; it is reloaded only after the clear button
    // sets the field back to null.
    if (history == null) {
      history = StorageUtils.getStringListFromStorage(context.getSharedPreferences(SEARCH_PAGE_PREFERENCES_KEY, Context.MODE_PRIVATE), HISTORY_KEY);
    }
    //run a requery that was deferred while history was not loaded
    if (queryRequired) {
      // doQuery clears queryRequired, so this runs the deferred query once and not on every later
      // getHistory call.
      doRequery();
    }
    return history;
  }

  private void addToHistory(String searchTerm) {
    if (history == null) {
      EpixError.trip("search page history should not be null");
    }
    // The list from ListUtils.addToList, capped at HISTORY_MAX_SIZE, is written back under
    // HISTORY_KEY before the list view is rebuilt.
    StorageUtils.addStringListToStorage(context.getSharedPreferences(SEARCH_PAGE_PREFERENCES_KEY, Context.MODE_PRIVATE),HISTORY_KEY, ListUtils.addToList(history, searchTerm, HISTORY_MAX_SIZE));
    populateHistoryList();
  }

  private void populateHistoryList() {
    historyListView.post(new Runnable() {
      @Override
      public void run() {
        historyListView.setAdapter(new StableArrayAdapter(context, R.layout.search_page_history_item, getHistory()));
        // INVISIBLE rather than GONE, so the controls keep their weighted space even when there is
        // no history.
        searchPageControls.setVisibility(history == null || history.size() == 0 ? View.INVISIBLE : View.VISIBLE);
      }
    });
  }

  /*
   * doRequery
   */
  @Override
  public void doRequery() {
    // While history is unloaded the query is only marked as pending; getHistory runs it after
    // loading.
    if (history == null) {
      queryRequired = true;
    } else {
      super.doRequery();
    }
  }

  /*
   * doQuery
   */
  @Override
  protected List<MediaCollectionFetcher> doQuery() throws Exception {
    queryRequired = false;
    Tracer.v("SearchPage loading.. searchTerm=" + app.posture().searchTerm.get(), Tracer.TT.MEDIA_PAGE);
    List<MediaCollectionFetcher> rowCollections = new ArrayList<MediaCollectionFetcher>();

    final String searchTerm = app.posture().searchTerm.get();
    // An empty term returns an empty row list, so no search is made and nothing is added to
    // history.
    if (searchTerm.length() > 0) {
      // The fetcher captures the term as it was when the query ran, so later page fetches keep
      // using that term even if the posture changes.
      MediaCollectionFetcher rowCollection = new MediaCollectionFetcher(null, getString(R.string.searchPage_searchResults)) {
        @Override
        public IMediaCollection fetch(int pageNum, int pageSize) throws Exception {
          return stash().doSearch(searchTerm, pageNum, pageSize);
        }
      };
      rowCollections.add(rowCollection);
      addToHistory(searchTerm);
      EpixTagManager.instance().pushData("event", "Search","Keyword",searchTerm);

      // copy the latest history entries & set attribute
      for (int i = 0; i < LAST_SEARCH_QUERIES && i < history.size(); i++) {
        last5SearchQueries[i] = history.get(i);
      }
      AppboyManager.instance().setLast5SearchQueriesAttribute(last5SearchQueries);
    }

    return rowCollections;
  }

  @Override
  protected String getErrorString() {
    return context.getString(R.string.searchPage_prompt);
  }

  /*
   * listeners
   */
  private View.OnClickListener onClearClicked = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      //clear saved history
      SharedPreferences prefs = context.getSharedPreferences(SEARCH_PAGE_PREFERENCES_KEY, Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      // Writing null under HISTORY_KEY erases the stored history.
      edit.putString(HISTORY_KEY, null);
      edit.commit();

      //remove the text from the searchbar, we clear the whole search term
      app.posture().searchTerm.clear().commit();

      // Setting history to null makes the next getHistory reload it from the now cleared
      // preferences; a requery that arrives in the meantime is deferred.
      history = null;
      populateHistoryList();
    }
  };

  private AdapterView.OnItemClickListener onHistoryItemClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int pos, long id) {
      TextView tv = (TextView)view;
      String historyItemText = tv.getText().toString();
      // Setting the term through the posture, instead of running a query here, lets the watcher
      // run the requery.
      app.posture().searchTerm.set(historyItemText, true).commit();

    }
  };

  private class StableArrayAdapter extends ArrayAdapter<String> {

    public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
      super(context, textViewResourceId, objects);

    }

    @Override
    public long getItemId(int position) {
      String item = getItem(position);
      // The id is the string's hash, so equal history strings get equal ids; this is what
      // hasStableIds below promises.
      return item.hashCode();
    }

    @Override
    public boolean hasStableIds() {
      return true;
    }

  }
}
