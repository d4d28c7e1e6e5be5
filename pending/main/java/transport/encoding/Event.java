package transport.encoding;

import com.google.android.datatransport.Priority;

/** An event payload together with its priority and product data. */
public final class Event {

  public final Object payload;
  public final Priority priority;
  public final ApiProvider productData;

  /**
   * Only payload is checked for null; equals and hashCode call priority's methods directly, so
   * they rely on priority being set.
   */
  public Event(Object payload, Priority priority, ApiProvider productData) {
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    this.priority = priority;
    this.productData = productData;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Event) {
      Event that = (Event) o;
      // productData may be null, and two events that both lack it are equal on that field.
      return this.payload.equals(that.payload)
          && this.priority.equals(that.priority)
          && (this.productData == null
              ? that.productData == null
              : this.productData.equals(that.productData));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are folded in a fixed order with the multiplier 1000003; keep it matching the fields
    // equals compares, so equal events hash alike.
    int h$ = 1;
    h$ *= 1000003;
    // The code is always null and contributes 0
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    h$ *= 1000003;
    h$ ^= (productData == null) ? 0 : productData.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code="
        + null
        + ", payload="
        + payload
        + ", priority="
        + priority
        + ", productData="
        + productData
        + "}";
  }
}
