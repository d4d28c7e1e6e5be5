/*
 * Model base type that adds only a public no-argument constructor to BaseResource.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BaseResource;

public class MooObject extends BaseResource {

    public MooObject() {

    }
}
