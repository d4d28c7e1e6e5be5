package app.memory;

import app.binding.FilterBarBinding;
import app.cache.Key;

import java.io.File;

/**
 * Disk storage keyed by Key: getFile finds the file, write stores one.
 */
public interface DiskCache
{
    File getFile(Key blue);

    void write(Key blue, FilterBarBinding blurBarBinding);
}
