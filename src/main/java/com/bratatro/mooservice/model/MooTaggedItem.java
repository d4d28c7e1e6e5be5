/*
 * Links one tag id to one library item id, with factories that expand a BratatroTag into one link
 * per library item.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroTag;

import java.util.ArrayList;
import java.util.List;

public class MooTaggedItem extends MooObject {

    private String tagId; // MooTag id
    private String libraryItemId;

    public static MooTaggedItem convertFrom(String tagId, String libraryItemId) throws NullPointerException{
        return new MooTaggedItem(tagId, libraryItemId);
    }

    /**
     * bratatroTag and its getLibraryItems() must be non-null. The result keeps the list order, and
     * every entry shares the tag id, so a tag t with items a and b gives (t, a) and (t, b). An
     * empty item list gives an empty list.
     */
    public static List<MooTaggedItem> convertFrom(BratatroTag bratatroTag) throws NullPointerException{
        List<BratatroLibraryItem> bratatroLibraryItemList = bratatroTag.getLibraryItems();

        List<MooTaggedItem> list = new ArrayList<>();
        for ( BratatroLibraryItem libraryItem : bratatroLibraryItemList ) {
            list.add(convertFrom(bratatroTag.id(), ((BaseResource) libraryItem).id));
        }
        return list;
    }

    public MooTaggedItem(String tagId, String libraryItemId) {
        this.tagId = tagId;
        this.libraryItemId = libraryItemId;
    }

    /**
     * The no-argument form leaves both ids null for the setters.
     */
    public MooTaggedItem() {
    }

    public String getLibraryItemId() {
        return libraryItemId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setLibraryItemId(String libraryItemId) {
        this.libraryItemId = libraryItemId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
