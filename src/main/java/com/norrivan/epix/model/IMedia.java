/*
 * Defines the poster sizes available for media images, each with a fixed width and height, plus
 * helpers that pick a size for a requested width or step to the next larger one.
 */
package com.norrivan.epix.model;

public interface IMedia {

    /** Sizes of available posters */
    public enum PosterSize {
        THUMB    (113f, 169f),
        SMALL    (214f, 321f),
        MEDIUM   (255f, 383f),
        LARGE    (506f, 760f);

        public final static PosterSize largestListItemPosterSize = MEDIUM;

        public final float width;
        public final float height;

        PosterSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float aspectRatio() { return width/height; }

        public String dimenString() {
            return (int)width + "x" + (int)height;
        }

        /**
         * Widths are compared inclusively against each size's width; example: 200 gives SMALL and
         * 300 gives LARGE.
         */
        public static PosterSize getClosestPosterSize(float width) {
            if (width <= PosterSize.THUMB.width) {
                return PosterSize.THUMB;
            } else if (width <= PosterSize.SMALL.width) {
                return PosterSize.SMALL;
            } else if (width <= PosterSize.MEDIUM.width) {
                return PosterSize.MEDIUM;
            } else {
                return PosterSize.LARGE;
            }
        }

        public static PosterSize getOneSizeUp(PosterSize originalPosterSize) {
            PosterSize[] values = PosterSize.values();
            int targetOrdinal = originalPosterSize.ordinal() + 1;
            // Clamping keeps LARGE mapped to itself instead of running past the end of values().
            targetOrdinal = Math.min(targetOrdinal, values.length - 1);
            return values[targetOrdinal];
        }
    }
}
