package app.memory;

import app.cache.Key;
import resource.Resource;
import app.util.LruCache;

import com.bumptech.glide.load.engine.b_2;

public final class ResourceLruCache extends LruCache
{
    public b_2 pool;

    @Override
    public final int getSize(Object item)
    {
        Resource res = (Resource)item;
        // A null entry still counts as size 1 against the cache limit.
        return res == null ? 1 : res.getSize();
    }

    @Override
    public final void onItemEvicted(Object keyObject, Object value)
    {
        Key key = (Key)keyObject;
        Resource res = (Resource)value;
        b_2 currentPool = pool;

        // The evicted resource is handed on, with true, only when a pool is set and the value is
        // non-null.
        if(currentPool != null && res != null)
            currentPool.e.e(res, true);
    }

    public ResourceLruCache(long l)
    {
        super(l);
    }
}
