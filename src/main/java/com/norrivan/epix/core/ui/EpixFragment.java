package com.norrivan.epix.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.support.ILoader;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Tracer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment that tracks its async actions and drops their callbacks on pause. It also offers a
 * spinner and error text, placed in parent layouts that subclasses choose.
 */
public class EpixFragment extends Fragment implements ILoader {
    protected EpixApp app;
    protected EpixActivity context;

    private View spinnerView;
    private TextView errorText;

    // support


    protected List<EpixLoaderManager.AsyncAction<?>> asyncActions;

    // lifecycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (EpixApp) activity.getApplication();
        context = (EpixActivity) activity;
        // fragCount is static and shared by every EpixFragment; onAttach and onDetach keep it
        // balanced.
        trackFragments(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        trackFragments(-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume so posted UI tasks and layout callbacks run again.
        isPausing = false;
    }

    @Override
    public void onPause() {
        // Set before the callbacks are invalidated, so UI tasks already posted are skipped when
        // they run.
        isPausing = true;
        if (asyncActions != null) {
            for (EpixLoaderManager.AsyncAction<?> action : asyncActions) {
                // The list is never emptied, so every action passed to doAsync is invalidated
                // again on each pause.
                action.invalidateCallback(false);
            }
        }
        super.onPause();
    }

    protected EpixStash stash() {
        return app.stash();
    }

    @Override
    public void doAsync(EpixLoaderManager.AsyncAction<?> action) {

        // support - keep track of every one
        if (asyncActions == null) {
            asyncActions = new ArrayList<>();
        }
        // Prevents tracking the same action twice; the action is still handed to the loader again.
        if (! asyncActions.contains(action)) {
            asyncActions.add(action);
        }

        // defer to loader
        app.loader().doAsync(action);
    }

    /**
     * is initialized to false, for purposes of suppressing callbacks
     */

    private boolean isPausing = false;

    public static int fragCount = 0;

    public void trackFragments(int offset) {
        fragCount += offset;
        String s = (offset > 0 ? "attached " : "detached ");
        Tracer.v("trackFragments() count(after): " + fragCount + ", " + s + getClass().getSimpleName(), Tracer.TT.FRAGMENTS);
    }

    /**
     * Default implementation is to place a spinner at index 0 of the given {@link #getSpinnerParent()},
     * and bring it to the front.
     *
     */
    protected void showSpinner() {
        showSpinner(true);
    }

    /**
     * Default implementation is to place a spinner at index 0 of the given {@link #getSpinnerParent()}
     * and show it.
     *
     * @param bringForward Whether or not to move the spinner to the top of it's context.
     */
    protected void showSpinner(boolean bringForward) {
        if (getSpinnerParent() != null) {
            if (spinnerView == null) {
                // Created once and reused; later calls only reorder and show it.
                spinnerView = new ProgressBar(context);
                spinnerView.setLayoutParams(getSpinnerLayoutParams());
                // Index 0 puts the spinner beneath later siblings unless it is brought to the
                // front.
                getSpinnerParent().addView(spinnerView, 0);
            }
            if (bringForward) {
                spinnerView.bringToFront();
            }
            spinnerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If this Fragment has a Spinner named {@link #spinnerView}, sets it's visibility to {@link #hiddenSpinnerVisibility}.
     */
    protected void hideSpinner() {
        if (spinnerView != null) {
            // Subclasses may return INVISIBLE to keep the spinner's layout space.
            spinnerView.setVisibility(hiddenSpinnerVisibility());
        }
    }


    protected void clearErrorText() {
        setErrorText(null);
    }

    /**
     * This method should be used when an error is printed on screen.
     * That is, don't call this method just because you don't want something displayed.
     * If <code>text</code> is <code>null</code> this clears the text.
     *
     * @param text Error text for the user.
     */
    protected void setErrorText(final String text) {
        if (getErrorTextParent() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment may no longer be added by the time this runs on the UI thread.
                    if(isAdded()) {
                        if (text == null) {
                            if (errorText != null) {
                                errorText.setVisibility(View.GONE);
                            }
                        } else {
                            // One TextView is added per parent and reused; later calls update
                            // and show it, and a null call hides it.
                            if (errorText == null || errorText.getParent() != getErrorTextParent()) {
                                errorText = new TextView(context);
                                errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_small));
                                errorText.setGravity(Gravity.CENTER);
                                getErrorTextParent().addView(errorText, getErrorTextLayoutParams());
                            }
                            errorText.setText(text);
                            errorText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Null turns the spinner off; subclasses return a layout to enable it.
     */
    protected RelativeLayout getSpinnerParent() {
        return null;
    }

    /**
     * Null turns error text off, so setErrorText does nothing.
     */
    protected RelativeLayout getErrorTextParent() {
        return null;
    }

    protected int hiddenSpinnerVisibility() {
        return View.GONE;
    }

    protected RelativeLayout.LayoutParams getSpinnerLayoutParams() {
        RelativeLayout.LayoutParams lp = LayoutUtils.RelativeLayout.getWrapContent();
        // 1 is RelativeLayout.TRUE.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        return lp;
    }

    protected RelativeLayout.LayoutParams getErrorTextLayoutParams() {
        RelativeLayout.LayoutParams lp = LayoutUtils.RelativeLayout.getWrapContent();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        return lp;
    }


    public abstract class LayoutWatcher {
        protected LayoutWatcher() {
        }

        public abstract boolean onLayout();
    }

    /**
     * Posts the runnable to the UI thread unless this Fragment is detached;
     * once on the UI thread, it is skipped if the Fragment is pausing by then.
     *
     * @param run Runnable to be executed on the UI thread.
     */
    protected void runOnUiThread(final Runnable run) {
        // isDetached is checked now and isPausing later on the UI thread, so a task posted before
        // onPause is dropped.
        if (! isDetached()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isPausing) {
                        run.run();
                    }
                }
            });
        }
    }


    /**
     * calls back every time the related ui element updates it's layout, and keeps
     * calling back until {@link com.norrivan.epix.core.ui.EpixFragment.LayoutWatcher#onLayout}
     * returns false, or a layout happens while this Fragment is pausing.
     *
     * @param out Ui element (likely a layout) that will change, to which the listener will be added.
     * @param watcher The method that will be called over and over.
     */
    protected void watchLayout(final View out, final LayoutWatcher watcher) {
        out.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean more = false;
                if (!isPausing) {
                    // While pausing, the watcher is not called and more stays false, so the
                    // listener removes itself and a pause ends the watch for good.
                    more = watcher.onLayout();
                }
                if(!more) {
                    out.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Accepts any touch anywhere and clears posture focus
     */
    public void clearFocusOnTouch(View v){
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                app.posture().clearFocus();
                // Returns false so the touch still reaches the view's other handlers.
                return false;
            }
        });
    }

}
