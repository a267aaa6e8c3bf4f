/*
 * Maps lowercase raw play-flow action strings to constants and back; unmatched lookups resolve to
 * $UNKNOWN instead of throwing.
 */
package type;

public enum PlayFlowActionEnum {
  OPEN_URL("open_url"),
  SHOW_NOTICE("show_notice"),
  SHOW_RESUME_NOTICE("show_resume_notice"),
  START_BILLING("start_billing"),
  PLAY_CONTENT("play_content"),
  DOWNLOAD_CONTENT("download_content"),
  LOG_IN("log_in"),
  NOOP("noop"),
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  PlayFlowActionEnum(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static PlayFlowActionEnum safeValueOf(String value) {
    // Linear scan in declaration order; the string "$UNKNOWN" matches its own constant too.
    for (PlayFlowActionEnum pfae : values()) {
      if (pfae.rawValue.equals(value)) {
        return pfae;
      }
    }
    return $UNKNOWN;
  }
}
