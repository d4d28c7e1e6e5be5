package app.remote;

/** What a ModuleLoaderProvider makes for a module id: the loader of that module. */
public final class ModuleLoader {
}
