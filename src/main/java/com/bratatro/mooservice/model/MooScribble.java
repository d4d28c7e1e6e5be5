/*
 * Serializable holder for a scribble id and its action tag constant.
 */
package com.bratatro.mooservice.model;

import java.io.Serializable;

public class MooScribble implements Serializable {

    public String id;

    public static final String ACTION_TAG = "SCRIBBLE_ACTION";

}
