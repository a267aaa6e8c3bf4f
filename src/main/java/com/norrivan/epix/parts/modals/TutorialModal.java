/*
 * Shows a four-page tutorial as a full-screen overlay drawn on a canvas, with a skip button placed
 * over it. Each tap on the overlay moves to the next page. Moving past page 4, pressing skip, or
 * reaching page 2 or later while app.tutorialPointer is null all call closeTutorial, which resets
 * the app posture. TutorialViewInner takes its size from the canvas on every onDraw and positions
 * text, lines and arrows from that size, from the status and action bar heights, and from the
 * app's media tile dimensions. Page 4 switches the posture to a detail page for the tutorial item
 * and finds the action bar menu so it can point at it.
 */
package com.norrivan.epix.parts.modals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ActionMenuView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.core.ui.EpixTextView;
import com.norrivan.epix.parts.detail.SliderModel;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.support.DimensionUtilities;
import com.norrivan.epix.support.LayoutUtils;

public class TutorialModal extends EpixFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The drawn tutorial view is added first and the skip button second, so the button sits on
        // top and receives its own taps instead of advancing the page.
        RelativeLayout rootView = new RelativeLayout(context);

        // Tutorial view
        rootView.addView(new TutorialViewInner(context), LayoutUtils.RelativeLayout.getMatchParent());

        // Add skip button
        Button skipButton = new Button(context);
        // textSize returns a pixel dimension, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize(1));
        skipButton.setTextColor(Color.parseColor("#AAAAAA"));
        skipButton.setBackgroundResource(R.drawable.tutorial_skip_background);
        skipButton.setText(R.string.tutorial_skip);
        skipButton.setPadding(50, 0, 50, 0);
        RelativeLayout.LayoutParams rlp = LayoutUtils.RelativeLayout.getWrapContent();
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The button sits 10% of the display height above the bottom edge; for example, a 1920 px
        // display gives a 192 px margin.
        rlp.bottomMargin = (int) (DimensionUtilities.getDisplayHeight(context) * 0.10f);
        rootView.addView(skipButton, rlp);
        // Skip takes the same exit path as finishing page 4.
        skipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeTutorial();
            }
        });

        return rootView;
    }


    private void closeTutorial()
    {
        // The page is reset to default and the media item is cleared before the modal page is
        // cycled; commit is called last, after all three changes are made.
        app.posture().activePage.setDefault();
        app.posture().activeMediaItem.clear();
        app.posture().cycleModalPage();
        app.posture().commit();
    }


    /**
     * Looks up the platform's status bar dimension by name. getIdentifier returns 0 when no such
     * resource exists, so the result stays 0 in that case.
     */
    private float statusBarHeight()
    {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Returns 0 when there is no active activity; otherwise returns the support action bar's
     * laid-out pixel height.
     */
    private float actionBarHeight()
    {
        return !app.hasActiveActivity() ? 0f : app.activeActivity().getSupportActionBar().getHeight();
    }


    /**
     * Returns the y of a row's anchor: below the status and action bars, and 0.75 of a row height
     * into row rowIndex. For example, status 72, action bar 168, mediaViewHeight 400 and row 1
     * give 72 + 168 + 400 × 1.75 = 940.
     */
    private float mediaTemplateRowY(int rowIndex)
    {
        return statusBarHeight() + actionBarHeight() + (app.mediaViewHeight * ((0.75f + (rowIndex * 1f))));
    }


    /**
     * Scales the tutorial_textSize dimension, in pixels, by ratio; headers use 1.7 and the large
     * intro line uses 4.
     */
    private float textSize(float ratio) {
        return getResources().getDimension(R.dimen.tutorial_textSize) * ratio;
    }

    /*
     * TutorialViewInner
     */

    class TutorialViewInner extends View implements View.OnClickListener
    {
        /**
         * All three constructors pass through init; the attrs argument is not read there.
         */
        public TutorialViewInner(Context context) {
            super(context);
            init(null);
        }

        public TutorialViewInner(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(attrs);
        }

        public TutorialViewInner(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(attrs);
        }


        private Paint headerPaint;
        private Paint paraPaint;
        private Paint linePaint;
        private Paint blackoutPaint;
        private Paint nextPaint;
        private Paint nextPointerPaint;
        private Paint introPaint1, introPaint2, introPaint3;

        /**
         * capRadius is the radius of the dot drawn at a line's start or end. strokeThickness sets
         * the line width and is also added as spacing for the divider on page 1.
         */
        private final int capRadius = 8;
        private final int strokeThickness = 4;
        private final int nextPointerStrokeThickness = 8;

        /**
         * These fields are overwritten at the start of every onDraw, so rw and rh only give
         * current values while a draw is running.
         */
        private float rootWidth, rootHeight;
        private float textPad, textMargin;

        /**
         * The page starts at 1; onClick increments it, and any value above 4 closes the tutorial.
         */
        private int activeTutorialPage = 1;


        private void init(AttributeSet attrs)
        {
            // Being clickable makes View.onTouchEvent consume taps and turn them into onClick
            // calls.
            setClickable(true);

            // textPad is the vertical gap between lines of text; textMargin is the inner border
            // around each black text box.
            textPad = getResources().getDimensionPixelSize(R.dimen.tutorial_textPad);
            textMargin = getResources().getDimensionPixelSize(R.dimen.tutorial_textMargin);

            // Line paint
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setColor(Color.WHITE);
            linePaint.setStrokeWidth(strokeThickness);
            linePaint.setDither(true);
            linePaint.setAntiAlias(true);

            // Header paint
            headerPaint = new Paint();
            headerPaint.setTextSize(textSize(1.7f));
            headerPaint.setColor(c(R.color.tutorial_header));
            headerPaint.setTextAlign(Paint.Align.CENTER);
            headerPaint.setTypeface(EpixTextView.getTypeface(getContext(), EpixTextView.TEXT_CLASS_HEADER_BOLD));

            // Paragraph paint
            paraPaint = new Paint();
            paraPaint.setTextSize(textSize(1.2f));
            paraPaint.setColor(c(R.color.tutorial_paragraph));
            paraPaint.setTextAlign(Paint.Align.CENTER);
            paraPaint.setTypeface(EpixTextView.getTypeface(getContext(), EpixTextView.TEXT_CLASS_PARAGRAPH));

            // Blackout paint
            blackoutPaint = new Paint();
            blackoutPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            blackoutPaint.setColor(Color.BLACK);

            // Next paint
            nextPaint = new Paint();
            nextPaint.setTextSize(textSize(1.7f));
            nextPaint.setTextAlign(Paint.Align.CENTER);
            nextPaint.setColor(c(R.color.tutorial_next));

            // Next pointer paint
            nextPointerPaint = new Paint();
            nextPointerPaint.setColor(c(R.color.tutorial_next));
            nextPointerPaint.setStrokeWidth(nextPointerStrokeThickness);
            nextPointerPaint.setStrokeCap(Paint.Cap.ROUND);
            nextPointerPaint.setStrokeJoin(Paint.Join.ROUND);
            nextPointerPaint.setDither(true);
            nextPointerPaint.setAntiAlias(true);
            nextPointerPaint.setStyle(Paint.Style.STROKE);

            // Tutorial intro paints
            introPaint1 = new Paint();
            introPaint1.setTextAlign(Paint.Align.CENTER);
            introPaint1.setTextSize(textSize(4));
            introPaint1.setColor(c(R.color.tutorial_thankYou));
            introPaint1.setTypeface(EpixTextView.getTypeface(getContext(), EpixTextView.TEXT_CLASS_HEADER_BOLD));

            introPaint2 = new Paint();
            introPaint2.setTextAlign(Paint.Align.CENTER);
            introPaint2.setTextSize(textSize(1.5f));
            introPaint2.setColor(c(R.color.tutorial_header));
            introPaint2.setTypeface(EpixTextView.getTypeface(getContext(), EpixTextView.TEXT_CLASS_PARAGRAPH));

            introPaint3 = new Paint();
            introPaint3.setTextAlign(Paint.Align.CENTER);
            introPaint3.setTextSize(textSize(0.9f));
            introPaint3.setColor(c(R.color.tutorial_header));
            introPaint3.setTypeface(EpixTextView.getTypeface(getContext(), EpixTextView.TEXT_CLASS_PARAGRAPH));


            // The view is its own click listener, so every tap anywhere on the overlay advances
            // the page.
            setOnClickListener(this);

            // Redraw whenever the detail pane slides
            app.detailPaneSlider().watch(new SliderModel.ISlideWatcher() {
                @Override
                public void onSlide(SliderModel model) {
                    // The fragment's root view, not this inner view, is invalidated. getView is
                    // null before onCreateView has returned, which the check guards against.
                    if (TutorialModal.this.getView() != null) {
                        TutorialModal.this.getView().invalidate();
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The page is incremented before the check, so the fourth tap takes the value to 5 and
            // closes the tutorial. The invalidate triggered here draws nothing for page 5.
            activeTutorialPage++;
            invalidate();
            if (activeTutorialPage > 4) {
                closeTutorial();
            }
        }


        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // Relative zero pos
            rootWidth = canvas.getWidth();
            rootHeight = canvas.getHeight();

            // Page exception (only the 1st page can be run without the tutorial data being loaded)
            if ((activeTutorialPage > 1) && (app.tutorialPointer == null)) {
                // Closes the tutorial and draws nothing on pages 2 to 4 when there is no tutorial
                // item to show.
                closeTutorial();
                return;
            }

            // Which page?
            switch (activeTutorialPage) {

                // Only the values 1 to 4 draw anything; any other value leaves the canvas
                // untouched.
                case 1:
                    drawTutorial1(canvas);
                    break;

                case 2:
                    drawTutorial2(canvas);
                    break;

                case 3:
                    drawTutorial3(canvas);
                    break;

                case 4:
                    drawTutorial4(canvas);
                    break;
            }
        }


        /**
         * The intro page fills the background, draws the chevron at the right, then draws three
         * centred lines with a divider between the second and third.
         */
        private void drawTutorial1(Canvas canvas)
        {
            drawSolidBg(canvas);

            // Intro text + arrow
            float textPad = getResources().getDimensionPixelSize(R.dimen.tutorial_textMargin);
            Rect r1 = measureText(s(R.string.tutorial_intro1), introPaint1);
            Rect r2 = measureText(s(R.string.tutorial_intro2), introPaint2);
            Rect r3 = measureText(s(R.string.tutorial_intro3), introPaint3);
            // The block height is the three text heights plus three gaps plus the divider's
            // stroke; the chevron and the vertical centring both use it.
            float textBlockHeight = r1.height() + textPad + r2.height() + textPad + strokeThickness + textPad + r3.height();
            float textBlockWidth = Math.max(Math.max(r1.width(), r2.width()), r3.width());
            // The chevron is two thirds as tall as the text block. Its returned width keeps the
            // text clear of it.
            float pointerWidth = drawNextPointer(
                    canvas,
                    rw(0.95f),
                    rh(0.5f),
                    textBlockHeight * 0.6666667f
            );
            // The text is centred at mid-screen unless that would overlap the chevron, in which
            // case it moves left, but never so far that its left half runs past 0. For example,
            // width 1000, pointer 25, gap 20 and block 600 give min(500, 605) = 500. A block of
            // 900 gives min(500, 455) = 455, then max(455, 450) = 455.
            float x = Math.max(
                    Math.min(
                            rw(0.5f),
                            rw(0.95f) - pointerWidth - textPad - textBlockWidth/2
                    ),
                    textBlockWidth / 2
            );
            // drawText places text by baseline, so the first baseline is the block's top plus the
            // first line's height.
            float y = rh(0.5f) - textBlockHeight/2 + r1.height();
            canvas.drawText(s(R.string.tutorial_intro1), x, y, introPaint1);
            y += (r2.height() + textPad);
            canvas.drawText(s(R.string.tutorial_intro2), x, y, introPaint2);
            y += textPad;
            // The divider spans the full block width at one gap below the second line.
            canvas.drawLine(x - textBlockWidth / 2, y, x + textBlockWidth / 2, y, linePaint);
            y += (r3.height() + textPad);
            canvas.drawText(s(R.string.tutorial_intro3), x, y, introPaint3);
        }


        /**
         * The menu page draws no solid background; the spotlight darkens everything except a soft
         * hole at the menu button.
         */
        private void drawTutorial2(Canvas canvas)
        {
            // Menu text
            Rect openRect = measureText(s(R.string.tutorial_menu1), headerPaint);
            Rect menuRect = measureText(s(R.string.tutorial_menu2), paraPaint);
            float textBlockWidth = textMargin + Math.max(openRect.width(), menuRect.width()) + textMargin;
            float textBlockHeight = textMargin + openRect.height() + textPad + menuRect.height() + textMargin;
            float x = rw(0.05f);
            // Vertical centre of the action bar, just below the status bar.
            float y = statusBarHeight() + actionBarHeight()/2;
            float x2 = rw(0.25f);
            float y2 = y;
            // The spotlight's radius is twice its x, so at 5% of the width it reaches 10% of the
            // width.
            drawSpotlightBg(canvas, x, y, 2 * x);
            canvas.drawLine(x, y, x2, y2, linePaint);
            canvas.drawCircle(x, y, capRadius, linePaint);
            y += openRect.height()/2f;
            // The box centre is moved right by half its width so the box's left edge meets the end
            // of the line at x2.
            x = x2 + textBlockWidth/2;
            canvas.drawRect(x - textBlockWidth/2, y - textBlockHeight/2, x + textBlockWidth/2, y + textBlockHeight/2, blackoutPaint);
            // The first baseline is the box top plus the margin plus the header height.
            y = y - textBlockHeight/2 + textMargin + openRect.height();
            canvas.drawText(s(R.string.tutorial_menu1), x, y, headerPaint);
            y += (textPad + menuRect.height());
            canvas.drawText(s(R.string.tutorial_menu2), x, y, paraPaint);

            // Tap text
            x = app.mediaViewWidth * 0.6f;
            y = mediaTemplateRowY(0);
            x2 = x + app.mediaViewWidth * 2f;
            y2 = y;
            canvas.drawLine(x, y, x2, y2, linePaint);
            canvas.drawCircle(x, y, capRadius, linePaint);
            x = x2;
            x2 = x;
            y2 = mediaTemplateRowY(1);
            canvas.drawLine(x, y, x2, y2, linePaint);
            canvas.drawCircle(x2, y2, capRadius, linePaint);
            y = y2;
            Rect tapRect = measureText(s(R.string.tutorial_tapMovie1), headerPaint);
            Rect onAMovieRect = measureText(s(R.string.tutorial_tapMovie2), paraPaint);
            Rect posterToPlayRect = measureText(s(R.string.tutorial_tapMovie3), paraPaint);
            textBlockWidth = textMargin
                            + Math.max(
                                Math.max(tapRect.width(), onAMovieRect.width()),
                                posterToPlayRect.width()
                            )
                            + textMargin;
            textBlockHeight = textMargin
                            + tapRect.height()
                            + textPad
                            + onAMovieRect.height()
                            + textPad
                            + posterToPlayRect.height()
                            + textMargin;
            // The text box starts 0.3 of a row height below the row 1 anchor and is centred on the
            // pointer's x.
            y += (app.mediaViewHeight * 0.3f);
            canvas.drawRect(x - textBlockWidth/2, y, x + textBlockWidth/2, y + textBlockHeight, blackoutPaint);
            y += (textPad + tapRect.height());
            headerPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(s(R.string.tutorial_tapMovie1), x, y, headerPaint);
            y += (textPad + onAMovieRect.height());
            canvas.drawText(s(R.string.tutorial_tapMovie2), x, y, paraPaint);
            y += (textPad + posterToPlayRect.height());
            canvas.drawText(s(R.string.tutorial_tapMovie3), x, y, paraPaint);

            // Next arrow
            drawNextControl(canvas, false);
        }


        /**
         * The detail page fills the background and points leftward from near the right edge along
         * row 0.
         */
        private void drawTutorial3(Canvas canvas)
        {
            drawSolidBg(canvas);

            // Detail text
            float x = rw(1.0f) - app.mediaViewWidth * 0.75f;
            float y = mediaTemplateRowY(0);
            float x2 = x - rw(0.20f);
            canvas.drawLine(x, y, x2, y, linePaint);
            canvas.drawCircle(x, y, capRadius, linePaint);
            Rect r1 = measureText(s(R.string.tutorial_swipe1), headerPaint);
            Rect r2 = measureText(s(R.string.tutorial_swipe2), paraPaint);
            Rect r3 = measureText(s(R.string.tutorial_swipe3), paraPaint);
            float textBlockWidth = textMargin
                                + Math.max(
                                    Math.max(r1.width(), r2.width()),
                                    r3.width()
                                )
                                + textMargin;
            float textBlockHeight = textMargin
                                + r1.height()
                                + textPad
                                + r2.height()
                                + textPad
                                + r3.height()
                                + textMargin;
            // The box is centred so that its right edge meets the line's left end.
            x = x2 - textBlockWidth/2;
            canvas.drawRect(x - textBlockWidth/2, y - textBlockHeight/2, x + textBlockWidth/2, y + textBlockHeight/2, blackoutPaint);
            y -= textBlockHeight/2;
            y += textMargin;
            y += r1.height();
            canvas.drawText(s(R.string.tutorial_swipe1), x, y, headerPaint);
            y += (textPad + r2.height());
            canvas.drawText(s(R.string.tutorial_swipe2), x, y, paraPaint);
            y += (textPad + r3.height());
            canvas.drawText(s(R.string.tutorial_swipe3), x, y, paraPaint);

            // Next arrow
            drawNextControl(canvas, false);
        }


        /**
         * On every draw of this page, the posture is set to a detail page for the tutorial item.
         * The commit callback invalidates so the page is drawn again after the commit.
         */
        private void drawTutorial4(Canvas canvas)
        {
            // Open into a hardcoded page with a movie open
            app.posture().activePage.set(new PagePointer(PagePointer.PageType.DETAIL));
            app.posture().activeMediaItem.set(app.tutorialPointer).commit(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });

            // The spotlight is centred at the top edge, three quarters across, with a radius of
            // half the screen width.
            drawSpotlightBg(canvas, rw(0.75f), 0, rw(0.5f));

            // Next tile text + arrow
            Rect nextRect = drawNextControl(canvas, true);

            // Pointers
            Rect r1 = measureText(s(R.string.tutorial_play), headerPaint);
            Rect r2 = measureText(s(R.string.tutorial_addToQueue), headerPaint);
            Rect r3 = measureText(s(R.string.tutorial_share), headerPaint);
            Rect r4 = measureText(s(R.string.tutorial_search), headerPaint);
            // Only the add-to-queue text width sets the box width.
            float textBlockWidth = textMargin
                                + r2.width()
                                + textMargin;
            float textBlockHeight = textMargin
                                + r1.height()
                                + textPad
                                + r2.height()
                                + textPad
                                + r3.height()
                                + textPad
                                + r4.height()
                                + textMargin;
            Rect buttonsRect = null;
            try {
                // Important: Must call this on the user interface thread
                final ViewGroup decorView = (ViewGroup) app.activeActivity().getWindow().getDecorView();
                // The menu is looked up through the platform action_bar_container id as the third
                // child of that container's first child. Any exception, such as a null view, a
                // failed cast or a missing child, falls through to the support action bar search.
                int id = app.getResources().getIdentifier("action_bar_container", "id", "android");
                final ViewGroup actionBarContainer = (ViewGroup) decorView.findViewById(id);
                ViewGroup actionBarContents = (ViewGroup) actionBarContainer.getChildAt(0);
                View actionMenuViewTarget = actionBarContents.getChildAt(2);
                buttonsRect = getViewRect(actionMenuViewTarget);
            } catch (Exception e) {
                // Fall back to searching the support action bar
                try {
                    View actionBarCustomView = EpixApp.instance().activeActivity().getSupportActionBar().getCustomView();
                    ViewGroup actionBarContents = (ViewGroup) actionBarCustomView.getParent();
                    // Scans the siblings of the custom action bar view for the first
                    // ActionMenuView.
                    for (int i=0; i<actionBarContents.getChildCount(); i++) {
                        View child = actionBarContents.getChildAt(i);
                        if (child instanceof ActionMenuView) {
                            buttonsRect = getViewRect(child);
                            break;
                        }
                    }
                    if (buttonsRect == null) {
                        // Force a basic rect so we don't crash
                        buttonsRect = new Rect((int) rw(0.5f), 0, (int) rw(1.0f), (int) actionBarHeight());
                    }
                } catch (Exception e1) {
                    // Well, just be safe in case we're in an error state
                    buttonsRect = new Rect((int) rw(0.5f), 0, (int) rw(1.0f), (int) actionBarHeight());
                }
            }
            // Draws a bracket under the menu buttons: two vertical drops at the left and right
            // edges, a horizontal line joining them, then a stem from the bracket's middle down by
            // 0.75 of the text block height.
            float x = buttonsRect.left;
            // The status bar height is added to the rect's bottom and 20 px is subtracted to get
            // the bracket's top.
            float y = statusBarHeight() + buttonsRect.bottom - 20;
            float x2 = x;
            float y2 = y + rh(0.05f);
            canvas.drawLine(x, y, x2, y2, linePaint);
            x = buttonsRect.right - 2;
            x2 = x;
            canvas.drawLine(x, y, x2, y2, linePaint);
            x = buttonsRect.left;
            y = y2;
            canvas.drawLine(x, y, x2, y2, linePaint);
            x = buttonsRect.left + buttonsRect.width()/2f;
            x2 = x;
            y2 += textBlockHeight * 0.75f;
            canvas.drawLine(x, y, x2, y2, linePaint);
            // The connector's left end sits textMargin left of the finish text, but never below
            // textBlockWidth, so the box placed to its left stays on screen.
            x = Math.max(nextRect.left - textMargin, textBlockWidth);
            y = y2;
            canvas.drawLine(x, y, x2, y2, linePaint);
            // Moving left by half the width makes the box's right edge meet the connector.
            x -= textBlockWidth/2;
            canvas.drawRect(x - textBlockWidth/2, y - textBlockHeight/2, x + textBlockWidth/2, y + textBlockHeight/2, blackoutPaint);
            y -= textBlockHeight/2;
            y += textMargin;
            y += r1.height();
            canvas.drawText(s(R.string.tutorial_play), x, y, headerPaint);
            y += (textPad + r2.height());
            canvas.drawText(s(R.string.tutorial_addToQueue), x, y, headerPaint);
            y += (textPad + r3.height());
            canvas.drawText(s(R.string.tutorial_share), x, y, headerPaint);
            y += (textPad + r4.height());
            canvas.drawText(s(R.string.tutorial_search), x, y, headerPaint);
        }


        /**
         * Fills the whole canvas with the modal background colour, allocating a new Paint on each
         * call.
         */
        private void drawSolidBg(Canvas canvas)
        {
            Paint imagePaint = new Paint();
            imagePaint.setColor(ContextCompat.getColor(context, R.color.modal_page_background));
            canvas.drawRect(0, 0, rw(1.0f), rh(1.0f), imagePaint);
        }


        /**
         * Below API 14, a solid background is used instead.
         */
        private void drawSpotlightBg(Canvas canvas, float spotCenterX, float spotCenterY, float spotRadius)
        {
            if (Build.VERSION.SDK_INT < 14) {
                drawSolidBg(canvas);
            } else {

                Paint maskPaint = new Paint();
                // The CLEAR pass uses a radial gradient that runs from transparent at the spot
                // centre to the background colour at spotRadius and is clamped beyond it. The
                // DST_OVER pass then puts the background colour behind whatever the canvas already
                // holds.
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                RadialGradient gradient = new RadialGradient(
                        spotCenterX,
                        spotCenterY,
                        spotRadius,
                        Color.TRANSPARENT,
                        ContextCompat.getColor(context, R.color.modal_page_background),
                        Shader.TileMode.CLAMP
                );
                maskPaint.setShader(gradient);

                Paint imagePaint = new Paint();
                imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                imagePaint.setColor(ContextCompat.getColor(context, R.color.modal_page_background));
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), maskPaint);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), imagePaint);
            }
        }


        /**
         * Draws the chevron at 95% of the width and mid-height, three times the text height tall,
         * with the label ending textMargin left of it. For example, on a 1000 px width with text
         * 200 × 40, the chevron is 120 tall with depth 60 / tan 50° ≈ 50.3, so the label centre is
         * 950 − 50.3 − textMargin − 100.
         */
        private Rect drawNextControl(Canvas canvas, boolean isFinish)
        {
            Rect nextRect = measureText(
                    isFinish
                        ? s(R.string.tutorial_next3)
                        : s(R.string.tutorial_next1),
                    nextPaint
            );
            float x = rw(0.95f);
            float y = rh(0.5f);
            float pointerWidth = drawNextPointer(
                    canvas,
                    x,
                    y,
                    nextRect.height() * 3f
            );
            x = x - pointerWidth - textMargin - nextRect.width()/2f;
            // Putting the baseline half a text height below mid-screen centres the label
            // vertically on the chevron's tip.
            y = rh(0.5f) + nextRect.height()/2f;
            canvas.drawText(
                    isFinish
                            ? s(R.string.tutorial_next3)
                            : s(R.string.tutorial_next1),
                    x,
                    y,
                    nextPaint
            );
            // Returns the label's drawn bounds in canvas coordinates, from the top to the
            // baseline.
            return new Rect(
                    (int) (x - nextRect.width()/2f),
                    (int) (y - nextRect.height()),
                    (int) (nextRect.width()/2f + x),
                    (int) y
            );
        }


        /**
         * Draws an open chevron whose tip is at (pointX, pointY) and whose arms end height/2 above
         * and below it. Returns the horizontal depth from the arm ends to the tip.
         */
        private float drawNextPointer(Canvas canvas, float pointX, float pointY, float height)
        {
            float x = pointX;
            float y = pointY - height/2;
            float y2 = pointY + height/2;
            // Arms sit at 50 degrees from the horizontal
            x -= (float) ((pointY - y) / Math.tan(0.8726646259971648));

            Path path = new Path();
            path.moveTo(x, y);
            path.lineTo(pointX, pointY);
            path.lineTo(x, y2);
            canvas.drawPath(path, nextPointerPaint);

            return pointX - x;
        }


        /**
         * rw and rh convert a fraction of the current canvas width or height into pixels.
         */
        private float rw(float fraction) {
            return rootWidth * fraction;
        }


        private float rh(float fraction) {
            return rootHeight * fraction;
        }


        /**
         * getTextBounds gives bounds relative to the baseline, so the top is negative; callers
         * read only width and height.
         */
        private Rect measureText(String text, Paint paint)
        {
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            return rect;
        }


        private String s(int id) {
            return getContext().getString(id);
        }


        private int c(int id) {
            return ContextCompat.getColor(context, id);
        }


        private boolean hasOverflow() {
            return getResources().getBoolean(R.bool.actionBar_hasOverflow);
        }


        /**
         * Left and width come from the view's window position, while vertically the rect extends
         * half the view's height above and below its top y. For example, a top of 100 and height
         * 56 give 72 to 128.
         */
        private Rect getViewRect(View v) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            return new Rect(
                    location[0],
                    location[1] - v.getHeight()/2,
                    location[0] + v.getWidth(),
                    location[1] + v.getHeight()/2
            );
        }


        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Every touch event redraws the overlay before View handles it; because the view is
            // clickable, View fires onClick when a tap ends.
            invalidate();
            return super.onTouchEvent(event);
        }
    }
}
