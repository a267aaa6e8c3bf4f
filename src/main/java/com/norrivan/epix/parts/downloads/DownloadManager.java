/*
 * Runs movie downloads as an Android service driven by start intents that carry an action and, for
 * most actions, a movie id. Static helpers build and send those intents. onStartCommand loads the
 * download collection off the main thread if it is not loaded yet, then dispatches each action on
 * the main thread to a handler. Each handler looks up the item, checks it with the validator, and
 * creates or finds its DownloadRequest in the shared static map. Each request is tied to its
 * latest start id so the service stops itself only as requests end. Connectivity broadcasts and
 * posture changes revalidate the requests in flight, pausing or cancelling them and showing an
 * alert.
 */
package com.norrivan.epix.parts.downloads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.model.DownloadMovieCollection;
import com.norrivan.epix.model.IMedia;
import com.norrivan.epix.model.MPD;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.OVXAsset;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.model.exceptions.EpixServiceException;
import com.norrivan.epix.parts.media.ReleaseLicenseCommand;
import com.norrivan.epix.parts.player.epixPlayer.players.ovx.OvxFileUtils;
import com.norrivan.epix.parts.player.epixPlayer.players.ovx.WidevineKeysFetcher;
import com.norrivan.epix.support.DateUtils;
import com.norrivan.epix.support.StorageUtils;
import com.norrivan.epix.support.ThreadUtils;
import com.norrivan.epix.support.Tracer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound clients call download(Movie) directly, while every other change arrives as a start
 * command. The wake lock is acquired once per request started in actionDownload and released once
 * in removeCompletedRequest.
 */
public class DownloadManager extends Service {

	private static final String HD_VERSION = "hd";
	private static final String SD_VERSION = "sd";
	private static final String NAMESPACE = "com.norrivan.epix.downloadmanager";
	
	/**
	 * Intents for these actions are built by createIntent and carry PARAM_MOVIE_ID, except restart
	 * and cancel-all, which carry only the action.
	 */
	public static final String ACTION_DOWNLOAD = NAMESPACE + ".action.download";
	public static final String ACTION_RESUME = NAMESPACE + ".action.resume";
	public static final String ACTION_CANCEL_DELETE = NAMESPACE + ".action.cancelDelete";
	public static final String ACTION_PAUSE = NAMESPACE + ".action.pause";
	public static final String ACTION_CANCEL_ALL = NAMESPACE + ".action.cancelAll";
	public static final String ACTION_RESTART_DOWNLOADS = NAMESPACE + ".action.restartDownloads";
	
	private static final String PARAM_MOVIE_ID = "movieId";
	
	/**
	 * Set in onCreate and cleared in onDestroy; bind treats null as "service not running".
	 */
	private static DownloadManager instance;
	/**
	 * Holds one live request per item: createRequest adds the entry and removeCompletedRequest
	 * removes it. Its keys are the set that validateDownloadsInProgress checks and actionCancelAll
	 * tears down.
	 */
	private static Map<DownloadMediaItem, DownloadRequest> requestByMovie = new HashMap<>();
	
	private final IBinder binder = new DownloadManagerBinder();
	private PowerManager.WakeLock wakeLock;
	private DownloadPreferences preferences;
	private DownloadValidator validator;
	
	/**
	 * Revalidates the running requests first. Then, for each downloading item paused by an error,
	 * it re-runs the validator and sends a resume intent if the check now passes, for example once
	 * a connection returns.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			validateDownloadsInProgress();
			for (DownloadMediaItem movie : getCollection().getAllDownloading()) {
				if (movie.isDownloadPausedByError()) {
					DownloadException error = validator.canDownload(movie, getCollection());
					if (error == null) {
						DownloadManager.resume(movie, DownloadManager.this);
					}
				}
			}
		}
	};
	
	/**
	 * Reacts only when the external-memory or mobile-data download setting changed, since those
	 * are what the validator's result can depend on here.
	 */
	public PostureWatcher postureWatcher = new PostureWatcher() {
		@Override
		public void invoke(Posture posture) {
			if (posture.useExternalMemoryForDownloads.isDirty() || posture.useMobileDataForDownloads.isDirty()) {
				validateDownloadsInProgress();
			}
		}
	};
	
