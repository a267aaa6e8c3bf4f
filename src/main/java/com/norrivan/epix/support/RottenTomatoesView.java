/*
 * Inflates a layout into this LinearLayout and shows a review's critic and fan scores as
 * percentages, each with an icon. setReview fills a text and image pair only when the review has
 * that score, and sets the pair's layout inclusion either way. The static selectors pick each icon
 * from the review's critic flags or its fan score.
 */
package com.norrivan.epix.support;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.model.RottenTomatoesReview;

public class RottenTomatoesView extends LinearLayout {


    private TextView criticView;
    private ImageView criticImageView;
    private TextView fanView;
    private ImageView fanImageView;

    public RottenTomatoesView(Context context) {
        this(context, null);
    }

    public RottenTomatoesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RottenTomatoesView(Context context, AttributeSet attrs, int defStyle) {
        // With this view as the root, the inflated views are attached here, so findViews can look
        // them up straight away.
        super(context, attrs, defStyle);
        // inflate layout
        View root = LayoutInflater.from(context).inflate(R.layout.rotten_tomatoes, this);
        findViews(root);
        
    }

    public void setReview(RottenTomatoesReview review) {
        boolean hasCriticScore = review.hasCriticScore();
        if (hasCriticScore) {
            criticView.setText(StringUtils.toPercentage(review.getCriticScore()));
            criticImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), getCriticImageResourceId(review)));
        }
        // These calls run whether or not the score exists. As a result, the inclusion of each pair
        // always follows the current review, even when an earlier review left text and an image in
        // the views.
        ViewUtils.includeInLayout(criticView, hasCriticScore);
        ViewUtils.includeInLayout(criticImageView, hasCriticScore);
        
        boolean hasFanScore = review.hasFanScore();
        if (hasFanScore) {
            fanView.setText(StringUtils.toPercentage(review.getFanScore()));
            fanImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), getFanImageResourceId(review)));

        }
        ViewUtils.includeInLayout(fanView, hasFanScore);
        ViewUtils.includeInLayout(fanImageView, hasFanScore);
    }

    private void findViews(View root) {
        criticView = (TextView)root.findViewById(R.id.rottenTomatoes_critic);
        criticImageView = (ImageView)root.findViewById(R.id.rottenTomatoes_criticImage);
        fanView = (TextView)root.findViewById(R.id.rottenTomatoes_fan);
        fanImageView = (ImageView)root.findViewById(R.id.rottenTomatoes_fanImage);
    }

    //#region Resource Selectors

    /**
     * Returns resource id of image to show based on
     * critic's rating.
     *
     * @return drawable resource id
     */
    @DrawableRes
    public static int getCriticImageResourceId(RottenTomatoesReview review) {
        // The checks run in order. The critic-fresh flag wins, then the rotten flag, and a review
        // with neither gets the plain fresh drawable.
        return review.isCriticFresh() ? R.drawable.rt_certifiedfresh
            : review.isCriticRotten() ? R.drawable.rt_rotten
            : R.drawable.rt_fresh;
    }

    /**
     * Returns resource id of image to show based on
     * fan rating.
     *
     * @return drawable resource id
     */
    public static int getFanImageResourceId(RottenTomatoesReview review) {
        // Scores of 65 or more get the popcorn drawable and lower scores the spilt one. For
        // example, 65 gives popcorn and 64 gives spilt.
        return (65 <= review.getFanScore()) ? R.drawable.rt_popcorn : R.drawable.rt_spilt;
    }

    //#endregion
}
