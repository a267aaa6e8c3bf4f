/*
 * A layout region from head/layout, keyed by its xml:id in CaptionRoot, which adds a background
 * display flag and padding to the shared styling.
 */
package com.norrivan.epix.model.caption;

import org.w3c.dom.Element;

public class CaptionRegion extends CaptionElement {

    public String id;

    private Quantity4d padding;

    private boolean alwaysShowBackground = false;

    public CaptionRegion(CaptionContext context, CaptionElement parent) {
        super(context, parent);
    }

    @Override
    public void readFromXml(Element data) {
        super.readFromXml(data);
        id = data.getAttribute("xml:id");
        String showBackgroundString = data.getAttribute("tts:showBackground");
        // Only the exact value always turns the flag on.
        if (showBackgroundString!=null && showBackgroundString.equals("always")) {
            alwaysShowBackground = true;
        }
        String paddingString = data.getAttribute("tts:padding");
        // A missing or invalid padding yields a single zero value, which Quantity4d returns for
        // every side.
        padding = Quantity4d.parse(paddingString, context.numCellColumns(), context.numCellRows(), false, 0f);
    }

    public boolean alwaysShowBackground() {
        return alwaysShowBackground;
    }

    public Quantity4d padding() {
        return padding;
    }

}
