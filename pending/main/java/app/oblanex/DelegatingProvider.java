package app.oblanex;

import inject.LazyProvider;
import inject.Provider;

/**
 * kind 0 wraps the delegate's result. kind 1 starts without a delegate, so one must be assigned
 * before get(), or get() throws IllegalStateException.
 */
public final class DelegatingProvider implements Provider
{
    public final int kind;
    public Provider delegate;

    public DelegatingProvider()
    {
        kind = 1;
    }

    public DelegatingProvider(LazyProvider binding)
    {
        kind = 0;
        this.delegate = binding;
    }

    @Override
    public final Object get()
    {
        switch (kind)
        {
            case 0:
                Object service = delegate.get();
                return new com.google.android.play.core.oblanex.m_2((com.google.android.play.core.oblanex.c_2) service);

            default:
                Provider provider = delegate;
                if (provider == null)
                {
                    throw new IllegalStateException();
                }
                return provider.get();
        }
    }
}
