/*
 * Checked exception type, using only the default constructor.
 */
package com.bratatro.mooreader.rest;

public class KnownException extends Exception {
}
