/*
 * Declares an empty class with no fields or methods in the model package.
 */
package com.bratatro.mooservice.model.v3;

public class BratatroTagMeta {
}
