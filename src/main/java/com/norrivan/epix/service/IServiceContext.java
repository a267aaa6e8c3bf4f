/*
 * Supplies the connection state, timeouts and cache settings (directory, size, limit, result
 * lifetime) for service calls.
 */
package com.norrivan.epix.service;

import java.io.File;

public interface IServiceContext {
    public boolean hasConnection();
    public int getConnectionTimeout();
    public int getReadTimeout();
    public int getCacheResultLifetime();
    public File getCacheDir();
    public long getCacheSize();
    public int getCacheSizeLimit();
}
