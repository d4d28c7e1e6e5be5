/*
 * Base for JSON:API resources. It holds the public id marked by @Id, which subclass constructors
 * assign directly.
 */
package com.bratatro.mooservice.model.v3;

import com.github.jasminb.jsonapi.annotations.Id;

import java.io.Serializable;

public class BaseResource implements Serializable {

    @Id
    public String id;

    public String id () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

}
