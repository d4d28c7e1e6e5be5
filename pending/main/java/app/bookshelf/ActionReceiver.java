package app.bookshelf;

import dao.BaseDao;

import app.oblanex.IntentDelegate;
import app.binding.LibrarySyncController;
import app.borrow.MuseumFragment;
import app.bookdetails.BookDetailsFragment;
import app.bookshelf4.DashboardFragment;
import app.dispatch.EventLog;
import app.dispatch.Flags;
import app.dispatch.MeasurementHost;
import app.dispatch.WorkScheduler;
import app.holder.DeferredTask;
import app.profile.UserFragment;
import app.reader4.BroadcastHandler;
import app.transport.ResourceHelper;
import app.unlimited.UnlimitedsBookshelfFragment;
import app.borrow2.FinishActivityListener;
import connectivity.InitialNetworkState;
import files.FileUtils;
import helpers.ThreadUtils;
import network.NetworkMonitor;
import power.BatteryObserver;
import requests.TrackedRequest;
import tasks.PostedTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.internal.measurement.D3_2;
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

import java.util.ArrayList;
import java.util.Set;

/**
 * 多用途的廣播接收器。
 * 依 kind 將收到的廣播交給對應的持有物件處理
 */

public final class ActionReceiver extends BroadcastReceiver
{
	/**
	 * kind selects the branch in onReceive, and target must match that branch's cast. The
	 * MeasurementHost constructor always sets kind 7.
	 */
	public final int kind;
	public final Object target;

