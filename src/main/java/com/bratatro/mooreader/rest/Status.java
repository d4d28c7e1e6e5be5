/*
 * Six result states, including loading more and token expired.
 */
package com.bratatro.mooreader.rest;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING,
    LOADING_MORE,
    NO_NETWORK,
    TOKEN_EXPIRED
}
