package com.minevel.sdk

/**
 * The result of an asynchronous SDK call: onStarted, then onSuccess or onError, then onCompleted.
 */
abstract class AsyncResult<T> {
    open fun onStarted() {}

    abstract fun onSuccess(result: T?)

    abstract fun onError(error: MinevelError, errorMessage: String?, throwable: Throwable?)

    fun onError(error: MinevelError) = onError(error, null, null)

    open fun onCompleted() {}
}
