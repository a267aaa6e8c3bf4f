/*
 * Parses a whole TTML document and serves as the CaptionContext for every element it creates.
 * readFromXml reads frame timing from the root attributes and fills the style and region maps from
 * head. It then builds the chain body, div and each paragraph, collecting paragraphs through
 * addLine. As the parent-less top of that chain, the root holds the default styling that ends
 * every attribute cascade.
 */
package com.norrivan.epix.model.caption;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.XmlSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class CaptionRoot extends CaptionElement implements CaptionContext {

    /**
     * Cell grid used for c units; fixed at 32 by 15 here and not read from the document.
     */
    private int numCellColumns = 32;

    private int numCellRows = 15;

    public Map<String, CaptionStyle> styles = new HashMap<String, CaptionStyle>();

    public Map<String, CaptionRegion> regions = new HashMap<String, CaptionRegion>();

    public List<CaptionParagraph> lines = new ArrayList<CaptionParagraph>();

    private float frameRate;

    private float effectiveFrameRate; //frame rate scaled by ttp:frameRateMultiplier, if given

    private String dropMode;

    private CaptionElement body;

    public CaptionRoot(Element data) {
        super(null, null);
        // this cannot appear in the super call, so the root makes itself its own context here,
        // before readFromXml runs.
        context = this;
        readFromXml(data);
        // Defaults are assigned after parsing because readFromXml here does not read the root's
        // own styling attributes; getAttr on the root returns these.
        origin = new Quantity2d(true, 0, 0);
        extent = new Quantity2d(true, 1, 1);
        color = Color.WHITE;
        backgroundColor = Color.BLACK;
        fontStyle = Typeface.NORMAL;
        fontWeight = Typeface.NORMAL;
        fontSize = new Quantity2d(true, 1, 1);
    }

    @Override
    public void readFromXml(Element data) {
        // A missing or non-numeric rate falls back to 30.
        frameRate = parseFloat(data.getAttribute("ttp:frameRate"), 30f); //if this attribute is not defined, assume 30 fps
        effectiveFrameRate = frameRate;
        String frameRateMultiplierString = data.getAttribute("ttp:frameRateMultiplier");
        Tracer.d("frameRateMultiplierString="+frameRateMultiplierString, Tracer.TT.CAPTION);
        // A multiplier such as "1000 1001" scales 30 to about 29.97. A missing attribute splits
        // into one empty part and leaves effectiveFrameRate equal to frameRate.
        String[] fractionParts = frameRateMultiplierString.split(" ");
        if (fractionParts.length == 2) {
            float numerator = parseFloat(fractionParts[0], 1f);
            float denominator = parseFloat(fractionParts[1], 1f);
            effectiveFrameRate = frameRate * (numerator / denominator);
        }
        else {
            System.err.println("invalid frameRateMultiplier");
        }
        Tracer.d("frameRate="+frameRate + ",effectiveFrameRate="+effectiveFrameRate, Tracer.TT.CAPTION);
        dropMode = data.getAttribute("ttp:dropMode");
        Tracer.d("dropMode="+dropMode, Tracer.TT.CAPTION);
        Element headXml = requiredChildOf(data, "head");
        Element stylingXml = childOf(headXml, "styling");
        // styling and layout are optional: when the child is null, its block is skipped.
        if (stylingXml != null) {
            Iterator<Element> it = XmlSupport.childElementsOf(stylingXml).iterator();
            while (it.hasNext()) {
                Element styleXml = it.next();
                // Styles and regions get no parent, so getAttr on them stops at their own values.
                CaptionStyle style = new CaptionStyle(this, null);
                style.readFromXml(styleXml);
                // Entries are keyed by xml:id; a later duplicate id replaces the earlier one.
                styles.put(style.id, style);
            }
        }
        Element layoutXml = childOf(headXml, "layout");
        if (layoutXml != null) {
            Iterator<Element> it = XmlSupport.childElementsOf(layoutXml).iterator();
            while (it.hasNext()) {
                Element regionXml = it.next();
                CaptionRegion region = new CaptionRegion(this, null);
                region.readFromXml(regionXml);
                regions.put(region.id, region);
            }
        }
        Element bodyXml = requiredChildOf(data, "body");
        // Paragraphs hang under div, div under body and body under the root, which is the parent
        // chain getAttr climbs.
        body = new CaptionElement(this, this);
        body.readFromXml(bodyXml);
        Element divXml = requiredChildOf(bodyXml, "div");
        CaptionElement div = new CaptionElement(this, body);
        div.readFromXml(divXml);
        // Only element children of the div become paragraphs, and each must carry begin and end
        // timecodes.
        Iterator<Element> it = XmlSupport.childElementsOf(divXml).iterator();
        while (it.hasNext()) {
            Element pXml = it.next();
            CaptionParagraph p = new CaptionParagraph(this, div);
            p.readFromXml(pXml);
            addLine(p);
        }
        Tracer.i("parsed " + lines.size() + " paras", Tracer.TT.CAPTION);
        body.readFromXml(bodyXml);
    }

    @Override
    public int numCellColumns() {
        return numCellColumns;
    }

    @Override
    public int numCellRows() {
        return numCellRows;
    }

    @Override
    public CaptionStyle getStyle(String id) {
        return styles.get(id);
    }

    @Override
    public CaptionRegion getRegion(String id) {
        return regions.get(id);
    }

    @Override
    public void addLine(CaptionParagraph line) {
        lines.add(line);
    }

    @Override
    public String getDropMode() {
        return dropMode;
    }

    @Override
    public float getFrameRate() {
        return frameRate;
    }

    @Override
    public float getEffectiveFrameRate() {
        return effectiveFrameRate;
    }
}
