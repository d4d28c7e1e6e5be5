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

    public long getTime(){
        switch(kind) {
            default:
                // Every kind reports wall-clock milliseconds.
                return System.currentTimeMillis();
        }
    }
}
