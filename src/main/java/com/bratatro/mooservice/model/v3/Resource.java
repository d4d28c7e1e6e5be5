/*
 * Carries a resource's JSON:API id, links and meta, filled by the converter through its
 * annotations.
 */
package com.bratatro.mooservice.model.v3;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Links;
import com.github.jasminb.jsonapi.annotations.Meta;
import java.util.Map;

public class Resource {
  @Id private String id;

  @Links private com.github.jasminb.jsonapi.Links links;
  
  @Meta private Map<String, Object> meta;
}
