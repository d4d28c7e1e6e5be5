/*
 * Routes each received broadcast to one target object, picked by the kind given at construction,
 * and casts target to the type that branch expects. Most branches redraw a list, badge or review
 * view from state the target already holds. Kinds 5 and 17 act only on the audio-becoming-noisy
 * action, and kind 10 publishes a network state on the target's subject. Kind 15 uses the intent
 * action to choose which profile data to reload. A kind with no case does nothing, and a target
 * that does not match its kind throws ClassCastException inside onReceive.
 */
package app.bookshelf;

import dao.BaseDao;

import app.binding.LibrarySyncController;
import app.borrow.MuseumFragment;
import app.bookdetails.BookDetailsFragment;
import app.bookshelf4.DashboardFragment;
import app.profile.UserFragment;
import app.unlimited.UnlimitedsBookshelfFragment;
import app.borrow2.FinishActivityListener;
import app.netstate.InitialNetworkState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooreader.ui.views.Component.MooTabItemView;

import io.reactivex.subjects.PublishSubject;

import logging.Logger2;


/**
 * 多用途的廣播接收器。
 * 依 kind 將收到的廣播交給對應的持有物件處理
 */

public final class ActionReceiver extends BroadcastReceiver
{
	/**
	 * kind selects the branch in onReceive, and target must match that branch's cast.
	 */
	public final int kind;
	public final Object target;

