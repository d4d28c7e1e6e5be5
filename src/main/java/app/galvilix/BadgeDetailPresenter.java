package app.galvilix;

import com.bratatro.mooservice.model.v3.BratatroBadge;

import shelf.ShelfAdapter;

/**
 * A badge page set: model is the main badge whose badgeGroup() the pages show, adapter the card
 * row below them. PageChangeDispatcher kind 4 selects the badge of the page turned to.
 */
public final class BadgeDetailPresenter {
    public BratatroBadge model;
    public ShelfAdapter adapter;
    public BratatroBadge selectedBadge;

    public final void selectBadge(BratatroBadge badge) {
        this.selectedBadge = badge;
    }
}
