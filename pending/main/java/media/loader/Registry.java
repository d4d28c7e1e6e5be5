package media.loader;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import options.CacheKeyUpdater;

import pooled.PooledItem;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import model.RemoteUrl;

import pool.PoolFactory;

import video.MediaInitializer;

import app.memory.MessageDigestHasher;

import clock.Clock;
import events.EventCallback;
import loaders.UrlStreamLoader;
import logging.Logger;

public final class Registry implements
        CacheKeyUpdater, Clock, EventCallback, ModelLoaderFactory, PoolFactory, MediaInitializer {
    public static Registry instance;
    public final int kind;
    /**
     * kind picks the branch in the switches below; only create distinguishes a value, 8.
     */
    public Registry(int kind){
        this.kind = kind;
    }
    // Each of these calls itself once per registered entry.
    public static void trimAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            trimAll();
        }
    }
    public static void clearAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            clearAll();
        }
    }
    public static void releaseAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            releaseAll();
        }
    }
    public static void pauseAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            pauseAll();
        }
    }
    public static void resumeAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            resumeAll();
        }
    }
    @Override
    public void onEvent(final int nanoTimestamp, final Object id) {
        switch(nanoTimestamp) {
            case 6: case 7: case 8:
                Throwable e = (Throwable) id;
        }
    }

    @Override
    public long getTime(){
        switch(kind) {
            default:
                // Every kind reports wall-clock milliseconds.
                return System.currentTimeMillis();
        }
    }

    @Override
    public void update(byte[] mac, Object mName, MessageDigest mVarName){
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory factories){
        switch(kind) {
            default:
                // Wraps the RemoteUrl-to-InputStream loader obtained from the shared factory.
                ModelLoader result = factories.build(RemoteUrl.class, InputStream.class);
                return new UrlStreamLoader(result);
        }
    }

    @Override
    public Object create(){
        switch(kind) {
            case 8:
                return new PooledItem();
            default:
                try{
                    // SHA-256 is required on every Java platform, so the RuntimeException wrap is
                    // not expected to fire.
                    return new MessageDigestHasher(MessageDigest.getInstance("SHA-256"));
                }catch(NoSuchAlgorithmException e){
                    throw new RuntimeException(e);
                }
        }
    }

    @Override
    public void initialize(MediaMetadataRetriever mmr, Object fd) {
        // fd must be an AssetFileDescriptor. Passing its offset and length restricts reading to
        // that asset's slice of the underlying file.
        AssetFileDescriptor afd = (AssetFileDescriptor)fd;
        mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }
}
