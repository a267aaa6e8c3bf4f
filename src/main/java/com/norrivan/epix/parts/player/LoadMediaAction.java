/*
 * Loads a playable through two chained loader actions. The first action settles the start
 * position, and the second fetches the movie and the playlist before the finished PlaylistContext
 * goes to onSuccess. Between the two, if the active movie is resumable and the caller's
 * shouldAskUserToRestart agrees, a resume dialog is posted through the app's posture, and the
 * chain continues from that dialog's completion callback. A failure in either action goes through
 * onFail, which records the playable on an AuthException and then calls the caller's onFail. The
 * posture is shared state: it receives the chosen start time and the dialog, and it supplies the
 * active movie.
 */
package com.norrivan.epix.parts.player;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixPriority;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.SetMoviePositionArgs;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.support.ICallback;
import com.norrivan.epix.support.ILoader;
import com.norrivan.epix.support.IReturnCallback;
import com.norrivan.epix.support.ITypedCallback;

import java.util.concurrent.TimeUnit;

// Loads the play position and the playlist for a playable
public class LoadMediaAction {

    public final IPlayable playable;
    public final SetMoviePositionArgs.PlaybackDevice device;

    private final ILoader loader;
    private final IReturnCallback<Long, Boolean> isTooCloseToEnd;
    private final IReturnCallback<Long, Boolean> shouldAskUserToRestart;
    private final ITypedCallback<PlaylistContext> onSuccess;
    private final ITypedCallback<Exception> onFail;

    private final EpixApp app = EpixApp.instance();

    /**
     * -1 means no override. Any other value replaces the computed start position.
     */
    private long overrideStartMillis = -1;

    public LoadMediaAction(ILoader loader, IPlayable playable, SetMoviePositionArgs.PlaybackDevice device, IReturnCallback<Long, Boolean> isTooCloseToEnd,
                           IReturnCallback<Long, Boolean> shouldAskUserToRestart, ITypedCallback<PlaylistContext> onSuccess,
                           ITypedCallback<Exception> onFail)
    {
        this.loader = loader;
        this.playable = playable;
        this.device = device;
        this.isTooCloseToEnd = isTooCloseToEnd;
        this.shouldAskUserToRestart = shouldAskUserToRestart;
        this.onSuccess = onSuccess;
        this.onFail = onFail;
    }

    public void execute() {
        execute(-1);
    }

    public void execute(long overrideStartMillis) {

        // With execute(30000), the saved position is still read, the too-close-to-end check is
        // skipped, and the start becomes 30000 ms in the success step.
        this.overrideStartMillis = overrideStartMillis;
        getPlayPosition();
    }

    private void getPlayPosition() {
        loader.doAsync(new EpixLoaderManager.AsyncAction<PlaylistContext>() {

            @Override
            public PlaylistContext doAction() throws Exception {
                if (playable.requiresAuthentication()) {
                    app.stash().ensureHasUser();
                }

                // Clears a playable recorded by an earlier AuthException before this attempt.
                // onFail records it again if this attempt fails the same way.
                app.posture().authExceptionPlayable = null;
                PlaylistContext result = new PlaylistContext(playable);

                if (playable.hasSavedPosition()) {
                    // The stored position is in seconds and is converted to milliseconds, so 754
                    // becomes 754000.
                    result.playableStartMillis = TimeUnit.SECONDS.toMillis(app.stash().getMoviePosition(playable));
                } else {
                    result.playableStartMillis = 0;
                }

                // With no override, a saved position that the caller's check judges too close to
                // the end restarts from 0.
                if (overrideStartMillis == -1 && isTooCloseToEnd.invoke(result.playableStartMillis)) {
                    result.playableStartMillis = 0;
                }
                return result;
            }

            @Override
            public void onActionSuccess(final PlaylistContext result) {

                if (overrideStartMillis != -1) {
                    result.playableStartMillis = overrideStartMillis;
                }

                // The chosen start is committed before any dialog is shown, so while the user
                // decides it holds the resume position.
                app.posture().startingPlaybackStartMillis.set(result.playableStartMillis).commit();

                if (app.posture().activeFullMovie.get().resumable
                        && shouldAskUserToRestart.invoke(result.playableStartMillis))
                {
                    EpixDialogFragment.DialogArgs dArgs = new EpixDialogFragment.DialogArgs(EpixDialogFragment.DialogType.RESUME_PLAY);
                    dArgs.onComplete = new ICallback() {
                        @Override
                        public void invoke(Object... args) {

                            // The dialog's first argument is compared with the string "true". Any
                            // other value, including null, resumes from the saved position.
                            final boolean restart = "true".equals(args[0]);

                            if (restart) {
                                result.playableStartMillis = 0;
                                app.posture().startingPlaybackStartMillis.set(result.playableStartMillis).commit();

                                // Clearing the saved position runs as a separate loader action,
                                // and getPlaylist below does not wait for it to finish.
                                loader.doAsync(new EpixLoaderManager.SimpleAsyncAction() {
                                    @Override
                                    public void doThrowawayAction() throws Exception {
                                        app.stash().resetMoviePosition(result.playable, device);
                                    }
                                });
                            }

                            // Reached for both answers, so the chain continues whether the user
                            // restarts or resumes.
                            getPlaylist(result);
                        }
                    };
                    app.posture().activeDialog.set(dArgs).commit();

                } else {
                    getPlaylist(result);
                }
            }

            @Override
            public void onActionFail(Exception e) {
                super.onActionFail(e);
                LoadMediaAction.this.onFail(e);
            }

            @Override
            public EpixPriority getPriority() {
                return EpixPriority.INTERFACE;
            }

            @Override
            public String toString() {
                return "LoadMediaAction1";
            }
        });
    }

    private void getPlaylist(final PlaylistContext result) {
        loader.doAsync(new EpixLoaderManager.AsyncAction<PlaylistContext>() {

            @Override
            public PlaylistContext doAction() throws Exception {
                // Fills the same context object built in the first action with the movie the
                // posture holds at this point and with the playable's playlist.
                result.movie = app.posture().activeFullMovie.get();
                result.playlist = app.stash().getPlaylist(playable);
                return result;
            }

            @Override
            public void onActionSuccess(PlaylistContext result) {
                onSuccess.invoke(result);
            }

            @Override
            public void onActionFail(Exception e) {
                super.onActionFail(e);
                LoadMediaAction.this.onFail(e);
            }

            @Override
            public EpixPriority getPriority() {
                return EpixPriority.INTERFACE;
            }

            @Override
            public String toString() {
                return "LoadMediaAction2";
            }
        });
    }

    /**
     * Shared by both actions. An AuthException is recorded against this playable before the caller
     * is told.
     */
    private void onFail(Exception e) {
        if (e instanceof AuthException) {
            app.posture().authExceptionPlayable = playable;
        }
        onFail.invoke(e);
    }
}
