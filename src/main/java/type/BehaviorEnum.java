/*
 * Maps raw strings to behavior constants; safeValueOf returns $UNKNOWN, not an exception, for
 * unmatched input.
 */
package type;

public enum BehaviorEnum {
  DEFAULT("DEFAULT"),
  AUTO_PLAY("AUTO_PLAY"),
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  BehaviorEnum(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static BehaviorEnum safeValueOf(String value) {
    for (BehaviorEnum be : values()) {
      // Exact, case-sensitive match; null never matches.
      if (be.rawValue.equals(value)) {
        return be;
      }
    }
    return $UNKNOWN;
  }
}
