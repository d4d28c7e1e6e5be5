/*
 * Names two image sizing modes, fit and crop, serialised through the @JsonValue toString as
 * lowercase strings.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 圖片尺寸裁切處理的模式
 *
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum ImageResize {
	Fit("fit"),
	Crop("crop");

	private String m_value;

	ImageResize(String value) {
		this.m_value = value;
	}

	/**
	 * Case-sensitive; any text other than "fit" or "crop", including null, returns null.
	 */
	public static ImageResize fromString(String text) {
		ImageResize[] imageResizes = ImageResize.values();
		for (int i = 0, count = imageResizes.length; i < count; ++i) {
			ImageResize imageResize = imageResizes[i];
			if (imageResize.m_value.equals(text)) {
				return imageResize;
			}
		}
		return null;
	}

	@JsonValue
	@Override
	public String toString() {
		return this.m_value;
	}
}
