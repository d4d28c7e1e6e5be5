/*
 * Reads the installed package's version code once through PackageManager and keeps it for later
 * calls.
 */
package app.oblanex;

import android.content.Context;
import android.content.pm.PackageManager;

import app.holder.MultiTypeHolder;

public final class AppVersionCache
{
    public static final MultiTypeHolder LOGGER = new MultiTypeHolder("PackageStateCache");
    public final Context context;
    public int versionCode = -1;

    public AppVersionCache(Context context)
    {
        this.context = context;
    }

    public final synchronized int getVersionCode()
    {
        // -1 means not yet read; a failed lookup logs and leaves -1, so callers get -1 and the
        // next call retries.
        if (versionCode == -1) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LOGGER.logError("The current version of the app could not be retrieved");
            }
        }
        return versionCode;
    }
}
