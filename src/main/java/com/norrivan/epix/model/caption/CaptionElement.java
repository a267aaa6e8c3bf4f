/*
 * Holds the TTML styling attributes shared by caption nodes and resolves each one through a
 * cascade. readFromXml fills the public fields from tts: attributes and leaves sentinels where an
 * attribute is absent or unparseable: nullColor for colors, -1 for font style and weight, null for
 * quantities. Getters call getAttr, which takes the element's own value if set, else the value of
 * the style it names, else the parent's resolved value. Fields are read by name through
 * reflection, so names passed to getAttr must match the public field names.
 */
package com.norrivan.epix.model.caption;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.support.StringUtils;
import com.norrivan.epix.support.XmlData;

import java.lang.reflect.Field;

import org.w3c.dom.Element;

public class CaptionElement extends XmlData {

    public Quantity2d origin;

    public Quantity2d extent;

    public int color;

    public int backgroundColor; //0 to 0xffffffff

    public Quantity2d fontSize;

    public int fontStyle; //bold italic normal

    public int fontWeight; //bold normal

    protected CaptionContext context;

    protected CaptionElement parent;

    protected String regionId;

    protected String styleId;

    /**
     * Sentinel meaning no color was given; hasLocalAttr treats a color field holding exactly this
     * value as unset, so the cascade moves on.
     */
    private final int nullColor = 0x7fffffff;

    /**
     * Every styling field starts at its unset sentinel, so an attribute missing from the XML is
     * inherited rather than taken as a value.
     */
    public CaptionElement(CaptionContext context, CaptionElement parent) {
        this.context = context;
        this.parent = parent;
        this.color = nullColor;
        this.backgroundColor = nullColor;
        this.fontStyle = -1;
        this.fontWeight = -1;
    }

    @Override
    public void readFromXml(Element data) {
        String originString = data.getAttribute("tts:origin");
        // Cell units are converted against the context's grid, so context must be set before this
        // runs.
        origin = Quantity2d.parse(originString, context.numCellColumns(), context.numCellRows());
        String extentString = data.getAttribute("tts:extent");
        extent = Quantity2d.parse(extentString, context.numCellColumns(), context.numCellRows());
        String colorString = data.getAttribute("tts:color");
        color = parseColor(colorString);
        String backgroundColorString = data.getAttribute("tts:backgroundColor");
        backgroundColor = parseColor(backgroundColorString);
        String fontSizeString = data.getAttribute("tts:fontSize");
        fontSize = Quantity2d.parse(fontSizeString, context.numCellColumns(), context.numCellRows());
        String fontStyleString = data.getAttribute("tts:fontStyle");
        // fontStyle and fontWeight share one keyword parser; anything other than normal, italic or
        // bold yields -1, which means unset.
        fontStyle = parseTypeface(fontStyleString);
        String fontWeightString = data.getAttribute("tts:fontWeight");
        fontWeight = parseTypeface(fontWeightString);
        // DOM getAttribute returns an empty string for a missing attribute; checkEmpty turns that
        // into null, so no style or region is looked up by an empty id.
        styleId = checkEmpty(data.getAttribute("style"));
        regionId = checkEmpty(data.getAttribute("region"));
    }

    protected String checkEmpty(String inputString) {
        return StringUtils.isEmpty(inputString) ? null : inputString;
    }

    private int parseTypeface(String inputString) {
        int i = -1;
        if (!StringUtils.isEmpty(inputString)) {
            if (inputString.equals("normal")) {
                i = Typeface.NORMAL;
            } else if (inputString.equals("italic")) {
                i = Typeface.ITALIC;
            } else if (inputString.equals("bold")) {
                i = Typeface.BOLD;
            }
        }
        return i;
    }

    protected int parseColor(String inputString) {
        int color = nullColor;
        if (!StringUtils.isEmpty(inputString)) {
            // #RRGGBBAA -> #AARRGGBB
            if (inputString.contains("#") && inputString.length() == 9) {
                inputString = inputString.charAt(0) + inputString.substring(7, 9) + inputString.substring(1, 7);
            }
            String s = inputString.equals("purple") ? "#57007F" : inputString;
            try {
                // Color.parseColor throws IllegalArgumentException for unknown names or formats;
                // the catch leaves the result at nullColor, that is, unset.
                color = Color.parseColor(s);
            } catch (IllegalArgumentException e) {
            }
        }
        return color;
    }

    protected float parseFloat(String inputString, float defaultValue) {
        try {
            return Float.parseFloat(inputString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    protected Object getAttr(String attr) {
        Object localAttr;
        if (hasLocalAttr(attr)) {
            localAttr = getLocalAttr(attr);
        } else {
            // Second step of the cascade: the style named by this element's own style attribute,
            // checked only for its local value.
            CaptionStyle style = context.getStyle(styleId);
            if (style != null && style.hasLocalAttr(attr)) {
                localAttr = style.getLocalAttr(attr);
            } else {
                // Third step: the parent's resolved value. An element with no parent returns its
                // own field, so the root's defaults end every chain.
                localAttr = parent != null ? parent.getAttr(attr) : getLocalAttr(attr);
            }
        }
        return localAttr;
    }

    protected boolean hasLocalAttr(String attr) {
        boolean result = true;
        Object value = getLocalAttr(attr);
        // Color fields count as unset at nullColor, other Integer fields at -1, and anything else
        // when null; a null value fails the instanceof test and lands in the final branch.
        if (attr.equals("color") || attr.equals("backgroundColor")) {
            if ((Integer)value == nullColor) {
                result = false;
            }
        }
        else if (value instanceof Integer) {
            if ((Integer)value == -1) {
                result = false;
            }
        }
        else if (value instanceof Object) {
            if (value == null) {
                result = false;
            }
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Reads a public field by name through reflection, so attr must match a public field name
     * exactly. On failure it reports through EpixError.trip, which throws.
     */
    protected Object getLocalAttr(String attr) {
        Object o = null;
        try {
            Field field = this.getClass().getField(attr);
            o = field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            EpixError.trip(e.getMessage());
        }
        return o;
    }

    /**
     * Regions are not inherited: only this element's own region attribute is looked up.
     */
    public CaptionRegion region() {
        return context.getRegion(regionId);
    }

    public Quantity2d origin() {
        return (Quantity2d) getAttr("origin");
    }

    /**
     * Checks only this element's own field, without consulting the style or the parent.
     */
    public boolean hasOrigin() {
        return hasLocalAttr("origin");
    }

    public Quantity2d extent() {
        return (Quantity2d) getAttr("extent");
    }

    public boolean hasExtent() {
        return hasLocalAttr("extent");
    }

    public int color() {
        return (int) getAttr("color");
    }

    /**
     * Raw own value, which may be the nullColor sentinel; backgroundColor() gives the cascaded
     * value.
     */
    public int localBackgroundColor() {
        return (int) getLocalAttr("backgroundColor");
    }

    public boolean hasLocalBackgroundColor() {
        return hasLocalAttr("backgroundColor");
    }

    public int backgroundColor() {
        return (int) getAttr("backgroundColor");
    }

    public int fontStyle() {
        return (int) getAttr("fontStyle");
    }

    public int fontWeight() {
        return (int) getAttr("fontWeight");
    }

    public Quantity2d fontSize() {
        return (Quantity2d) getAttr("fontSize");
    }


}
