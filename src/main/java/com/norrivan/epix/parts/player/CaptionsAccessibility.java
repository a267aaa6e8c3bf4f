/*
 * Holds the caption styling that the surface applies: font scale, typeface, foreground and
 * background colors, edge type and edge color. load fills it from the system captioning settings
 * on API 19+ when captioning is enabled there, and otherwise from private shared preferences. Each
 * setter also commits its value to those preferences. The enums pair a display label with a value,
 * and their lookups map a value back to an ordinal, falling back to 0. nullColor marks a color as
 * unset, so the has* checks fail and the caption data's own colors apply.
 */
package com.norrivan.epix.parts.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.accessibility.CaptioningManager;
import android.view.accessibility.CaptioningManager.CaptionStyle;

import com.norrivan.epix.EpixApp;

public class CaptionsAccessibility {
	
	/**
	 * scaleToOrdinal matches by exact float equality, so any scale not listed, such as 1.5, maps
	 * to 0 (SMALL).
	 */
	public static enum CaptionsFontScale
	{
		SMALL("Small", 0.5f),
		NORMAL("Normal", 1.0f),
		LARGE("Large", 1.2f);
		
		public String label;
		public float fontScale;
		
		private CaptionsFontScale(String label, float scale) {
			this.label = label;
			this.fontScale = scale;
		}
		
		@Override
		public String toString() {
			return label;
		}
		
		public static int scaleToOrdinal(float scale) {
			for (CaptionsFontScale cfs : CaptionsFontScale.values()) {
				if (cfs.fontScale == scale) {
					return cfs.ordinal();
				}
			}
			return 0;
		}
	}
	
	public static enum CaptionsTypeface {
		MONOSPACE("Monospace", Typeface.MONOSPACE),
		SANS_SERIF("Sans-serif", Typeface.SANS_SERIF),
		SERIF("Serif", Typeface.SERIF);
		
		public String label;
		public Typeface typeface;
		
		private CaptionsTypeface(String label, Typeface typeface) {
			this.label = label;
			this.typeface = typeface;
		}
		
		@Override
		public String toString() {
			return label;
		}
		
		/**
		 * Matches by reference; any typeface not listed, null included, maps to 0.
		 */
		public static int typefaceToOrdinal(Typeface typeface) {
			for (CaptionsTypeface ct : CaptionsTypeface.values()) {
				if (ct.typeface == typeface) {
					return ct.ordinal();
				}
			}
			return 0;
		}
	}
	
	public static enum CaptionsColor
	{
		/**
		 * NONE carries nullColor, so choosing it clears the color override.
		 */
		NONE("Default", nullColor),
		BLACK("Black", Color.BLACK),
		BLUE("Blue", Color.BLUE),
		CYAN("Cyan", Color.CYAN),
		GRAY("Gray", Color.GRAY),
		GREEN("Green", Color.GREEN),
		MAGENTA("Magenta", Color.MAGENTA),
		RED("Red", Color.RED),
		WHITE("White", Color.WHITE),
		YELLOW("Yellow", Color.YELLOW);
		
		public String label;
		public int color;
		
		private CaptionsColor(String label, int color) {
			this.label = label;
			this.color = color;
		}
		
		@Override
		public String toString() {
			return label;
		}
		
		/**
		 * Returns the first ordinal whose color equals the value, or 0 (NONE) when none match.
		 */
		public static int colorToOrdinal(int color) {
			for (CaptionsColor cc : CaptionsColor.values()) {
				if (cc.color == color) {
					return cc.ordinal();
				}
			}
			return 0;
		}
	}
	
	public static enum CaptionsEdgeType
	{
		NONE("Default", CaptionStyle.EDGE_TYPE_NONE),
		OUTLINE("Outline", CaptionStyle.EDGE_TYPE_OUTLINE),
		DROP_SHADOW("Drop Shadow", CaptionStyle.EDGE_TYPE_DROP_SHADOW);
		
		public String label;
		public int value;
		
		private CaptionsEdgeType(String label, int value) {
			this.label = label;
			this.value = value;
		}
		
		@Override
		public String toString() {
			return label;
		}
		
		/**
		 * The int values are widened to float for the comparison; no match gives 0 (NONE).
		 */
		public static int valueToOrdinal(float value) {
			for (CaptionsEdgeType cet : CaptionsEdgeType.values()) {
				if (cet.value == value) {
					return cet.ordinal();
				}
			}
			return 0;
		}
	}
	
	/**
	 * Sentinel for an unset color: a stored color equal to it counts as having no override.
	 */
	private static final int nullColor = 0x7FFFFFFF;
	private static final String CAPTIONS_ACCESSIBILITY_PREFS_KEY = "CAPTIONS_ACCESSIBILITY_PREFS_KEY";
	private static final String PREFS_KEY_FONT_SCALE = "PREFS_KEY_FONT_SCALE";
	private static final String PREFS_KEY_TYPEFACE = "PREFS_KEY_TYPEFACE";
	private static final String PREFS_KEY_FOREGROUND_COLOR = "PREFS_KEY_FOREGROUND_COLOR";
	private static final String PREFS_KEY_BACKGROUND_COLOR = "PREFS_KEY_BACKGROUND_COLOR";
	private static final String PREFS_KEY_EDGE_TYPE = "PREFS_KEY_EDGE_TYPE";
	private static final String PREFS_KEY_EDGE_COLOR = "PREFS_KEY_EDGE_COLOR";
	