	public ActionReceiver(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	public ActionReceiver(MeasurementHost obj) {
		super();
		kind = 7;
		target = obj;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Kinds above 17 or below 0 fall to the battery branch in default.
		switch (kind) {
			case 0:
				// BooksFragment
				BooksFragment fragment= (BooksFragment) this.target;
				fragment.presenter.refreshBookshelf();
				break;
			case 1:
				((IntentDelegate) this.target).onIntent(intent);
				break;
			case 2:
				NetworkMonitor networkConnectivityReceiver = (NetworkMonitor) this.target;
				// Tracked requests are acted on only when the connected state flips.
				boolean wasConnected = networkConnectivityReceiver.connected;
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				FileUtils.requireNonNull(cm, "Argument must not be null");
				boolean isConnected;
				// If the lookup throws, the device counts as connected, so a failing lookup never
				// reports offline.
				try {
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					isConnected = ((activeNetwork != null) && activeNetwork.isConnected());
				} catch (RuntimeException e) {
					// 無法取得網路狀態時視為已連線
					isConnected = true;
				}
				networkConnectivityReceiver.connected = isConnected;
				if (wasConnected != ((NetworkMonitor) this.target).connected) {
					NetworkMonitor connectivityReceiver = (NetworkMonitor) this.target;
					if (connectivityReceiver.connected) {
						com.bumptech.glide.f_2 requestFactory = (com.bumptech.glide.f_2) connectivityReceiver.listener.lock;
						synchronized (requestFactory) {
							ResourceHelper requestTracker = (ResourceHelper) connectivityReceiver.listener.tracker;
							ArrayList<TrackedRequest> requests = (ArrayList<TrackedRequest>) ThreadUtils.snapshot((Set) requestTracker.target);
							for (TrackedRequest request : requests) {
								com.bumptech.glide.request.a_2 req = (com.bumptech.glide.request.a_2) request;
								if (!req.f() && !req.e()) {
									req.c();
									// Requests that pass the check are queued in payload while the
									// tracker is paused, instead of calling a().
									if (!requestTracker.paused) {
										req.a();
									} else {
										((ArrayList) requestTracker.payload).add(req);
									}
								}
							}
						}
					} else {
						// Going offline does nothing else. getClass() throws NullPointerException
						// if listener is null.
						connectivityReceiver.listener.getClass();
					}
				}
				break;
			case 3:
				// DashboardFragment
				DashboardFragment dashboardFragment = (DashboardFragment) this.target;
				// The badge shows 0 when the count was never stored.
				int unreviewedPurchaseCount = ((SharedPreferences) dashboardFragment.bookTracker.value).getInt("moobiz_unreviewed_notifies_count", 0);
				dashboardFragment.updateBadgeCount(unreviewedPurchaseCount);
				break;
			case 4:
				// MuseumFragment
				MuseumFragment museumFragment = (MuseumFragment) this.target;
				museumFragment.adapter.notifyDataSetChanged();
				break;
			case 5:
				// Only ACTION_AUDIO_BECOMING_NOISY (for example, headphones unplugged) presses the
				// play control. A failure is recorded to Crashlytics instead of escaping the
				// receiver.
				if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
					Logger2.info();
					try {
						((BasicIconImage) ((LibrarySyncController) ((ReaderActivity) this.target).binding.secondaryView).playButton).callOnClick(); // 耳機拔除時點擊播放控制按鈕
					} catch (Exception e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}
				break;
			case 6:
				// BookDetailsFragment
				BookDetailsFragment bookDetailsFragment = (BookDetailsFragment) this.target;
				bookDetailsFragment.showReviews(bookDetailsFragment.reviewPage);
				break;
			case 7:
				// MeasurementHost
				MeasurementHost host = (MeasurementHost) this.target;
				// A null intent, a null action or any other action logs a warning and stops here.
				// Only TRIGGERS_AVAILABLE goes on.
				if (intent == null) {
					EventLog logger = host.log;
					MeasurementHost.ensureInitialized(logger);
					logger.warning.log("App receiver called with null intent");
					break;
				}
				String action = intent.getAction();
				if (action == null) {
					EventLog logger2 = host.log;
					MeasurementHost.ensureInitialized(logger2);
					logger2.warning.log("App receiver called with null action");
					break;
				}
				if (!action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
					EventLog logger3 = host.log;
					MeasurementHost.ensureInitialized(logger3);
					logger3.warning.log("App receiver called with unknown action");
					break;
				}
				D3_2.a();
				// The deferred task is posted only while the trigger notification flag is enabled.
				if (host.config.isEnabled(null, Flags.TRIGGER_NOTIFICATIONS)) {
					EventLog logger4 = host.log;
					MeasurementHost.ensureInitialized(logger4);
					logger4.verbose.log("App receiver notified triggers are available");
					WorkScheduler scheduler = host.scheduler;
					MeasurementHost.ensureInitialized(scheduler);
					DeferredTask task = new DeferredTask(19);
					task.owner = host;
					scheduler.post(task);
				}
				break;
			case 8:
				BroadcastHandler handler = (BroadcastHandler) this.target;
				// A null intent is ignored.
				if (intent != null) {
					handler.handle(intent);
				}
				break;
			case 9:
				// LibraryBaseActivity
				LibraryBaseActivity libraryBaseActivity = (LibraryBaseActivity) this.target;
				// The alert appears only while the activity is not finishing or destroyed and
				// passes the RESUMED lifecycle check. Otherwise the broadcast is dropped.
				if (!libraryBaseActivity.isFinishing() && !libraryBaseActivity.isDestroyed() &&
						libraryBaseActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
					String errorMessage = String.format(libraryBaseActivity.getString(2131820917), intent.getStringExtra("error_message"));
					((LibraryBaseActivity) this.target).showAlert("錯誤", errorMessage, "確定", null, false);
				}
				break;
			case 10:
				android.support.v4.media.session.q_2 notificationPowerManager = (android.support.v4.media.session.q_2) this.target;
				String packageName = context.getPackageName();
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
				InitialNetworkState networkState;
				// In Doze without a battery optimization exemption, a restricted state is
				// published. Otherwise the state is read from context. PublishSubject delivers it
				// only to current subscribers.
				if (pm.isDeviceIdleMode() && !isIgnoringBatteryOptimizations) {
					networkState = InitialNetworkState.restricted();
					((PublishSubject) notificationPowerManager.c).onNext(networkState);
				} else {
					networkState = InitialNetworkState.from(context);
					((PublishSubject) notificationPowerManager.c).onNext(networkState);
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
				unlimitedsFragment.refreshContent();
				break;
			case 13:
				// BaseDao
				BaseDao baseDao = (BaseDao) this.target;
				baseDao.update();
				break;
			case 14:
				// UnlimitedBookDetailsFragment
				Logger2.debug();
				UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = (UnlimitedBookDetailsFragment) this.target;
				unlimitedBookDetailsFragment.showReviews(unlimitedBookDetailsFragment.reviewPage);
				break;
			case 15:
				// UserFragment
				UserFragment userFragment = (UserFragment) this.target;
				intent.getAction();
				Logger2.debug();
				try {
					// A null action throws here and is caught, which skips updateReservationCounts
					// and refreshContent. Each action is checked on its own, and every non-null
					// action ends in a refresh.
					if (intent.getAction().equals("moobiz_profile_borrow_update_broadcast")) {
						userFragment.session.updateBorrows();
					}
					if (intent.getAction().equals("moobiz_profile_reservation_update_broadcast")) {
						userFragment.session.updateReservations();
					}
					if (intent.getAction().equals("moobiz_profile_data_update_broadcast")) {
						userFragment.session.updateProfile();
					}
					userFragment.updateReservationCounts();
					userFragment.refreshContent();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			case 16:
				// MooBizUserCurrentBorrowActivity
				MooBizUserCurrentBorrowActivity borrowActivity = (MooBizUserCurrentBorrowActivity) this.target;
				// Before the binding exists, the broadcast is ignored.
				if (borrowActivity.binding == null) {
					break;
				}
				// Empty-layout visibility comes from viewModel.lists, while the shown items and
				// tab counts come from userRepository. The two can disagree.
				if (borrowActivity.viewModel.lists.borrows.size() == 0) {
					((LinearLayout) borrowActivity.binding.primaryEmptyLayout).setVisibility(View.VISIBLE);
					((LinearLayout) borrowActivity.binding.primaryEmptyLayout).findViewById(2131296566).setOnClickListener(new FinishActivityListener(this, 0));
				} else {
					((LinearLayout) borrowActivity.binding.primaryEmptyLayout).setVisibility(View.GONE);
				}
				borrowActivity.borrowItems = borrowActivity.userRepository.borrows;
				// Clear, refill and sort all happen before the adapter is notified, so it never
				// sees a partial list.
				borrowActivity.displayedBorrows.clear();
				borrowActivity.displayedBorrows.addAll(borrowActivity.borrowItems);
				borrowActivity.sortBorrows();
				borrowActivity.borrowAdapter.notifyDataSetChanged();
				((MooTabItemView) borrowActivity.binding.primaryView).setText("借閱中 (" + borrowActivity.borrowItems.size() + ")");
				if (borrowActivity.viewModel.lists.reservations.size() == 0) {
					((LinearLayout) borrowActivity.binding.secondaryEmptyLayout).setVisibility(View.VISIBLE);
					((LinearLayout) borrowActivity.binding.secondaryEmptyLayout).findViewById(2131296567).setOnClickListener(new FinishActivityListener(this, 1));
				} else {
					((LinearLayout) borrowActivity.binding.secondaryEmptyLayout).setVisibility(View.GONE);
				}
				borrowActivity.reservationItems = borrowActivity.userRepository.reservations;
				borrowActivity.displayedReservations.clear();
				borrowActivity.displayedReservations.addAll(borrowActivity.reservationItems);
				borrowActivity.sortReservations();
				borrowActivity.reservationAdapter.notifyDataSetChanged();
				((MooTabItemView) borrowActivity.binding.secondaryView).setText("已預約 (" + borrowActivity.reservationItems.size() + ")");
				break;
			case 17:
				// AudiobookLogService
				AudiobookLogService audiobookLogService = (AudiobookLogService) this.target;
				if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
					Logger2.info();
					try {
						// The player is paused and pendingLog written only if a player exists and
						// is playing.
						if (audiobookLogService.mediaPlayer != null && audiobookLogService.mediaPlayer.isPlaying()) {
							audiobookLogService.mediaPlayer.pause();
							audiobookLogService.writeLog(audiobookLogService.pendingLog);
						}
					} catch (Exception e3) {
						FirebaseCrashlytics.getInstance().recordException(e3);
					}
				}
				break;
			default:
				if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
					// EXTRA_PLUGGED defaults to -1 and 0 means on battery, so a missing extra also
					// counts as unplugged. The result is posted to the observer's handler.
					int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
					boolean unplugged = plugged <= 0;
					BatteryObserver batteryReceiverComponent = (BatteryObserver) this.target;
					((Handler) batteryReceiverComponent.handler).post(new PostedTask(this, unplugged, 7));
				}
				break;
		}
	}
}
