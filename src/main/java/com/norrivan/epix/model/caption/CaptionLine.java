/*
 * Holds one run of caption text, from either a bare text node or a child element whose own styling
 * is read first; the parent paragraph supplies inherited styles. Other node types leave text null.
 */
package com.norrivan.epix.model.caption;

import android.text.Html;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CaptionLine extends CaptionElement {

    public String text;

    public CaptionLine(CaptionContext context, CaptionElement parent) {
        super(context, parent);
    }

    public void readFromNode(Node data) {
        if (data.getNodeType() == Node.TEXT_NODE) {
            text = filterString(data.getNodeValue());
        }
        else if (data instanceof Element) {
            readFromXml((Element)data);
        }
    }

    @Override
    public void readFromXml(Element data) {
        super.readFromXml(data);
        text = filterString(data.getTextContent());
    }

    /**
     * Counts leading spaces and trailing spaces (the trailing count restarts at each non-space)
     * and re-adds them around the HTML-decoded text. Example: "  hi " keeps two spaces before and
     * one after.
     */
    private String filterString(final String text) {
        String preSpaces = "";
        String postSpaces = "";
        boolean foundChar = false;
        for (int i=0; i<text.length(); i++) {
            if (text.charAt(i)==' ') {
                if (!foundChar) {
                    preSpaces += " ";
                }
                else {
                    postSpaces += " ";
                }
            }
            else {
                foundChar = true;
                postSpaces = "";
            }
        }
        return (preSpaces + Html.fromHtml(text) + postSpaces);
    }
}
