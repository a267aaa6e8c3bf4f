/*
 * Converts lowercase raw image type strings to constants and back, mapping any unrecognized string
 * to $UNKNOWN.
 */
package type;

public enum ImageTypeEnum {
  POSTER("poster"),
  HERO("hero"),
  STORY_ART("story_art"),
  PROMO("promo"),
  WEB_PROMO("web_promo"),
  ICON("icon"),
  TITLE_TREATMENT("title_treatment"),
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  ImageTypeEnum(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static ImageTypeEnum safeValueOf(String value) {
    for (ImageTypeEnum ite : values()) {
      // Case-sensitive, so "POSTER" yields $UNKNOWN; a null value also falls through.
      if (ite.rawValue.equals(value)) {
        return ite;
      }
    }
    return $UNKNOWN;
  }
}
