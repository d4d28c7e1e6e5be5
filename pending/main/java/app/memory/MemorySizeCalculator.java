package app.memory;

import android.app.ActivityManager;
import android.content.Context;

import app.bridge.TaggedDelegate;

public final class MemorySizeCalculator
{
    public final ActivityManager activityManager;
    public float memoryMultiplier = 1.0F;
    public final Context context;
    public final TaggedDelegate screenDimensions;

    public MemorySizeCalculator(Context context)
    {
        this.context = context;
        // "activity" is the Context.ACTIVITY_SERVICE name.
        activityManager = (ActivityManager)context.getSystemService("activity");
        screenDimensions = new TaggedDelegate(context.getResources().getDisplayMetrics(), 23);

        // Low-RAM devices get a multiplier of 0 instead of the default 1.
        if(activityManager.isLowRamDevice())
            memoryMultiplier = 0.0F;
    }
}