	/**
	 * The restart intent is sent only when no instance exists, so binding to an already running
	 * service does not queue the incomplete downloads again.
	 */
	public static void bind(Context context, ServiceConnection connection) {
		// start the service first so incomplete downloads get restarted
		if (DownloadManager.instance == null) {
			restartDownloads(context);
		}
		context.bindService(new Intent(context, DownloadManager.class), connection, Context.BIND_AUTO_CREATE);
	}

	public static void unbind(Context context, ServiceConnection connection) {
		context.unbindService(connection);
	}
	
	private static void restartDownloads(Context context) {
		Intent intent = new Intent(context, DownloadManager.class);
		intent.setAction(ACTION_RESTART_DOWNLOADS);
		context.startService(intent);
	}
	
	private static void download(DownloadMediaItem movie, Context context) {
		Intent intent = createDownloadIntent(movie, context);
		context.startService(intent);
	}
	
	public static void cancelDelete(DownloadMediaItem movie, Context context) {
		Intent intent = createCancelDeleteIntent(movie, context);
		context.startService(intent);
	}

	public static void resume(DownloadMediaItem movie, Context context) {
		Intent intent = createResumeIntent(movie, context);
		context.startService(intent);
	}
	
	public static void pause(DownloadMediaItem movie, Context context) {
		Intent intent = createPauseIntent(movie, context);
		context.startService(intent);
	}	
	
	public static void cancelAll(Context context) {
		Intent intent = new Intent(context, DownloadManager.class);
		intent.setAction(ACTION_CANCEL_ALL);
		context.startService(intent);
	}

	
	private static Intent createDownloadIntent(DownloadMediaItem movie, Context context) {
		return createIntent(ACTION_DOWNLOAD, movie, context);
	}
	
	public static Intent createCancelDeleteIntent(DownloadMediaItem movie, Context context) {
		return createIntent(ACTION_CANCEL_DELETE, movie, context);
	}

	public static Intent createResumeIntent(DownloadMediaItem movie, Context context) {
		return createIntent(ACTION_RESUME, movie, context);
	}
	
	public static Intent createPauseIntent(DownloadMediaItem movie, Context context) {
		return createIntent(ACTION_PAUSE, movie, context);
	}
	
	/**
	 * Only the id travels in the intent, so the handlers can act only on an item already present
	 * in the download collection when the command is processed.
	 */
	private static Intent createIntent(String action, DownloadMediaItem movie, Context context) {
		Intent intent = new Intent(context, DownloadManager.class);
		intent.setAction(action);
		intent.putExtra(PARAM_MOVIE_ID, movie.id);
		return intent;
	}
	
