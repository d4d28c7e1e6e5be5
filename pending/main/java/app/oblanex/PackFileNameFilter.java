package app.oblanex;

import java.io.File;
import java.io.FilenameFilter;

public final class PackFileNameFilter implements FilenameFilter
{
    /**
     * matches() needs the whole name to fit the pattern; a matching prefix alone is not enough.
     */
    @Override
    public final boolean accept(File dir, String name) {
        return com.google.android.play.core.oblanex.r_2.a.matcher(name).matches();
    }
}
