package ui.task;

import com.google.android.gms.common.Feature;

/** Holds a shared feature and an array containing it. */
public abstract class Features {
  public static final Feature feature;
  public static final Feature[] features;

  static {
    // Both fields share one Feature instance; the array holds only that one.
    Feature created = new Feature();
    feature = created;
    Feature[] all = new Feature[1];
    all[0] = created;
    features = all;
  }
}
