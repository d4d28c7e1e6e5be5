/*
 * Immutable holder that pairs a Status with optional data and a message. Its static factories fix
 * which fields each state fills, and several of them give identical values.
 */
package resource;

import com.bratatro.mooreader.rest.Status;

/**
 * The state of a request as the view models hand it to their screens: a status, the data (when
 * there is some) and a message (on error).
 */
public final class Resource<T> {
    public final Status status;
    public final T data;
    public final String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(T data, String message) {
        return new Resource<>(Status.ERROR, data, message);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    /**
     * Unlike loading(data), this carries no data, so a screen keeps the rows it already shows
     * while the next page loads.
     */
    public static <T> Resource<T> loadingMore() {
        return new Resource<>(Status.LOADING_MORE, null, null);
    }

    public static <T> Resource<T> noNetwork() {
        return new Resource<>(Status.NO_NETWORK, null, null);
    }

    /**
     * networkError and offline both give exactly what noNetwork gives: NO_NETWORK with null data
     * and message. A screen cannot tell the three apart.
     */
    public static <T> Resource<T> networkError() {
        return noNetwork();
    }

    public static <T> Resource<T> offline() {
        return noNetwork();
    }

    public static <T> Resource<T> notLoggedIn() {
        return new Resource<>(Status.TOKEN_EXPIRED, null, null);
    }

    /**
     * This is an ERROR with a null message, unlike error(data, message).
     */
    public static <T> Resource<T> unavailable() {
        return new Resource<>(Status.ERROR, null, null);
    }

    /**
     * idle and empty are the same as success(null). A screen that checks only the status treats
     * them as loaded results, so it must test data for null.
     */
    public static <T> Resource<T> idle() {
        return new Resource<>(Status.SUCCESS, null, null);
    }

    public static <T> Resource<T> empty() {
        return new Resource<>(Status.SUCCESS, null, null);
    }
}
