/*
 * Models an error response from the library-items service as a list of entries. Each entry holds
 * status, code, title and detail strings plus a links object with an about string. The classes are
 * plain getter/setter holders, and their toString methods nest, so printing the outer object
 * prints every entry.
 */
package com.bratatro.mooservice.model.domain;

import java.util.List;

public class LibraryItemsError {

    /**
     * Null until setErrors is called or a parser fills it, and toString then prints errors=null.
     */
    private List<_LibraryItemsError> errors;

    public  static  class _LibraryItemsError {
        private _Link links;

        /**
         * status is kept as a string, not a number, so callers compare it as text.
         */
        private String status;

        private String code;

        private String title;

        private String detail;

        public String getCode() {
            return code;
        }

        public String getDetail() {
            return detail;
        }

        public _Link getLinks() {
            return links;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setLinks(_Link links) {
            this.links = links;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and links uses _Link.toString, giving for
            // example _LibraryItemsError{links=_Link{about='x'}, status='404', code='c',
            // title='t', detail='d'}.
            return "_LibraryItemsError{" +
                    "links=" + links +
                    ", status='" + status + '\'' +
                    ", code='" + code + '\'' +
                    ", title='" + title + '\'' +
                    ", detail='" + detail + '\'' +
                    '}';
        }
    }

    public static class _Link {
        private String about;

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        @Override
        public String toString() {
            return "_Link{" +
                    "about='" + about + '\'' +
                    '}';
        }
    }

    public List<_LibraryItemsError> getErrors() {
        return errors;
    }

    public void setErrors(List<_LibraryItemsError> errors) {
        this.errors = errors;
    }

    @Override
    public String toString() {
        // The list's own toString calls each entry's toString, which produces the nested output.
        return "LibraryItemsError{" +
                "errors=" + errors +
                '}';
    }
}
