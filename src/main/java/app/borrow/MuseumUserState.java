/*
 * Keeps a user's borrowed, reserved and collected book ids beside the museum's item lists and
 * marks museum items from them. setUserItems and setUserReservations refill their list in place
 * and rebuild the matching id set. applyUserState then reads those sets and the reservations, so
 * the setters must run first, and every collection must be assigned beforehand.
 */
package app.borrow;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserReservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class MuseumUserState {
    public ArrayList userItems;
    public HashSet borrowedBookIds;

    public ArrayList myReservations;
    public HashSet reservedBookIds;
    public HashMap museumCategoriesById;

    public HashSet collectedBookIds;

    public ArrayList museumItems;
    public HashMap itemsByBookId;
    public ArrayList museumFilters;
    public ArrayList museumCategories;
    public ArrayList museumTags;
    public ArrayList museumSearchResults;

    // Marks museum items the user is borrowing, reserving or has collected
    @SuppressWarnings("unchecked")
    public final void applyUserState() {
        // Flags are only ever set to true here, never cleared, so an item stays marked after its
        // id leaves a set.
        for (MooBizMuseumItem item : (ArrayList<MooBizMuseumItem>) museumItems) {
            if (borrowedBookIds.contains(item.id()))
                item.setIsUserBorrowing(true);
            if (reservedBookIds.contains(item.id())) {
                item.setIdUserReserving(true);
                // Takes the id of the first reservation for this book; if none matches, the item
                // is marked as reserving but gets no reservation id.
                for (MooBizUserReservation reservation : (ArrayList<MooBizUserReservation>) myReservations) {
                    if (reservation.bizLibraryBookId() == item.id()) {
                        item.setUserReservationId(reservation.id());
                        break;
                    }
                }
            }
            if (collectedBookIds.contains(item.id())) item.setIsUSerCollected(true);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final void setUserItems(ArrayList items) {
        ArrayList save = userItems;
        // The list object is kept and refilled in place, and the id set is cleared first so that
        // ids of items no longer held drop out.
        save.clear();
        save.addAll(items);
        borrowedBookIds.clear();

        save = userItems;
        for (Object record : save)
            borrowedBookIds.add(((MooBizUserItem)record).mooBizId());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final void setUserReservations(ArrayList reservations) {
        ArrayList save2 = myReservations;
        // This is the same rebuild as in setUserItems, keyed on each reservation's book id;
        // duplicate ids collapse into one entry in the set.
        save2.clear();
        save2.addAll(reservations);
        reservedBookIds.clear();

        save2 = myReservations;
        for (Object record : save2)
            reservedBookIds.add(((MooBizUserReservation)record).bizLibraryBookId());
    }
}
