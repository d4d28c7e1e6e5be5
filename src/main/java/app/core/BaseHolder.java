/*
 * Holds one untyped value: supplied directly, a private SharedPreferences file opened by name, or
 * null.
 */
package app.core;

import android.content.Context;

public abstract class BaseHolder {
    public Object value;

    public BaseHolder(Object value) {
        this.value = value;
    }

    public BaseHolder(Context context, String str) {
        this.value = context.getSharedPreferences(str, Context.MODE_PRIVATE);
    }

    public BaseHolder() {
    }
}