	private float fontScale = 1.0f;
	private Typeface typeface = null;
	private int backgroundColor = nullColor;
	private int foregroundColor = nullColor;
	/**
	 * hasEdgeType treats both UNSPECIFIED and NONE as no edge.
	 */
	private int edgeType = CaptionStyle.EDGE_TYPE_UNSPECIFIED;
	private int edgeColor = nullColor;
	
	public float getFontScale() {
		return fontScale;
	}
	public void setFontScale(float val) {
		fontScale = val;
		// commit writes before returning, on the calling thread; every setter below does the same.
		getPrefsEditor().putFloat(PREFS_KEY_FONT_SCALE, fontScale).commit();
	}
	
	public Typeface getTypeface() {
		return typeface;
	}
	/**
	 * Stores the ordinal, not the typeface, so load can index values() to get it back.
	 */
	public void setTypeface(CaptionsTypeface val) {
		typeface = val.typeface;
		getPrefsEditor().putInt(PREFS_KEY_TYPEFACE, val.ordinal()).commit();
	}
	public boolean hasTypeface() {
		return typeface != null;
	}

	public int getForegroundColor() {
		return foregroundColor;
	}
	public void setForegroundColor(int val) {
		foregroundColor = val;
		getPrefsEditor().putInt(PREFS_KEY_FOREGROUND_COLOR, val).commit();
	}
	public boolean hasForegroundColor() {
		return foregroundColor != nullColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(int val) {
		backgroundColor = val;
		getPrefsEditor().putInt(PREFS_KEY_BACKGROUND_COLOR, val).commit();
	}
	public boolean hasBackgroundColor() {
		return backgroundColor != nullColor;
	}

	public int getEdgeType() {
		return edgeType;
	}
	public void setEdgeType(int val) {
		edgeType = val;
		getPrefsEditor().putInt(PREFS_KEY_EDGE_TYPE, val).commit();
	}
	public boolean hasEdgeType() {
		return edgeType != CaptionStyle.EDGE_TYPE_UNSPECIFIED && edgeType != CaptionStyle.EDGE_TYPE_NONE;
	}

	public int getEdgeColor() {
		return edgeColor;
	}
	public void setEdgeColor(int val) {
		edgeColor = val;
		getPrefsEditor().putInt(PREFS_KEY_EDGE_COLOR, val).commit();
	}
	public boolean hasEdgeColor() {
		return edgeColor != nullColor;
	}
	
	/**
	 * If system captioning exists but is disabled, no field changes and the preferences are not
	 * read, so earlier values stay.
	 */
	public void load() {
		if (hasGlobalCaptionSettings()) {//If API >= 19 && CaptioningManager is available
			CaptioningManager cm = (CaptioningManager)EpixApp.instance().getSystemService(Context.CAPTIONING_SERVICE);
			
			if (cm.isEnabled()) {//Fill all values only if enabled
				fontScale = cm.getFontScale();
				CaptionStyle cStyle = cm.getUserStyle();
				// The system typeface may be null, which hasTypeface reports as unset.
				typeface = cStyle.getTypeface();

				foregroundColor = cStyle.foregroundColor;
				backgroundColor = cStyle.backgroundColor;

				edgeType = cStyle.edgeType;
				edgeColor = cStyle.edgeColor;
			}
		} else {
			SharedPreferences savedSession = EpixApp.instance().getSharedPreferences(CAPTIONS_ACCESSIBILITY_PREFS_KEY, Context.MODE_PRIVATE);
			fontScale = savedSession.getFloat(PREFS_KEY_FONT_SCALE, 1.0f); //if key doesn't exist, default to 1.0f
			typeface = CaptionsTypeface.values()[savedSession.getInt(PREFS_KEY_TYPEFACE, 0)].typeface; //if key doesn't exist, default to Monospace
			foregroundColor = savedSession.getInt(PREFS_KEY_FOREGROUND_COLOR, nullColor); //if key doesn't exist, default to nullColor
			backgroundColor = savedSession.getInt(PREFS_KEY_BACKGROUND_COLOR, nullColor); //if key doesn't exist, default to nullColor
			edgeType = savedSession.getInt(PREFS_KEY_EDGE_TYPE, CaptionStyle.EDGE_TYPE_UNSPECIFIED); //if key doesn't exist, default to CaptionStyle.EDGE_TYPE_UNSPECIFIED
			edgeColor = savedSession.getInt(PREFS_KEY_EDGE_COLOR, nullColor); //if key doesn't exist, default to nullColor
		}
	}
	
	public Editor getPrefsEditor() {
		return EpixApp.instance().getSharedPreferences(CAPTIONS_ACCESSIBILITY_PREFS_KEY, Context.MODE_PRIVATE).edit();
	}
	
	/**
	 * True only on API 19+ when the captioning service can be obtained; any exception gives false.
	 */
	public boolean hasGlobalCaptionSettings() {
		boolean result = false;
		try {
			result  = Build.VERSION.SDK_INT >= 19 && ((CaptioningManager)EpixApp.instance().getSystemService(Context.CAPTIONING_SERVICE)) != null;
		} catch (Exception e) {
		}
		return result;
	}
}
