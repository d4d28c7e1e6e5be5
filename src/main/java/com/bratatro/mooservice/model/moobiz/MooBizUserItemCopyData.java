/*
 * Holds the copy id and library book id of a borrowed book copy. Jackson fills it when
 * MooBizUserItem parses its biz_library_book_copy key, or on its own through map. MooBizUserItem
 * reads and writes the library book id through the two accessor methods.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizUserItemCopyData {
    @JsonProperty("biz_library_book_id")
    int bizLibraryBookId;
    @JsonProperty("id")
    int id;

    /**
     * Prints the stack trace and returns null if parsing throws.
     */
    public static MooBizUserItemCopyData map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizUserItemCopyData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int bizLibraryBookId() {
        return bizLibraryBookId;
    }
    public void setBizLibraryBookId(int bizLibraryBookId) {
        this.bizLibraryBookId = bizLibraryBookId;
    }
}
