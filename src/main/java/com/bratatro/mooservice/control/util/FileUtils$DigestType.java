/*
 * Names the two digest algorithms, MD5 and SHA256, as bare enum constants.
 */
package com.bratatro.mooservice.control.util;

public enum FileUtils$DigestType {
        MD5,
        SHA256
    }
