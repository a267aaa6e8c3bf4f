/*
 * Maps raw subscription action strings to constants and back, with $UNKNOWN as the result of any
 * failed lookup.
 */
package type;

public enum SubscriptionActionTypeEnum {
  SUBSCRIBE("subscribe"),
  CANCEL_SUBSCRIPTION("cancel_subscription"),
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  SubscriptionActionTypeEnum(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static SubscriptionActionTypeEnum safeValueOf(String value) {
    for (SubscriptionActionTypeEnum sate : values()) {
      if (sate.rawValue.equals(value)) {
        return sate;
      }
    }
    // Reached for null, mismatched case or any other string.
    return $UNKNOWN;
  }
}
