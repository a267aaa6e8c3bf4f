/*
 * Turns errors and messages into alerts and toasts on whichever activity is currently active.
 * Loader errors go one of three ways: to the sign-in prompt, to a queued update-app modal, or to
 * alertError, which maps known exception types to a title, a message and, for lost network, a
 * retry callback. Alerts are shown by publishing dialog arguments as the posture's active dialog.
 * Both toast methods reuse one lazily built Toast. showInfoAlert, hideAlert and the toast methods
 * do nothing when no activity is active.
 */
package com.norrivan.epix.core;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.model.DownloadMovieCollection;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.model.exceptions.epix.EntitledException;
import com.norrivan.epix.model.exceptions.epix.MSODenyException;
import com.norrivan.epix.model.exceptions.epix.ParentalControlsException;
import com.norrivan.epix.model.exceptions.epix.UpdateAppException;
import com.norrivan.epix.model.exceptions.generic.BadNetworkException;
import com.norrivan.epix.model.exceptions.generic.NoNetworkException;
import com.norrivan.epix.parts.modals.ModalPageType;
import com.norrivan.epix.parts.player.PlayerException;
import com.norrivan.epix.support.ICallback;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.Tracer.TT;

public class Alerts {
	private static EpixApp app() {
		return EpixApp.instance();
	}

	private static EpixActivity activity() {
		return app().activeActivity();
	}

	private static boolean noActivity() {
		return activity() == null;
	}

	/**
	 * alerts a loader error
	 */
	public static void alertLoaderError(Exception e) {
		// Every loader error is logged first, whichever branch then handles it.
		Tracer.w(e, TT.ERROR);
		if (e instanceof AuthException) {
			if (app().hasActiveActivity()) {
				activity().promptSignIn();
			}
		} else if (e instanceof UpdateAppException) {
			// The update prompt is queued as the next modal page rather than shown now, and this
			// branch does not check for an active activity.
			app().posture().queueNextModalPage(ModalPageType.UPDATE_APP);
		} else {
			// Types that alertError(Throwable) does not map are dropped there without any alert.
			alertError(e);
		}
	}

	public static void alertError(int stringRIdErrorMsg) {
		if (noActivity()) {
			return;
		}
		// The resource id is resolved against the active activity, which was just checked to
		// exist.
		String message = activity().getResources().getString(
				stringRIdErrorMsg);
		alertError(message);
	}

	public static void alertError(String errorMessage) {
		if (noActivity())
			return;
		String errTitle = activity().getResources()
				.getString(R.string.error_somethingWentWrong);
		showInfoAlert(errTitle, errorMessage, null);
	}
	
	public static void playbackError(String errorMessage) {
		if (noActivity())
			return;
		// Playback errors get an empty title, so only the message is shown.
		String errTitle = "";
		showInfoAlert(errTitle, errorMessage, null);
	}

