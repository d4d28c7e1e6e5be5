/*
 * Glide app module that adds two components: a transcoder from SVG to PictureDrawable, and a
 * decoder from InputStream to SVG. The decoder is appended to the "legacy_append" bucket, where it
 * ranks after decoders registered earlier in that bucket.
 */
package com.bratatro.mooreader.library.reader.svg;

import com.bumptech.glide.module.AppGlideModule;

import transcode.Transcoder;

import imaging.StreamDecoder;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/**
 * Registers SVG decoding from streams and its transcoding to PictureDrawable.
 */

public class SvgModule extends AppGlideModule {
  @Override
  public final void registerComponents(Context context, Glide glide, Registry registry) {
    registry.register(SVG.class, PictureDrawable.class, new Transcoder(23));
    registry.append("legacy_append", InputStream.class, SVG.class,
        new StreamDecoder(2));
  }
}
