package app.memory;

import app.media.HashBuilder;
import app.media.Hasher;

import java.security.MessageDigest;

public final class MessageDigestHasher
        implements Hasher
{
    @Override
    public final HashBuilder getBuilder()
    {
        // Every call returns the same builder instance, not a fresh one.
        return builder;
    }

    public final HashBuilder builder;
    public final MessageDigest digest;

    public MessageDigestHasher(MessageDigest messagedigest)
    {
        builder = new HashBuilder();
        digest = messagedigest;
    }
}
