package com.minevel.sdk

/**
 * Why an SDK call failed, as passed to [AsyncResult.onError] and kept as the last
 * initialization error.
 */
enum class MinevelError {
    Unknown,
    AppIdNotSet,
    ApplicationNotExist,
    FetchRemoteConfigFailed,
    ModuleNotInitialized,
    InvalidParameters,
    InvalidEndpoint;

    /** The number the web SDK receives for this error. */
    val errorCode: Int get() = ordinal

    companion object {
        /** The error for an HTTP status: 400 means bad parameters, 404 an unknown endpoint. */
        fun from(statusCode: Int): MinevelError = when (statusCode) {
            400 -> InvalidParameters
            404 -> InvalidEndpoint
            else -> Unknown
        }
    }
}