	/**
	 * Silently does nothing for parental-control-restricted titles. Otherwise it chains async
	 * steps: fetch the manifest for the chosen URL, fetch Widevine keys, on key success fetch the
	 * OVX assets, fetch the manifest again with those assets attached, and finally create or reuse
	 * the collection item and send ACTION_DOWNLOAD.
	 */
	public void download(final Movie movie) {
		if (app().isParentalControlRestricted(movie.getEntitlements())) {
			return;
		}

		// The stored HD preference picks which manifest URL, hdUrl or sdUrl, is used for the whole
		// chain.
		String version = DownloadPreferences.getUseHDVersionFromStorage(this.getApplicationContext()) ? HD_VERSION : SD_VERSION;	
		boolean useHD = version == HD_VERSION;
		
		final String url = useHD ? movie.hdUrl : movie.sdUrl;
		
		app().loader().doAsync(new EpixLoaderManager.AsyncAction<MPD>() {

			@Override
			public MPD doAction() throws Exception {
				return app().stash().getMPD(url);
			}
			
			@Override
			public void onActionSuccess(final MPD result) {
				app().loader().doAsync(new EpixLoaderManager.AsyncAction<Integer>() {

					@Override
					public Integer doAction() throws Exception {
						
						WidevineKeysFetcher fetcher = new WidevineKeysFetcher();
						
						// The keys are fetched against the manifest's base URL. The enclosing
						// doAction returns 0 as soon as fetchKeys returns, so the rest of the
						// chain proceeds from the DrmCallback, not from onActionSuccess.
						fetcher.fetchKeys(getBaseContext(), "EPIX", result.getBaseURL(), movie.id, app().stash(), app(), new WidevineKeysFetcher.DrmCallback() {
							
							@Override
							public void success() {
								
								app().loader().doAsync(new EpixLoaderManager.AsyncAction<OVXAsset>() {

									@Override
									public OVXAsset doAction() throws Exception {
										return app().stash().getOVXAssets(movie.id);
									}
									
									@Override
									public void onActionSuccess(OVXAsset result2) {
										final OVXAsset assets = result2;
										
										app().loader().doAsync(new EpixLoaderManager.AsyncAction<MPD>() {
											
											@Override
											public MPD doAction() throws Exception {
												// The manifest is fetched again so the returned
												// object can carry the assets the new item is
												// created from.
												MPD mpd = app().stash().getMPD(url);
												mpd.setOvxAsset(assets);
												return mpd;
											}
											
											@Override
											public void onActionSuccess(MPD result3) {
												String poster = movie.getPoster(IMedia.PosterSize.getOneSizeUp(app().mediaPosterSize));
												
												// An existing item is reused, so a title already in
												// the collection is not created twice. New items use
												// the external directory when the preferences supply
												// one, and isMovieFileExternal records that choice.
												DownloadMediaItem downloadMovie = getCollection().get(movie.id);
												if (downloadMovie == null) {

													File externalDirectory = preferences.getExternalMovieFileDirectory(getApplicationContext());

													downloadMovie = getCollection().create(movie, poster, result3.getOvxAsset(), externalDirectory, result3);
													downloadMovie.setMpd(result3);
													downloadMovie.isMovieFileExternal = externalDirectory != null;
												}
												if (downloadMovie.isDownloading) {
													return;
												}
												if (downloadMovie.isDownloaded()) {
													return;
												}

												// A resumable error keeps the item so it can be
												// retried later; a non-resumable one removes it.
												// Both cases show an alert.
												DownloadException error = validator.canDownload(downloadMovie, getCollection());
												if (error == null) {
													addToDownloads(downloadMovie);
													DownloadManager.download(downloadMovie, DownloadManager.this);
													AppboyManager.instance().logDownloadInitiatedEvent(movie);
												}
												else {
													if (!error.isResumable()) {
														deleteFromDownloads(downloadMovie);
													}
													notifyDownloadError(error, downloadMovie);
												}
											}
										});
										
									}
									
									// Keys were already fetched when this fails, so the DRM
									// license is deleted even when no toast is shown.
									@Override
									public void onActionFail(Exception ex2) {
										if(ex2 instanceof EpixServiceException){
									        Alerts.toast("Cannot download movie. " + ((EpixServiceException)ex2).getBestReadableMessage(), Toast.LENGTH_LONG);
								        }
										
										sendDeleteDRMLicense(movie.key());
										
									}
								});
							}

							@Override
							public void error() {
							}
						});
						
						return 0;
					}
					
					@Override
					public void onActionSuccess(Integer result2) {
					}
				});
			}
		
		});
	}
	
	/**
	 * Checks every item with a live request. A resumable error other than no-connection sends a
	 * pause intent and shows an alert; a resumable no-connection error changes nothing here. A
	 * non-resumable error sends a cancel-delete intent, so the change goes through onStartCommand
	 * like any other command.
	 */
	private void validateDownloadsInProgress() {
		for (DownloadMediaItem movie : requestByMovie.keySet()) {
			DownloadException error = validator.canDownload(movie, getCollection());
			if (error != null) {
				if (error.isResumable()) {
					if (error.isNoConnection() == false) {
						pause(movie, DownloadManager.this);
						notifyDownloadError(error, movie);
					}
				}
				else {
					cancelDelete(movie, DownloadManager.this);
					notifyDownloadError(error, movie);
				}
			}
		}
	}
	
	// called when system constructs service
	@Override
	public void onCreate() {
		super.onCreate();
		
		DownloadManager.instance = this;
		// keeps the CPU running while downloads are in progress
		this.wakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadManager");
		// Reference counting means every acquire in actionDownload must be matched by a release in
		// removeCompletedRequest, and the CPU may sleep only after the last release.
		this.wakeLock.setReferenceCounted(true);
		
		preferences = new DownloadPreferences(app().posture());
		validator = new DownloadValidator(preferences, this);	
		
		// Both listeners are removed again in onDestroy.
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		app().posture().watch(postureWatcher);
		
	}
	
