/*
 * Names three scribble file kinds as constants: SVG, JPG and JSON.
 */
package com.bratatro.mooreader.AsyncTasks.EinkBookShelf;

public enum BookDownloader$ScribbleFileType {
    SVG,
    JPG,
    JSON
}
