/*
 * Two plain constants, LTR and RTL, with no string mapping or parser.
 */
package com.bratatro.mooservice.data;

/**
 * 書籍排列由左到右或由右到左
 *
 */
public
enum BookDirection {
	LTR,
	RTL
}