	/**
	 * Maps a throwable to title and message strings by its type; only NoNetworkException gets a
	 * retry callback, and any type not listed below returns without showing anything.
	 */
	public static void alertError(Throwable e) {
		String title = null;
		String message = null;
		ICallback callback = null;

		if (e instanceof NoNetworkException) {
			// With enableOvx on, whether to alert depends on the download collection's state;
			// otherwise the plain check-network message is used.
			if (app().stash().enableOvx()) {
				DownloadMovieCollection dmc = app().stash()
						.getDownloadCollection();
				if (noActivity() && dmc.getAll() != null) {
					return;
				}
				// downloaded movies are still watchable offline, so no alert
				if (!dmc.isLoaded() || !dmc.getAll().isEmpty()) {
					return;
				}
				title = app().safeGetString(
						R.string.error_noNetworkConnection);
				message = app().safeGetString(
						R.string.error_checkNetworkWithOVXNoMovie);
				// When the dialog completes, a connectivity test runs as a background action, and
				// its failure goes through that action's default error handling.
				callback = new ICallback() {
					@Override
					public void invoke(Object... params) {
						app().loader()
								.doAsync(
										new EpixLoaderManager.SimpleAsyncAction() {
											@Override
											public void doThrowawayAction()
													throws Exception {
												app().stash()
														.testConnectivity();
											}
										});
					}
				};
			} else {
				title = app().safeGetString(
						R.string.error_noNetworkConnection);
				message = app().safeGetString(
						R.string.error_checkNetwork);
				callback = new ICallback() {
					@Override
					public void invoke(Object... params) {
						app().loader()
								.doAsync(
										new EpixLoaderManager.SimpleAsyncAction() {
											@Override
											public void doThrowawayAction()
													throws Exception {
												app().stash()
														.testConnectivity();
											}
										});
					}
				};
			}
		} else if (e instanceof ParentalControlsException) {
			title = app().safeGetString(
					R.string.error_accessDenied);
			message = app().safeGetString(
					R.string.error_parentalRatingDenied);
		} else if (e instanceof BadNetworkException) {
			title = app().safeGetString(
					R.string.error_somethingWentWrong);
			message = app().safeGetString(
					R.string.error_badNetwork);
		} else if (e instanceof EntitledException) {
			title = app().safeGetString(
					R.string.error_somethingWentWrong);
			message = app().safeGetString(
					R.string.error_notEntitled);
		} else if (e instanceof MSODenyException) {
			title = app().safeGetString(
					R.string.error_somethingWentWrong);
			message = app().safeGetString(R.string.error_msoDeny);
		} else if (e instanceof PlayerException) {
			title = app().safeGetString(
					R.string.error_player_header);
			// The player's epixErrorCode is passed as a format argument to the paragraph string.
			message = app().safeGetString(
					R.string.error_player_paragraph,
					((PlayerException) e).epixErrorCode);
		} else {
			// could not handle it
			return;
		}
		showInfoAlert(title, message, callback);
	}

	public static void showInfoAlert(String title, String text,
			ICallback callback) {
		if (noActivity()) {
			return;
		}
		EpixDialogFragment.DialogArgs a = new EpixDialogFragment.DialogArgs(
				EpixDialogFragment.DialogType.ALERT, title, text);
		// A null callback is stored as is, for alerts with no completion action.
		a.onComplete = callback; 
		// The alert is shown through the posture's active-dialog state and then committed, not by
		// creating a dialog here.
		app().posture().activeDialog.set(a).commit();
	}

	public static void hideAlert(boolean alsoHideSpinner) {
		if (noActivity()) {
			return;
		}
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again because the activity can go away between posting and running this
				// runnable.
				if (!noActivity()) {
					app().posture().activeDialog.clear().commit();
				}
			}
		});
	}

	/**
	 * Shared by both toast overloads and built once on first use, so only its text changes between
	 * toasts.
	 */
	private static Toast activeToast;

	public static void toast(final String toastMsg) {
		if (noActivity()) {
			return;
		}

		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activeToast == null) {
					// The toast is built against the application context so it outlives any
					// activity, and is reused after that.
					activeToast = new Toast(app());
					LayoutInflater layoutInflater = LayoutInflater.from(app());
					activeToast.setView(layoutInflater.inflate(
							R.layout.toast, null));
					activeToast.setDuration(Toast.LENGTH_SHORT);
					// The vertical offset is the action bar height of the activity that is active
					// when the toast is first built; later toasts keep that offset.
					int actionbarHeight = activity()
							.getSupportActionBar().getHeight();
					activeToast.setGravity(Gravity.TOP
							| Gravity.CENTER_HORIZONTAL, 0, actionbarHeight);
				}
				((TextView) activeToast.getView().findViewById(
						R.id.toast_message)).setText(toastMsg);
				activeToast.show();
			}
		});
	}

	public static void toast(final String toastMsg, final int duration) {
		if (noActivity()) {
			return;
		}
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activeToast == null) {
					activeToast = new Toast(app());
					LayoutInflater layoutInflater = LayoutInflater.from(app());
					activeToast.setView(layoutInflater.inflate(
							R.layout.toast, null));
					// The requested duration only applies if this call builds the shared toast; an
					// existing toast keeps the duration it was built with.
					activeToast.setDuration(duration);
					int actionbarHeight = activity()
							.getSupportActionBar().getHeight();
					activeToast.setGravity(Gravity.TOP
							| Gravity.CENTER_HORIZONTAL, 0, actionbarHeight);
				}
				((TextView) activeToast.getView().findViewById(
						R.id.toast_message)).setText(toastMsg);
				activeToast.show();
			}
		});
	}
}
