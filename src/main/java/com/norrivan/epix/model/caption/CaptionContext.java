/*
 * Parse-time settings and lookups shared by caption elements: cell grid, frame timing, drop mode,
 * styles and regions by id, and paragraph collection.
 */
package com.norrivan.epix.model.caption;

public interface CaptionContext {

    int numCellColumns();

    int numCellRows();

    float getFrameRate();

    float getEffectiveFrameRate();

    String getDropMode();

    CaptionStyle getStyle(String id);

    CaptionRegion getRegion(String id);

    void addLine(CaptionParagraph paragraph);

}
