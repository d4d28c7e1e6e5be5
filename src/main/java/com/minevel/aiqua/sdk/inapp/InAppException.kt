/*
 * An Exception subclass that carries only a message.
 */
package com.minevel.aiqua.sdk.inapp

internal class InAppException(msg: String) : Exception(msg)
