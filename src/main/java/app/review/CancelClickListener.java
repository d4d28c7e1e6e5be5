package app.review;

import app.library2.ServiceRegistry;

/**
 * The review screens' access to the main API: ViewModelFactory (kind 0) builds it with the app's
 * ServiceRegistry, and ReviewViewModel sends its review, comment, like and collect calls through it.
 */
public final class CancelClickListener {

    public ServiceRegistry serviceRegistry;
}