	// called when system detects service no longer needed
	@Override
	public void onDestroy() {
		DownloadManager.instance = null;
		unregisterReceiver(connectivityReceiver);
		app().posture().unwatch(postureWatcher);
	}
	
	
	// called for each start command sent to the service
	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// Loading the collection reads storage, so it runs in the background; the dispatch itself
		// is posted to the main thread. START_REDELIVER_INTENT makes the system redeliver the
		// intent if the process dies before stopSelf is called for this start id.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (!getCollection().isLoaded()) {
					loadFromStorage();
				}
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						String action = intent.getAction();
						String movieId = intent.getStringExtra(PARAM_MOVIE_ID);
						Tracer.d("download service action: " + action + ", movieId: " + movieId, Tracer.TT.DOWNLOADING);
						EpixError.verify(action != null, "expected action to be set for download service command");
						switch (action) {
						case ACTION_RESTART_DOWNLOADS: actionRestartDownloads(startId); break;
						case ACTION_DOWNLOAD: 
							verifyMovieIdSetForAction(action, movieId);
							actionDownload(movieId, startId);
							break;
						case ACTION_RESUME: 
							verifyMovieIdSetForAction(action, movieId);
							actionResume(movieId, startId); 
							break;
						case ACTION_CANCEL_DELETE: 
							verifyMovieIdSetForAction(action, movieId);
							actionCancelDelete(movieId, startId); 
							break;
						case ACTION_PAUSE: 
							verifyMovieIdSetForAction(action, movieId);
							actionPause(movieId, startId); 
							break;
						// Cancel-all is not tied to this start id; the ids of the cancelled
						// requests are stopped through their onCancel callbacks.
						case ACTION_CANCEL_ALL: actionCancelAll(); break;
						default: break;
						}
					}
				});
				return null;
			}
		}.execute();
		return Service.START_REDELIVER_INTENT;
	}
	
	private void verifyMovieIdSetForAction(String action, String movieId) {
		EpixError.verify(movieId != null, "expected movie id to be set for download service command: " + action);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Only a newly added item is processed. The +1 turns a daysBetween result of 0 into 1 day, and
	 * a result of 2 into 3. If saving fails, the add is rolled back by removing the item and
	 * clearing its preferences before the error is tripped.
	 */
	private void addToDownloads(DownloadMediaItem movie) {
		boolean added = getCollection().add(movie);
		if (added) {
			// calculate days until expiration
			int expireDays = DateUtils.daysBetween(movie.expires, DateUtils.currentDateUTC()) + 1;
			movie.updateDaysExpiresIn(expireDays);
			
			try {
				getCollection().save();
			}
			catch (IOException e) {
				getCollection().remove(movie);
				StorageUtils.clearSharedPreferences(movie);
				EpixError.trip(e);
			}
			movie.createDirectory();
			Tracer.d("added movie to downloads: " + String.valueOf(movie), Tracer.TT.DOWNLOADING);
		}
	}
	
	/**
	 * Sends a fresh download intent for each incomplete item that is not downloading. It then
	 * stops its own start id, because this command owns no request.
	 */
	private void actionRestartDownloads(int startId) {
		List<DownloadMediaItem> movies = getCollection().getAllIncompleteDownloads();
		for (DownloadMediaItem movie : movies) {
			if (movie.isDownloading == false) {
				DownloadManager.download(movie, this);
			}
		}
		stopSelf(startId);
	}
	
	/**
	 * Skips missing, active, finished or expired items. A passing item must not already have a
	 * request. It gets a new request tied to this start id and one wake-lock acquire, then starts,
	 * and listeners are told the download set changed. A failing item is handled like the error
	 * case in download(Movie).
	 */
	private void actionDownload(String movieId, int startId) {
		DownloadMediaItem movie = getCollection().get(movieId);
		if (movie == null || movie.isDownloading || movie.isDownloaded() || movie.isExpired()) {
			Tracer.d("movie is already downloading, downloaded, or does not exist: " + movieId + ", " + movie, Tracer.TT.DOWNLOADING);
			stopSelf(startId);
			return;
		}
		DownloadException error = validator.canDownload(movie, getCollection());
		if (error == null) {
			DownloadRequest request = getRequest(movie);
			EpixError.verify(request == null, "download request should not exist for new download: " + movie);
			request = createRequest(movie);
			updateRequestStartId(request, startId);
			this.wakeLock.acquire();
			request.download();
			notifyDownloadsChange();
			notifyDownloadStart(movie);
		}
		else {
			if (!error.isResumable()) {
				deleteFromDownloads(movie);
			}
			notifyDownloadError(error, movie);
			stopSelf(startId);
		}
	}
	
	/**
	 * Only paused, unfinished items can be resumed. If validation passes but no live request
	 * exists in the map, there is nothing to resume, so the start id is just stopped.
	 */
	private void actionResume(String movieId, int startId) {
		DownloadMediaItem movie = getCollection().get(movieId);
		if (movie == null || !movie.isDownloadPaused() || movie.isDownloaded()) {
			Tracer.d("movie download already resumed, downloaded, or does not exist: " + movieId + ", " + movie, Tracer.TT.DOWNLOADING);
			stopSelf(startId);
			return;
		}
		DownloadException error = validator.canDownload(movie, getCollection());
		if (error == null) {
			DownloadRequest request = getRequest(movie);
			if (request == null) {
				stopSelf(startId);
			}
			else {
				updateRequestStartId(request, startId);
				request.resume();
			}
		}
		else {
			if (!error.isResumable()) {
				deleteFromDownloads(movie);
			}
			notifyDownloadError(error, movie);
			stopSelf(startId);
		}
	}
	
	/**
	 * Pausing needs a live request. Without one, the command only stops its start id.
	 */
	private void actionPause(String movieId, int startId) {
		DownloadMediaItem movie = getCollection().get(movieId);
		if (movie == null || movie.isDownloadPaused() || movie.isDownloaded()) {
			Tracer.d("movie download already paused, downloaded, or does not exist: " + movieId + ", " + movie, Tracer.TT.DOWNLOADING);
			stopSelf(startId);
			return;
		}
		DownloadRequest request = getRequest(movie);
		if (request == null) {
			stopSelf(startId);
		}
		else {
			updateRequestStartId(request, startId);
			request.pause();
		}
	}

	/**
	 * With a live request, cancel() leads to onCancel, which deletes the item and stops the
	 * request's start id. Without one, the item is deleted here directly. In both cases a
	 * ReleaseLicenseCommand runs for the item.
	 */
	private void actionCancelDelete(String movieId, int startId) {
		DownloadMediaItem movie = getCollection().get(movieId);
		if (movie == null) {
			Tracer.d("movie download already cancelled, deleted, or does not exist: " + movieId, Tracer.TT.DOWNLOADING);
			stopSelf(startId);
			return;
		}
		DownloadRequest request = getRequest(movie);
		if (request == null) {
			deleteFromDownloads(movie);
			stopSelf(startId);
		}
		else {
			updateRequestStartId(request, startId);
			request.cancel();
		}
		if(movie != null) {
			new ReleaseLicenseCommand(movie, getBaseContext()).execute();
		}
	}
	
	/**
	 * The map is copied first because request.cancel() fires onCancel, which removes entries from
	 * requestByMovie while this background loop runs. Only items with a live request are
	 * cancelled, and the collection is saved once at the end.
	 */
	private void actionCancelAll() {
		final Map<DownloadMediaItem, DownloadRequest> requests = new HashMap<>(requestByMovie);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for (Map.Entry<DownloadMediaItem, DownloadRequest> pair : requests.entrySet()) {
					DownloadMediaItem movie = pair.getKey();
					getCollection().remove(movie);
					movie.delete();
					sendDeleteDRMLicense(movie.id);
					StorageUtils.clearSharedPreferences(movie);
					DownloadRequest request = pair.getValue();
					request.cancel();
				}
				notifyDownloadsChange();
				try {
					getCollection().save();
				}
				catch(IOException e) {
					EpixError.trip(e);
				}
				return null;
			}
		}.execute();
	}
		
	/**
	 * Reads movies.xml from the downloads directory. A read failure is tripped as an error, and
	 * the log line still runs afterwards.
	 */
	private void loadFromStorage() {
		File directory = preferences.getDownloadsDirectory(this);
		File file = new File(directory, "movies.xml");
		try {
			getCollection().load(file);
		} catch (IOException e) {
			EpixError.trip(e);
		}
		Tracer.d("loaded movie downloads from storage", Tracer.TT.DOWNLOADING);
	}
	
	private DownloadRequest getRequest(DownloadMediaItem movie) {
		return requestByMovie.get(movie);
	}
	
	/**
	 * The listener closes over this item, request and notification. onComplete acts only once the
	 * item reports downloaded. A resumable onError pauses the request with the exception and keeps
	 * it in the map; any other error deletes the item and drops the request. onSizeFound
	 * revalidates and saves off the main thread.
	 */
	private DownloadRequest createRequest(final DownloadMediaItem movie) {
		final DownloadNotification notification = new DownloadNotification(movie, this);
		final DownloadRequest request = new DownloadRequest(movie, notification, this);
		
		request.setListener(new DownloadRequest.IListener() {
			@Override
			public void onComplete() {
				if (movie.isDownloaded()) {
					Tracer.d("download complete: " + String.valueOf(movie), Tracer.TT.DOWNLOADING);
					removeCompletedRequest(request, movie);
					notifyDownloadComplete(movie);
					sendDownloadCompleted(movie.id);
					AppboyManager.instance().logDownloadCompleteEvent(movie);
				}
			}
			
			@Override
			public void onError(DownloadException ex) {
				Tracer.d("download error: " + String.valueOf(movie) + ", " + ex, Tracer.TT.DOWNLOADING);
				if (ex != null && ex.isResumable()) {
					request.pause(ex);
				}
				else {
					notification.error();
					deleteFromDownloads(movie);
					removeCompletedRequest(request, movie);
				}
				notifyDownloadError(ex, movie);
			}

			@Override
			public void onCancel() {
				Tracer.d("download cancel: " + String.valueOf(movie), Tracer.TT.DOWNLOADING);
				deleteFromDownloads(movie);
				removeCompletedRequest(request, movie);
			}
			
			@Override
			public void onSizeFound() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						validateDownloadsInProgress();
						try {
							getCollection().save();
						}
						catch(IOException e) {
							EpixError.trip(e);
						}
						Tracer.d("saved movie download size: " + String.valueOf(movie), Tracer.TT.DOWNLOADING);
						return null;
					}
				}.execute();
			}
		});
		
		// The request is registered before it is returned, so getRequest finds it for later pause,
		// resume and cancel commands.
		requestByMovie.put(movie, request);
		
		return request;
	}
	

	/**
	 * The DRM license delete, file deletion, change broadcast and save happen only when the item
	 * was actually in the collection, so repeated deletes of the same item do that work once.
	 */
	private void deleteFromDownloads(final DownloadMediaItem movie) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				boolean removed = getCollection().remove(movie);
				// clear preferences even if the movie was not in the collection
				StorageUtils.clearSharedPreferences(movie);
				if (removed) {
					sendDeleteDRMLicense(movie.id);
					movie.delete();
					notifyDownloadsChange();
					try {
						getCollection().save();
					}
					catch (IOException e) {
						EpixError.trip(e);
					}
					Tracer.d("deleted movie download from storage: " + String.valueOf(movie), Tracer.TT.DOWNLOADING);
				}
				return null;
			}
		}.execute();		
	}

	/**
	 * Each request keeps only its newest start id. When the request was started with id 3 and a
	 * pause arrives with id 5, stopSelf(3) is called and the request then holds 5. Because
	 * stopSelf(int) stops the service only when given the most recent start id, this never stops
	 * it early.
	 */
	private void updateRequestStartId(DownloadRequest request, int startId) {
		if (request.isStartIdSet()) {	
			stopSelf(request.startId);
		}
		request.startId = startId;
	}
	
	/**
	 * Undoes what actionDownload set up: one wake-lock release and a stop for the start id the
	 * request last held.
	 */
	private void removeCompletedRequest(DownloadRequest request, DownloadMediaItem movie) {
		request.cleanup();
		requestByMovie.remove(movie);
		this.wakeLock.release();
		stopSelf(request.startId);
	}
	
	// broadcast
	private void notifyDownloadsChange() {
		app().posture().notifyDownloadsChange.post().commit();
	}
	
	private void notifyDownloadStart(DownloadMediaItem movie) {
		if (isActiveMovie(movie)) {
			Alerts.toast(app().safeGetString(R.string.download_started));
		}
	}
	
	/**
	 * expireDays is computed as in addToDownloads and also picks the plural form, so a result of 1
	 * uses the singular string.
	 */
	private void notifyDownloadComplete(DownloadMediaItem movie) {
		if (isActiveMovie(movie)) {
			int expireDays = DateUtils.daysBetween(movie.expires, DateUtils.currentDateUTC()) + 1;
			Alerts.toast(getResources().getQuantityString(R.plurals.download_completeExpiry, expireDays, expireDays));
		}
	}
	
	/**
	 * The checks run in order, so an error flagged as both limit-reached and no-connection shows
	 * the limit text. A null exception gets the default text and, like any non-resumable error,
	 * also drops the DRM license.
	 */
	private void notifyDownloadError(DownloadException ex, DownloadMediaItem movie) {
		String errorText;
		if (ex == null) {
			errorText = app().safeGetString(R.string.error_download_default, movie.title);
		}
		else if (ex.isLimitReached()) {
			errorText = app().safeGetString(R.string.error_download_limitReached, movie.title);
		}
		else if (ex.isNoConnection()) {
			errorText = app().safeGetString(R.string.error_download_connectivity);
		}
		else if (ex.isOutOfSpace()) {
			errorText = app().safeGetString(R.string.error_download_memory);
		}
		else if (ex.isNoWifiConnection()) {
			errorText = app().safeGetString(R.string.error_download_noWifi);
		}
		else {
			errorText = app().safeGetString(R.string.error_download_default, movie.title);
		}
		
		if(ex == null || !ex.isResumable()){
			sendDeleteDRMLicense(movie.id);
		}
		Alerts.showInfoAlert(app().safeGetString(R.string.error_download_header), errorText, null);
	}
		
	
	/**
	 * Reports the finished download to the service through the stash; a failure leaves the local
	 * download unchanged.
	 */
	private void sendDownloadCompleted(final String movieId) {
		app().loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
			
			@Override
			public void doThrowawayAction() throws Exception {
				EpixApp.instance().stash().downloadCompleted(movieId);
			}
			
			@Override
			public void onActionSuccess(Integer result2) {
				Tracer.d("sent download completed", Tracer.TT.DOWNLOADING);
			}
			
			@Override
			public void onActionFail(Exception ex) {
				// swallowed exception
			}
		});
	}
	
	/**
	 * Removes the locally stored key set id first, then asks the service to delete the license.
	 */
	private void sendDeleteDRMLicense(final String movieId) {
		app().loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {
			
			@Override
			public void doThrowawayAction() throws Exception {
				OvxFileUtils.deleteKeySetId(EpixApp.instance().getApplicationContext(), movieId, new DownloadPreferences(app().posture()));
				app().stash().deleteDRMLicense(movieId);
			}
			
			@Override
			public void onActionSuccess(Integer result2) {
				Tracer.d("sent delete DRM License", Tracer.TT.DOWNLOADING);
			}
		});
	}
	
	private DownloadMovieCollection getCollection() {
		return app().stash().getDownloadCollection();
	}
	
	/**
	 * Toasts are shown only for the item the user is viewing. A match is either equality with the
	 * pointer or the item's shortName equal to the pointer's id.
	 */
	private boolean isActiveMovie(DownloadMediaItem movie) {
		MediaItemPointer activeItem = app().posture().activeMediaItem.get();
		if (activeItem == null) {
			return false;
		}
		return movie.equals(activeItem) || movie.shortName.equals(activeItem.id);
	}

	private EpixApp app() {
		return (EpixApp) getApplication();
	}
	
	/**
	 * Gives bound clients the running service instance, so they can call download(Movie) on it
	 * directly.
	 */
	public class DownloadManagerBinder extends Binder{
		public DownloadManager getService() {
			return DownloadManager.this;
		}
	}
}
