package injection;

import app.di.AppComponent;

import media.loader.Registry;

/**
 * The library screen's component: the application's component and the module it was built with.
 */
public final class ActivityComponent {
    public final AppComponent appComponent;
    public final Registry module;

    public ActivityComponent(AppComponent appComponent, Registry module) {
        this.appComponent = appComponent;
        this.module = module;
    }
}
