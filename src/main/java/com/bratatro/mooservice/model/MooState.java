/*
 * Adds an integer status to MooObject; MooResponse and its subclasses inherit it.
 */
package com.bratatro.mooservice.model;

public class MooState extends MooObject
{
    public int status;
}
