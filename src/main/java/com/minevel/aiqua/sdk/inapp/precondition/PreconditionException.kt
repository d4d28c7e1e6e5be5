/*
 * Signals a rejected precondition, carrying either a message or a wrapped cause such as
 * JSONException.
 */
package com.minevel.aiqua.sdk.inapp.precondition

internal class PreconditionException : Exception {

    constructor(msg: String) : super(msg)

    constructor(t: Throwable) : super(t)
}
