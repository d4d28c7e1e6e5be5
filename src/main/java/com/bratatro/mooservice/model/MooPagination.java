/*
 * Carries one public next field, left null until a caller assigns it.
 */
package com.bratatro.mooservice.model;

public class MooPagination {
    public MooPagination() {

    }

    public String next;
}
