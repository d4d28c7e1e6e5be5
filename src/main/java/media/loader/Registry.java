package media.loader;

import logging.Logger;

/**
 * Stateless objects merged under one name, told apart by kind: LibraryActivity builds kind 1 as
 * its activity component's module, the transport runtime kind 9 as its wall clock. The library
 * roles nothing in the app constructs are left out (README, "Left out").
 */
public final class Registry {
    public static Registry instance;
    public final int kind;
    /**
     * kind picks the branch in the switches below.
     */
    public Registry(int kind){
        this.kind = kind;
    }
    // Each of these calls its entry method on every registered entry.
    public static void trimAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            registry.trim();
        }
    }
    public static void clearAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            registry.clear();
        }
    }
    public static void releaseAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            registry.release();
        }
    }
    public static void pauseAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            registry.pause();
        }
    }
    public static void resumeAll(){
        Registry[] registries = Logger.registries;
        for (Registry registry : registries) {
            registry.resume();
        }
    }

    // An entry is stateless: it holds nothing to trim, clear, release, pause or resume.
    public void trim(){
    }
    public void clear(){
    }
    public void release(){
    }
    public void pause(){
    }
    public void resume(){
    }

    public long getTime(){
        switch(kind) {
            default:
                // Every kind reports wall-clock milliseconds.
                return System.currentTimeMillis();
        }
    }
}
