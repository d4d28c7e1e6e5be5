/*
 * Lists product categories and their lowercase strings, which the @JsonValue toString emits;
 * fromString never returns null.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 產品分類
 *
 */
public
enum ProductCategory {

	Book ("book"), // 書籍
	AudioBook("audiobook"), // 有聲書
	Magazine ("magazine"), // 雜誌
	None("none");

	// >> JSON serialization
	private String mString;

	ProductCategory(String string) {
		this.mString = string;
	}

	public static ProductCategory fromString(String text) {

		// The null check is needed since equals is then called on text, and null maps to None, as
		// unmatched text like "Book" does.
		if (text == null) return None;

		ProductCategory[] productCategories = ProductCategory.values();
		for (int i = 0, count = productCategories.length; i < count; ++i) {
			ProductCategory productCategory = productCategories[i];
			if (text.equals(productCategory.toString())) {
				return productCategory;
			}
		}

		return None;
	}

	@JsonValue
	@Override
	public String toString() {
		return mString;
	}
}
