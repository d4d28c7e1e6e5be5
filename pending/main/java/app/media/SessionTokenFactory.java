package app.media;

import android.support.v4.media.session.q_2;

import app.keys.IntKey;
import app.sync.IntHolder;

public abstract class SessionTokenFactory
{
  public static final IntHolder defaultFlags;

  static {
    defaultFlags = new IntHolder(17);
  }

  /**
   * Each token wraps id in an IntKey and shares the one static defaultFlags instance.
   */
  public static q_2 createToken(int id, DialogClickListener listener) {
    IntKey key = new IntKey(id);
    return new q_2(key, listener, defaultFlags, 9, false);
  }
}
