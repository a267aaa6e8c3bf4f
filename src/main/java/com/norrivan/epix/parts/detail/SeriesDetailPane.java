/*
 * Shows the details of the series held in the app posture's activeSeries. A query fetches the
 * Series from the stash, fills the poster, banner, title, year, rating, genres, Tomatoes score and
 * synopsis, and loads the seasons into a spinner whose selection drives the episodes grid. A
 * posture watcher triggers the requery, so the pane reloads when the active series changes rather
 * than on every resume; it is registered in onResume and removed in onPause. The content area
 * stays hidden from the start of the query until a season is chosen or the series proves to have
 * none. Tapping the poster opens the detail page of the series' next episode when there is one.
 */
package com.norrivan.epix.parts.detail;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.core.ui.QueryFragment;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.model.RottenTomatoesReview;
import com.norrivan.epix.model.Season;
import com.norrivan.epix.model.Series;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.RottenTomatoesView;
import com.norrivan.epix.support.StringUtils;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.ViewUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Query fragment typed on Series that also listens to its own season spinner, so the loaded series
 * and the season choice meet in onItemSelected.
 */
public class SeriesDetailPane extends QueryFragment<Series> implements AdapterView.OnItemSelectedListener {
	private RelativeLayout queryRow;
	private View contentArea;
	private View rootView;
	private View nutshell;
	private View posterRow;
	private ImageView posterImageView;
	private ImageView bannerImageView;
	private TextView titleTextView;
	private TextView yearTextView;
	private TextView ratingTextView;
	private RottenTomatoesView rottenTomatoesView;
	private View rottenTomatoesVrule;
	private TextView genresTextView;
	private TextView descriptionTextView;
	private View comingSoonView;
	private TextView episodesHeaderView;
	private ImageView playoverlay;
	private EpisodesGrid episodesGridView;
	/**
	 * Series from the latest successful query, set just before the spinner gets its adapter so it
	 * is in place when the first selection arrives.
	 */
	private Series currentSeries;
	/**
	 * Season whose episodes the grid shows; null means no selection has been handled yet for the
	 * current series.
	 */
	private Season currentSeason;
	private Spinner seasonSpinner;
	/**
	 * Next episode to open on a poster tap, or null when the series has none, in which case the
	 * tap does nothing.
	 */
	private EpisodePointer nextEpisode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.detail_pane_series, container, false);
		contentArea = rootView.findViewById(R.id.series_detailPane_contentArea);
		queryRow = (RelativeLayout)rootView.findViewById(R.id.series_detailPane_queryRow);
		nutshell = rootView.findViewById(R.id.series_detailPane_nutshell);
		posterRow = rootView.findViewById(R.id.series_detailPane_poster);
		posterImageView = (ImageView)rootView.findViewById(R.id.series_detailPane_poster);
		bannerImageView = (ImageView)rootView.findViewById(R.id.series_detailPane_banner);
		titleTextView = (TextView)rootView.findViewById(R.id.series_detailPane_nutshell_title);
		yearTextView = (TextView)rootView.findViewById(R.id.detailPane_releaseYear);
		ratingTextView = (TextView)rootView.findViewById(R.id.movie_detail_parental_rating);
		rottenTomatoesView = (RottenTomatoesView)rootView.findViewById(R.id.detailPane_rottenTomatoes);
		rottenTomatoesVrule = rootView.findViewById(R.id.detailPane_tomatoVrule);
		genresTextView = (TextView)rootView.findViewById(R.id.series_detailPane_genres);
		descriptionTextView = (TextView)rootView.findViewById(R.id.series_detailPane_synopsis);
		comingSoonView = rootView.findViewById(R.id.series_detailPane_coming_soon);
		episodesHeaderView = (TextView)rootView.findViewById(R.id.series_detailPane_episodes_header);
		episodesGridView = (EpisodesGrid)rootView.findViewById(R.id.series_detailPane_episodes_grid);
		playoverlay = (ImageView) rootView.findViewById(R.id.detailPane_playoverlay);
		
		// A tap changes both the active page and the active media item, then applies the two
		// together with one commit.
		posterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nextEpisode != null) {
					app.posture().activePage.set(new PagePointer(PagePointer.PageType.DETAIL));
					app.posture().activeMediaItem.set(nextEpisode);
					app.posture().commit();
				}
			}
		});
		
		// Lets a long synopsis scroll inside its TextView.
		descriptionTextView.setMovementMethod(new ScrollingMovementMethod());
		// ORs the underline flag into the existing paint flags so the header's other flags are
		// kept.
		episodesHeaderView.setPaintFlags(episodesHeaderView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        seasonSpinner = (Spinner) rootView.findViewById(R.id.series_detailPane_season_spinner);
        seasonSpinner.setOnItemSelectedListener(this);
        
        playoverlay = (ImageView) rootView.findViewById(R.id.series_detailPane_playoverlay);
        return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Tracer.v("onResume()", Tracer.TT.DETAIL_PANE);
		// Recomputes the slider's minimized height each time the nutshell lays out, but only when
		// nothing is playing or the device is in landscape. The height is the poster row's top
		// within the root plus the minimized-peek dimension; for example, a poster top of 300 px
		// and a peek of 60 px give 360 px, so the minimized pane shows everything above the poster
		// plus a strip of it.
		watchLayout(nutshell, new EpixFragment.LayoutWatcher() {
			public boolean onLayout() {
				if (app.posture().activePlayable.isClear() || LayoutUtils.isLandscape(context)) {
					int totalHeightMinimized = ViewUtils.getTopInRoot(rootView,posterRow) + getResources().getDimensionPixelSize(R.dimen.detailPane_minimizedPeek);
					app.detailPaneSlider().setHeight(SliderModel.SlideState.MINIMIZED, totalHeightMinimized);
				}
				return true;
			}
		});
		// Paired with the unwatch in onPause so that a paused pane receives no posture changes.
		app.posture().watch(postureWatcher, true);
	}
	
	@Override
	public void onPause() {
		Tracer.v("onPause()", Tracer.TT.DETAIL_PANE);
		// Unregistered before super.onPause, mirroring the registration made after super.onResume.
		app.posture().unwatch(postureWatcher);
		super.onPause();
	}

	/**
	 * Requeries on an initial invocation (initInvoke) or when activeSeries is dirty, but never
	 * while activeSeries is clear, so this watcher starts no query without a series.
	 */
	PostureWatcher postureWatcher = new PostureWatcher(){
		public void invoke(Posture posture) {
			if ((initInvoke || posture.activeSeries.isDirty()) && !posture.activeSeries.isClear()) {
				doRequery();
			}
		}
	};
	
	/**
	 * Queries start from the posture watcher instead, and only when a series is set.
	 */
	@Override
	protected boolean queryOnResume() {
		return false;
	}

	@Override
	protected RelativeLayout getSpinnerParent() {
		return queryRow;
	}
	
	@Override
	protected RelativeLayout getErrorTextParent() {
		return queryRow;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the spinner's space in the query row, so hiding it does not
	 * shift the row's layout.
	 */
	@Override
	protected int hiddenSpinnerVisibility() {
		return View.INVISIBLE;
	}
	
	@Override
	protected void onQueryStart() {
		// The content stays hidden after success too; only updateEpisodes shows it again, once the
		// spinner reports a selection or the series turns out to have no seasons.
		contentArea.setVisibility(View.INVISIBLE);
		app.imageLoader().cleanImageView(posterImageView);
		app.imageLoader().cleanImageView(bannerImageView);
		clearErrorText();
	}

	@Override
	protected Series doQuery() throws Exception {
		// Looks the Series up in the stash by the value activeSeries holds when the query runs.
		return stash().getSeries(app.posture().activeSeries.get());
	}

	@Override
	protected void onQuerySuccess(Series result) {
		// A result can arrive while the fragment is leaving; its views are then left untouched.
		if( isRemoving() || isDetached() ) return;
		Series series = result;
		// The play overlay and nextEpisode both follow series.nextItem. With a next item the
		// overlay shows and a poster tap opens it; without one the overlay is invisible and the
		// tap does nothing.
		boolean showPlayOverlay = series.nextItem != null ? true : false;
		playoverlay.setVisibility(showPlayOverlay ? View.VISIBLE : View.INVISIBLE);
		nextEpisode = null;
		if (showPlayOverlay) {
			nextEpisode = series.nextItem;
		}
		
		currentSeries = series;
		// Resetting currentSeason before the adapter is swapped makes the next spinner callback
		// count as the first selection for this series, so it jumps to the next item's season.
		currentSeason = null;
		ArrayAdapter<Season> adapter = new ArrayAdapter<Season>(context, android.R.layout.simple_spinner_item, series.seasons);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		seasonSpinner.setAdapter(adapter);
		// An empty season list leaves the spinner with nothing to select, so no selection callback
		// comes; the content is shown here directly, with the coming-soon view in place of
		// episodes.
		if (series.seasons.isEmpty()) {
			updateEpisodes(null);
		}
		app.imageLoader().setImage(posterImageView, getSeasonPoster(series), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri,
					View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Relayouts the play overlay once the poster bitmap is in, since the poster's size
				// can change with it.
				playoverlay.requestLayout();				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		app.imageLoader().setImage(bannerImageView, series.banner);
		titleTextView.setText(series.title);
		yearTextView.setText(series.releaseYears);
		ratingTextView.setText(series.mpaaRating);
		// Genres are shown space-separated; for example, Drama and Crime give "Drama Crime".
		genresTextView.setText(StringUtils.join(series.genres, " "));
		updateTomatoesRating(series.rottenTomatoesReview);
		descriptionTextView.setText(series.description);
	}

	/**
	 * Shows the content area and switches between the episodes grid with its header and the
	 * coming-soon view. Episodes count as present only when currentSeason is set and has at least
	 * one episode, so a season with zero episodes shows coming soon.
	 */
	private void updateEpisodes(Season season) {
		contentArea.setVisibility(View.VISIBLE);
		// do we have any episodes available?
		boolean areEpisodes = currentSeason != null && !currentSeason.episodes.isEmpty();
		// send toggle to appropriate views
		if (areEpisodes) {
			episodesGridView.setItems(currentSeason.episodes);
		}
		ViewUtils.includeInLayout(episodesGridView, areEpisodes);
		ViewUtils.includeInLayout(episodesHeaderView, areEpisodes);
		ViewUtils.includeInLayout(comingSoonView, !areEpisodes);
	}

	@Override
	protected boolean onQueryFail(Exception e) {
		// Every failure shows the same unavailable message; the method returns true only for
		// NoResultException and false for any other exception.
		setErrorText(getResources().getString(R.string.detailPane_series_detailsUnavailable));
		return e instanceof NoResultException;
	}
	
	private void updateTomatoesRating(RottenTomatoesReview rottenTomatoesReview) {
		// Without a review, the Tomatoes view and its divider rule are taken out of the layout
		// together.
		boolean visible = rottenTomatoesReview != null;
		if (visible) {
			rottenTomatoesView.setReview(rottenTomatoesReview);
		}
		ViewUtils.includeInLayout(rottenTomatoesView, visible);
		ViewUtils.includeInLayout(rottenTomatoesVrule, visible);
	}
	
	private String getSeasonPoster(Series series) {
		// Every season gets the series' player poster.
		return series.posterPlayer;
	}

	/**
	 * Example: with seasons S1, S2 and S3 and a next item in S2, the first callback (position 0)
	 * picks S2 and calls setSelection(1). Later callbacks read the season from the adapter
	 * position, so the grid stays on S2.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// currentSeason is null only before the first selection for each loaded series; it is never
		// set back to null here. The first pick is the next item's season, or else the first season. With no
		// seasons and no next item it stays null.
		if (currentSeason == null) {
			if(currentSeries.nextItem != null){
				currentSeason = currentSeries.getSeasonById(currentSeries.nextItem.seasonId);
				seasonSpinner.setSelection(currentSeries.seasons.indexOf(currentSeason));
			}else{
				if(!currentSeries.seasons.isEmpty()){
					currentSeason = currentSeries.seasons.get(0);
					seasonSpinner.setSelection(currentSeries.seasons.indexOf(currentSeason));
				}
			}
		} else {
			// After the first pick, the adapter position alone decides the season.
			currentSeason = (Season) parent.getItemAtPosition(position);
		}
		updateEpisodes(currentSeason);
	}

	/**
	 * Nothing changes when the selection clears; the grid keeps showing the last season.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
