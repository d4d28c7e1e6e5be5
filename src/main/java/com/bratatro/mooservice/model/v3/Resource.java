package com.bratatro.mooservice.model.v3;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Links;
import com.github.jasminb.jsonapi.annotations.Meta;

/**
 * Holds the JSON:API id, links and meta, which the library fills through these annotations.
 */
public class Resource {
  @Id private String id;

  @Links private Links links;
  
  @Meta private Meta meta;
}