	public ActionReceiver(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		switch (kind) {
			case 0:
				// BratatroBooksFragment
				BratatroBooksFragment fragment= (BratatroBooksFragment) this.target;
				// Only the presenter's refreshBookshelf runs here, and the intent's action and
				// extras are never read.
				fragment.presenter.refreshBookshelf();
				break;
			case 3:
				// DashboardFragment
				DashboardFragment dashboardFragment = (DashboardFragment) this.target;
				// The badge count is read from the SharedPreferences held in bookTracker.value,
				// not from the intent, so a missing key shows a badge of 0.
				int unreviewedPurchaseCount = ((SharedPreferences) dashboardFragment.bookTracker.value).getInt("moobiz_unreviewed_notifies_count", 0);
				dashboardFragment.updateBadgeCount(unreviewedPurchaseCount);
				break;
			case 4:
				// MuseumFragment
				MuseumFragment museumFragment = (MuseumFragment) this.target;
				// Nothing is loaded here: the adapter only rebinds its rows from whatever data it
				// already holds.
				museumFragment.adapter.notifyDataSetChanged();
				break;
			case 5:
				// Only ACTION_AUDIO_BECOMING_NOISY (for example, headphones unplugged) presses the
				// speech pause control. A failure is recorded to Crashlytics instead of escaping the
				// receiver.
				if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
					Logger2.info();
					try {
						((BasicIconImage) ((LibrarySyncController) ((ReaderActivity) this.target).viewBinding.syncBinding).recyclerView).callOnClick(); // 耳機拔除時點擊播放控制按鈕
					} catch (Exception e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}
				break;
			case 6:
				// BookDetailsFragment
				BookDetailsFragment bookDetailsFragment = (BookDetailsFragment) this.target;
				// Redraws the reviews list the fragment already holds, without fetching anything.
				bookDetailsFragment.showReviews(bookDetailsFragment.reviews);
				break;
			case 9:
				// LibraryBaseActivity
				LibraryBaseActivity libraryBaseActivity = (LibraryBaseActivity) this.target;
				// The dialog is shown only while the activity is resumed and neither finishing nor
				// destroyed. A broadcast that arrives while the activity is in the background is
				// dropped, not queued for later.
				if (!libraryBaseActivity.isFinishing() && !libraryBaseActivity.isDestroyed() &&
						libraryBaseActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
					// The error_message extra is passed to String.format with a string resource as
					// the pattern. If the extra is absent, getStringExtra returns null and that
					// null is what gets formatted.
					String errorMessage = String.format(libraryBaseActivity.getString(2131820917), intent.getStringExtra("error_message"));
					((LibraryBaseActivity) this.target).showDialog("錯誤", errorMessage, "確定", null, false);
				}
				break;
			case 10:
				app.network2.NetworkStrategy notificationPowerManager = (app.network2.NetworkStrategy) this.target;
				String packageName = context.getPackageName();
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
				InitialNetworkState networkState;
				// If the device is in idle (Doze) mode and the app is not exempt from battery
				// optimizations, a restricted state is published. Otherwise the current state is
				// captured from the context. Both branches push exactly one value onto the
				// target's subject.
				if (pm.isDeviceIdleMode() && !isIgnoringBatteryOptimizations) {
					networkState = InitialNetworkState.restricted();
					((PublishSubject) notificationPowerManager.subject).onNext(networkState);
				} else {
					networkState = InitialNetworkState.capture(context);
					((PublishSubject) notificationPowerManager.subject).onNext(networkState);
				}
				break;
			case 11:
				// UnlimitedsBookshelfFragment
				UnlimitedsBookshelfFragment unlimitedsBookshelfFragment = (UnlimitedsBookshelfFragment) this.target;
				unlimitedsBookshelfFragment.presenter.refreshBookshelf();
				break;
			case 12:
				// UnlimitedsFragment
				UnlimitedsFragment unlimitedsFragment = (UnlimitedsFragment) this.target;
				unlimitedsFragment.refreshTypes();
				break;
			case 14:
				// UnlimitedBookDetailsFragment
				Logger2.debug();
				UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = (UnlimitedBookDetailsFragment) this.target;
				// Redraws reviews from the reviewPage the fragment already holds.
				unlimitedBookDetailsFragment.showReviews(unlimitedBookDetailsFragment.reviewPage);
				break;
			case 15:
				// UserFragment
				UserFragment userFragment = (UserFragment) this.target;
				// This read result is discarded, and each check below reads the action again.
				intent.getAction();
				Logger2.debug();
				try {
					// A null action throws here and is caught, which skips updateReservationCounts
					// and refreshProfile. Each action is checked on its own, and every non-null
					// action ends in a refresh.
					if (intent.getAction().equals("moobiz_profile_borrow_update_broadcast")) {
						userFragment.session.loadBorrowingCount();
					}
					if (intent.getAction().equals("moobiz_profile_reservation_update_broadcast")) {
						userFragment.session.loadReservingCount();
					}
					if (intent.getAction().equals("moobiz_profile_data_update_broadcast")) {
						userFragment.session.loadUserProfile();
					}
					// These two refreshes run after whichever session load calls matched, within
					// the same try block.
					userFragment.updateReservationCounts();
					userFragment.refreshProfile();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			case 16:
				// MooBizUserCurrentBorrowActivity
				MooBizUserCurrentBorrowActivity borrowActivity = (MooBizUserCurrentBorrowActivity) this.target;
				// Returns early until the view holder exists, since every step below touches its
				// views.
				if (borrowActivity.viewHolder == null) {
					break;
				}
				// Whether the list is empty is tested on viewModel.cache.userItems, while the list
				// that gets displayed is read from userRepository.userItems a few lines below.
				if (borrowActivity.viewModel.cache.userItems.size() == 0) {
					((LinearLayout) borrowActivity.viewHolder.emptyBorrowLayout).setVisibility(View.VISIBLE);
					((LinearLayout) borrowActivity.viewHolder.emptyBorrowLayout).findViewById(2131296566).setOnClickListener(new FinishActivityListener(this, 0));
				} else {
					((LinearLayout) borrowActivity.viewHolder.emptyBorrowLayout).setVisibility(View.GONE);
				}
				borrowActivity.borrowItems = borrowActivity.userRepository.userItems;
				// The displayed list is cleared and refilled before sortBorrows runs, and the
				// adapter is notified only after that. The tab label then shows the count, so
				// three items read 借閱中 (3).
				borrowActivity.displayedBorrows.clear();
				borrowActivity.displayedBorrows.addAll(borrowActivity.borrowItems);
				borrowActivity.sortBorrows();
				borrowActivity.borrowAdapter.notifyDataSetChanged();
				((MooTabItemView) borrowActivity.viewHolder.borrowTab).setText("借閱中 (" + borrowActivity.borrowItems.size() + ")");
				// Reservations repeat the borrow steps: the empty layout is chosen from the cache,
				// and the displayed list is refilled from the repository, sorted, redrawn and
				// counted on the reservation tab.
				if (borrowActivity.viewModel.cache.myReservations.size() == 0) {
					((LinearLayout) borrowActivity.viewHolder.emptyReservationLayout).setVisibility(View.VISIBLE);
					((LinearLayout) borrowActivity.viewHolder.emptyReservationLayout).findViewById(2131296567).setOnClickListener(new FinishActivityListener(this, 1));
				} else {
					((LinearLayout) borrowActivity.viewHolder.emptyReservationLayout).setVisibility(View.GONE);
				}
				borrowActivity.reservationItems = borrowActivity.userRepository.myReservations;
				borrowActivity.displayedReservations.clear();
				borrowActivity.displayedReservations.addAll(borrowActivity.reservationItems);
				borrowActivity.sortReservations();
				borrowActivity.reservationAdapter.notifyDataSetChanged();
				((MooTabItemView) borrowActivity.viewHolder.reservationTab).setText("已預約 (" + borrowActivity.reservationItems.size() + ")");
				break;
			case 17:
				// AudiobookLogService
				AudiobookLogService audiobookLogService = (AudiobookLogService) this.target;
				if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
					Logger2.info();
					try {
						// The player is paused and the pending log saved only if a player exists and
						// is playing.
						if (audiobookLogService.mediaPlayer != null && audiobookLogService.mediaPlayer.isPlaying()) {
							audiobookLogService.mediaPlayer.pause();
							audiobookLogService.playbackManager.saveLogAsync();
						}
					} catch (Exception e3) {
						FirebaseCrashlytics.getInstance().recordException(e3);
					}
				}
				break;
			default:
				break;
		}
	}
}
