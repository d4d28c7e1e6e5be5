/*
 * Builds one loan slip per selected item and sends the slips to the presenter in groups of at most
 * 25. Each slip names the current user's family member as lender, the chosen member as borrower,
 * and has loan status "borrowed". The book and audio branches differ only in slip and item types
 * and in the presenter method they call. Progress is shown before any work starts, and the dialog
 * is not dismissed here.
 */
package app.bookshelf.ui;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lends the given items to one family member. Action 0 treats the items as BratatroLibraryItem book
 * slips. Any other value treats them as BratatroMediaItem audio slips.
 */
public final class FamilyLoanClickListener implements DialogInterface.OnClickListener {
	public final int action;
	public final BaseBookshelfFragment owner;
	/**
	 * Raw list; every element must be the type its branch casts to, or iteration throws
	 * ClassCastException.
	 */
	public final ArrayList items;
	public final MooFamilyMember member;

	public FamilyLoanClickListener(BaseBookshelfFragment fragment, ArrayList items, MooFamilyMember member, int action) {
		this.action = action;
		this.owner = fragment;
		this.items = items;
		this.member = member;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		switch (action) {
			case 0 -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				BaseBookshelfPresenter presenter = fragment.presenter;
				ArrayList items = this.items;
				MooFamilyMember member = this.member;
				ArrayList slips = new ArrayList();
				// Looks up the family member record for the logged-in user id; its memberId
				// becomes the lender on every slip.
				String lenderId = presenter.libraryRepository.tableG.getFamilyMember(presenter.styleRepository.getUserId()).memberId;
				String borrowerId = member.memberId;
				Iterator it = items.iterator();
				while (it.hasNext()) {
					BratatroLibraryItem item = (BratatroLibraryItem) it.next();
					BratatroFamilyBookSlip slip = new BratatroFamilyBookSlip();
					slip.setLender(new BratatroFamilyMember(lenderId));
					slip.setBorrower(new BratatroFamilyMember(borrowerId));
					// Only the item id is carried into a new BratatroLibraryItem on the slip.
					slip.setLenderLibraryItem(new BratatroLibraryItem(item.id()));
					slip.setLoanStatus("borrowed");
					slips.add(slip);
				}
				// Split the slips into batches of 25.
				ArrayList groups = new ArrayList();
				int start = 0;
				while (true) {
					// batchSize is the start index of group number start. With 60 slips the groups
					// cover 0..25, 25..50 and 50..60. The loop stops at start 3 because 75 >= 60.
					// With no items no group is made and an empty list is posted.
					int batchSize = start * 25;
					if (batchSize >= slips.size()) break;
					int end = Math.min((start + 1) * 25, slips.size());
					// subList gives views backed by slips, so slips must not be structurally
					// changed while the groups are in use.
					groups.add(slips.subList(batchSize, end));
					start++;
				}
				// All groups are handed over at once, starting from group index 0 with the flag
				// false.
				presenter.postBookSlipBulk2(groups, 0, false);
			}
			default -> {
				BaseBookshelfFragment fragment = owner;
				fragment.setProgressVisible(true);
				BaseBookshelfPresenter presenter = fragment.presenter;
				ArrayList items = this.items;
				MooFamilyMember member = this.member;
				ArrayList slips = new ArrayList();
				String lenderId = presenter.libraryRepository.tableG.getFamilyMember(presenter.styleRepository.getUserId()).memberId;
				String borrowerId = member.memberId;
				Iterator it = items.iterator();
				while (it.hasNext()) {
					BratatroMediaItem item = (BratatroMediaItem) it.next();
					BratatroFamilyAudioBookSlip slip = new BratatroFamilyAudioBookSlip();
					slip.setLender(new BratatroFamilyMember(lenderId));
					slip.setBorrower(new BratatroFamilyMember(borrowerId));
					slip.setLenderMediaItem(new BratatroMediaItem(item.id()));
					slip.setLoanStatus("borrowed");
					slips.add(slip);
				}
				// Split the slips into batches of 25.
				ArrayList groups = new ArrayList();
				int start = 0;
				while (true) {
					int batchSize = start * 25;
					if (batchSize >= slips.size()) break;
					int end = Math.min((start + 1) * 25, slips.size());
					groups.add(slips.subList(batchSize, end));
					start++;
				}
				// Same batching as the book branch, posted through the audio bulk method.
				presenter.postAudioSlipBulk(groups, 0, false);
			}
		}
	}
}
