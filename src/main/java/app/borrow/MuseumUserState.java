package app.borrow;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserReservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * What the museum (lending library) screens know of the museum and of the user: the museum's
 * books and categories, the user's borrowed items, reservations and collected books, with the ids
 * of each for quick checks. The lists are filled in place, so holders of a list see the new
 * contents. A few collections go by two names (userNotes, activeIds, borrowedBookIds); each such
 * name holds the same collection object.
 */
public final class MuseumUserState {
    /** The museum's books, and the same books by id. */
    public final ArrayList museumItems = new ArrayList();
    public final HashMap itemsByBookId = new HashMap();
    public final ArrayList museumCategories = new ArrayList();
    public final HashMap museumCategoriesById = new HashMap();
    public ArrayList museumSearchResults = new ArrayList();
    public ArrayList museumFilters = new ArrayList();

    /** The books the user collected, and their ids. */
    public final ArrayList museumTags = new ArrayList();
    public final HashSet collectedBookIds = new HashSet();

    /** The user's borrowed items, and the museum ids of their books. */
    public final ArrayList userItems = new ArrayList();
    public final ArrayList userNotes = userItems;
    public final HashSet userItemIds = new HashSet();
    public final HashSet activeIds = userItemIds;
    public final HashSet borrowedBookIds = userItemIds;

    /** The user's reservations, and the museum ids of their books. */
    public final ArrayList myReservations = new ArrayList();
    public final HashSet reservedBookIds = new HashSet();

    public final void setUserItems(List items) {
        userItems.clear();
        userItems.addAll(items);
        userItemIds.clear();
        for (Object item : items) {
            userItemIds.add(((MooBizUserItem) item).mooBizId());
        }
    }

    public final void setUserReservations(List reservations) {
        myReservations.clear();
        myReservations.addAll(reservations);
        reservedBookIds.clear();
        for (Object reservation : reservations) {
            reservedBookIds.add(((MooBizUserReservation) reservation).bizLibraryBookId());
        }
    }

    /** Marks each museum book borrowed, reserved and collected as the user's lists say. */
    public final void applyUserState() {
        for (Object value : itemsByBookId.values()) {
            MooBizMuseumItem item = (MooBizMuseumItem) value;
            item.setIsUserBorrowing(userItemIds.contains(item.id()));
            item.setIdUserReserving(reservedBookIds.contains(item.id()));
            item.setIsUSerCollected(collectedBookIds.contains(item.id()));
        }
    }
}
