/*
 * Menu item pairing a display label with a PagePointer. The type-based constructors build the
 * pointer from one type used for both orientations, or from separate portrait and landscape types.
 */
package com.norrivan.epix.parts.menu.core;

/**
 * Provides Menu Item and {@code PagePointer} for it
 */
public class PagePointerMenuItem implements IMenuItem {
    public PagePointer pagePointer;
    private String label;

    public PagePointerMenuItem(String label, PagePointer.PageType target) {
        this(label, new PagePointer(target));
    }

    public PagePointerMenuItem(String label, PagePointer.PageType target, PagePointer.PageType targetLS) {
        this(label, new PagePointer(target, targetLS));
    }

    public PagePointerMenuItem(String label, PagePointer pagePointer) {
        this.label = label;
        this.pagePointer = pagePointer;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
