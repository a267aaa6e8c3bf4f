/*
 * A named set of styling attributes, stored by xml:id in CaptionRoot and applied to elements whose
 * style attribute names it.
 */
package com.norrivan.epix.model.caption;

import org.w3c.dom.Element;

public class CaptionStyle extends CaptionElement {

    public String id;

    public CaptionStyle(CaptionContext context, CaptionElement parent) {
        super(context, parent);
    }

    @Override
    public void readFromXml(Element data) {
        super.readFromXml(data);
        id = data.getAttribute("xml:id");
    }
}
