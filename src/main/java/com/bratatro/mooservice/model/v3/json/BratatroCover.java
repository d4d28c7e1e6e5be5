package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.bratatro.mooservice.data.ImageResize;
import com.bratatro.mooservice.model.v3.json.deserializer.BratatroCoverDeserializer;

import java.io.Serializable;

/**
 * Built by BratatroCoverDeserializer. The only constructor takes href. width and resize are set
 * afterwards and default to 0 and null.
 */
@JsonDeserialize(using = BratatroCoverDeserializer.class)
public class BratatroCover implements Serializable {
  private String href;
  private int width;
  private ImageResize resize;

  public BratatroCover(String href) {
    this.href = href;
  }

  public String href() {
    return href;
  }

  public ImageResize resize() {
    return resize;
  }

  public void setHref(String href) {
    this.href = href;
  }

  public void setResize(ImageResize resize) {
    this.resize = resize;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int width() {
    return width;
  }
}
