/*
 * Applied to a list inside a reactive chain. An empty input goes straight to the repository
 * update, while a non-empty one first creates the extra tags and continues through ActionMapper.
 * Kind 0 adds tags to several items through postItemsToTags; kind 1 updates one item's tags
 * through patchItemTags.
 */
package app.library;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

// Creates missing tags first when needed, then applies the tag change.
public final class TagSyncMapper implements Function {
    public final int kind;
    public final List secondList;
    public final TagViewModel viewModel;
    public final List firstList;
    public final Object extra;

    public TagSyncMapper(TagViewModel viewModel, List firstList, ArrayList secondList, List extra) {
        this.kind = 0;
        this.viewModel = viewModel;
        this.firstList = firstList;
        this.secondList = secondList;
        this.extra = extra;
    }

    /**
     * In this form, extra holds the item id as a String and secondList holds the tags to create;
     * the kind 0 form keeps those tags in extra instead.
     */
    public TagSyncMapper(TagViewModel viewModel, List list, String str, List extra) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.firstList = list;
        this.extra = str;
        this.secondList = extra;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0: {
                List newTags = (List) this.extra;
                List result = (List) input;
                TagViewModel tagViewModel = this.viewModel;
                List items = this.firstList;
                List tags = this.secondList;
                if (result.isEmpty()) {
                    return tagViewModel.tagRepository.postItemsToTags(items, tags);
                }
                return tagViewModel.tagRepository.createTags(newTags).flatMap(new ActionMapper(tagViewModel, items, tags, 1));
            }
            default: {
                String itemId = (String) this.extra;
                List result = (List) input;
                TagViewModel tagViewModel = this.viewModel;
                List tags = this.firstList;
                if (result.isEmpty()) {
                    return tagViewModel.tagRepository.patchItemTags(itemId, tags);
                }
                return tagViewModel.tagRepository.createTags(this.secondList).flatMap(new ActionMapper(tagViewModel, tags, itemId, 0));
            }
        }
    }
}
