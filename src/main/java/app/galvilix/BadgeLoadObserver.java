/*
 * Loads the badge screen in two chained requests, using one RxJava Observer class. Mode 0 receives
 * the first badge list, keeps it on the presenter and indexes it by id. It then starts the second
 * request for the session user's badges on the io scheduler, observed on the main thread by a
 * mode-1 instance. Mode 1 merges the second list's details into the first list's entries and sorts
 * them into reading chains, yearly groups and event badges. It then fills the activity's top,
 * annual, owned and event sections and hides the progress layout. Both modes report errors the
 * same way.
 */
package app.galvilix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooreader.library.achievement.badge.annual.AnnualBadgeGroup;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import app.account.SessionManager;
import app.binding.MyBadgesPresenter;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.bookshelf.MultiTypeAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import errors.ErrorReporter;
import app.library.SortComparator;
import app.library2.ServiceRegistry;
import logging.Logger2;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public final class BadgeLoadObserver implements Observer {
    /**
     * 0 marks the first request and any other value the second; every callback branches on it.
     */
    public final int mode;
    /**
     * Carries the state shared by both modes: mode 0 fills badgeGroups and progressMetaById, and
     * mode 1 reads both.
     */
    public final MyBadgesPresenter holder;

    public BadgeLoadObserver(MyBadgesPresenter myBadgesPresenter, int mode) {
        this.mode = mode;
        this.holder = myBadgesPresenter;
    }

    private final void addDisposable(Disposable disposable) {
    }

    private final void removeDisposable(Disposable disposable) {
    }

    @Override
    public void onComplete() {
        // Both modes only log the end of the stream; all screen updates happen in onNext.
        switch (this.mode) {
            case 0:
                Logger2.logEnd();
                return;
            default:
                Logger2.logEnd();
                return;
        }
    }

    @Override
    public void onError(Throwable error) {
        // A failure in either request shows the relativeButton layout and hides the progress
        // layout. The scroll view stays as it was, because only the success path reveals it.
        switch (this.mode) {
            case 0: {
                ErrorReporter.report(error);
                MyBadgesActivity activity = (MyBadgesActivity) this.holder.activity;
                activity.binding.relativeButton.rootLayout.setVisibility(View.VISIBLE);
                activity.binding.progressBinding.rootLayout.setVisibility(View.GONE);
                return;
            }
            default: {
                ErrorReporter.report(error);
                MyBadgesActivity activity = (MyBadgesActivity) this.holder.activity;
                activity.binding.relativeButton.rootLayout.setVisibility(View.VISIBLE);
                activity.binding.progressBinding.rootLayout.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    public void onNext(Object value) {
        int mode = this.mode;
        final MyBadgesPresenter presenter = this.holder;
        switch (mode) {
            case 0: {
                // The body must be a JSONAPIDocument whose payload is a Collection of
                // BratatroBadge; a null body throws here.
                Collection collection = (Collection) ((JSONAPIDocument) ((Response) value).body()).get();
                ArrayList badges = new ArrayList(collection);
                // Copying into a new ArrayList gives a mutable list, which mode 1 later enriches
                // and sorts in place.
                presenter.badgeGroups = badges;
                // Indexing by id lets mode 1 check whether a chain level is in this first list.
                // The second request starts only after this one succeeds, so mode 1 always finds
                // both badgeGroups and the map filled. It needs listenerRef to be a
                // ServiceRegistry and badgeSlotA a SessionManager.
                for (BratatroBadge badge : (ArrayList<BratatroBadge>) badges) {
                    ((HashMap) presenter.progressMetaById).put(badge.id(), badge);
                }
                ((ServiceRegistry) presenter.listenerRef).getMooService().getApi().getBadgesById(((SessionManager) presenter.badgeSlotA).getUserId(), null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BadgeLoadObserver(presenter, 1));
                return;
            }
            default: {
                Collection collection = (Collection) ((JSONAPIDocument) ((Response) value).body()).get();
                // The second response is kept as selectedBadge. The locals below are typed views
                // of presenter fields, so adding to them changes the presenter's collections.
                presenter.selectedBadge = new ArrayList(collection);
                HashSet badgeYears = (HashSet) presenter.emptyView;
                ArrayList annualBadges = (ArrayList) presenter.unownedBadges;
                ArrayList ownedBadges = (ArrayList) presenter.ownedList;
                ArrayList eventBadges = (ArrayList) presenter.badgeCache;
                HashMap groupsBySource = (HashMap) presenter.loadingView;
                HashMap progressById = (HashMap) presenter.progressMetaById;
                ArrayList annualGroups = (ArrayList) presenter.disposable;
                ArrayList topBadges = (ArrayList) presenter.adapter;
                final MyBadgesActivity activity = (MyBadgesActivity) presenter.activity;
                HashMap detailsById = new HashMap();
                // The first pass indexes every detailed badge by id and splits them by source. A
                // source of exactly "read" goes to allBadges and badgeById; a source starting with
                // "read-" goes to annualBadges and badgeByIdSafe. Other sources are only indexed.
                for (BratatroBadge badge : (ArrayList<BratatroBadge>) presenter.selectedBadge) {
                    detailsById.put(badge.id(), badge);
                    if (badge.source().equals("read")) {
                        ((ArrayList) presenter.allBadges).add(badge);
                        ((HashMap) presenter.badgeById).put(badge.id(), badge);
                    } else if (badge.source().startsWith("read-")) {
                        annualBadges.add(badge);
                        ((HashMap) presenter.badgeByIdSafe).put(badge.id(), badge);
                    }
                }
                // Collects the distinct numeric suffixes after "read-" as years. A non-numeric
                // suffix prints a stack trace and skips only that badge.
                Iterator iterator = annualBadges.iterator();
                while (iterator.hasNext()) {
                    BratatroBadge badge = (BratatroBadge) iterator.next();
                    try {
                        if (badge.source().startsWith("read-")) {
                            int year = Integer.parseInt(badge.source().replace("read-", ""));
                            if (!badgeYears.contains(Integer.valueOf(year))) {
                                badgeYears.add(Integer.valueOf(year));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The second pass walks the first list. Entries with no detailed counterpart keep
                // their fields and join no section. Matched entries copy the display fields, then
                // are routed by the copied source.
                for (BratatroBadge badge : (ArrayList<BratatroBadge>) presenter.badgeGroups) {
                    BratatroBadge details = (BratatroBadge) detailsById.get(badge.id());
                    if (details != null) {
                        badge.setTitle(details.title());
                        badge.setImage(details.image());
                        badge.setDescription(details.description());
                        badge.setSource(details.source());
                        badge.setCreatedAt(details.createdAt());
                        badge.setNextBadge(details.nextBadge());
                        badge.setLevel(details.level());
                        badge.setPrevBadge(details.prevBadge());
                        badge.setCriteria(details.criteria());
                        badge.setLevelLabel(details.levelLabel());
                        String source = badge.source();
                        switch (source) {
                            case "read":
                                // A badge enters the sections only when its next level is absent
                                // from the first list, so each chain is represented by its highest
                                // listed level.
                                if (details.nextBadge() == null || progressById.get(details.nextBadge().id()) == null) {
                                    try {
                                        badge.setBadgeGroup(presenter.collectBadgeChain(badge));
                                        int index = badge.badgeGroup().size() - 1;
                                        // walk down from the highest level to the first one with progress
                                        while (true) {
                                            if (index >= 0) {
                                                BratatroBadge progress = (BratatroBadge) progressById.get(badge.badgeGroup().get(index).id());
                                                if (progress != null) {
                                                    // The badge is owned when the first listed level
                                                    // found from the top of its chain has the badge's
                                                    // own level. Example: in a four-level chain with
                                                    // only indices 0 and 1 listed, the walk stops at
                                                    // index 1, so a level-1 badge is added.
                                                    if (badge.level() == progress.level()) {
                                                        ownedBadges.add(badge);
                                                    }
                                                    break;
                                                } else {
                                                    index--;
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                        // Independent of ownership, a badge whose level equals the
                                        // chain size minus one joins topBadges. For example, a
                                        // four-level chain counts level 3.
                                        if (badge.level() == badge.badgeGroup().size() - 1) {
                                            topBadges.add(badge);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case "event":
                                // Event badges skip all chain logic and are always kept.
                                eventBadges.add(badge);
                                break;
                            default:
                                // Annual badges use the same highest-level filter but skip the
                                // ownership walk. Every passing badge goes to pendingBadges and is
                                // grouped by year.
                                if (badge.source().startsWith("read-")) {
                                    if (details.nextBadge() == null || progressById.get(details.nextBadge().id()) == null) {
                                        try {
                                            badge.setBadgeGroup(presenter.collectBadgeChainSafe(badge));
                                            ((ArrayList) presenter.pendingBadges).add(badge);
                                            if (badge.level() == badge.badgeGroup().size() - 1) {
                                                topBadges.add(badge);
                                            }
                                            // groupsBySource keeps one AnnualBadgeGroup per source
                                            // string. The first badge of a year creates the group
                                            // and registers it in annualGroups, and later badges
                                            // only append, so each year appears once in
                                            // annualGroups.
                                            if (groupsBySource.get(badge.source()) == null) {
                                                AnnualBadgeGroup annualBadgeGroup = new AnnualBadgeGroup();
                                                annualBadgeGroup.name = badge.source();
                                                ArrayList groupBadges = new ArrayList();
                                                annualBadgeGroup.badges = groupBadges;
                                                groupBadges.add(badge);
                                                groupsBySource.put(badge.source(), annualBadgeGroup);
                                                annualGroups.add(annualBadgeGroup);
                                            } else {
                                                ((AnnualBadgeGroup) groupsBySource.get(badge.source())).badges.add(badge);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
                // The badges inside each yearly group, the groups themselves, the owned badges and
                // the top badges are each sorted with their own SortComparator mode. This happens
                // before any adapter is built, because the adapters receive these same lists.
                Iterator groupIterator = annualGroups.iterator();
                while (groupIterator.hasNext()) {
                    Collections.sort(((AnnualBadgeGroup) groupIterator.next()).badges, new SortComparator(10));
                }
                Collections.sort(annualGroups, new SortComparator(11));
                Collections.sort(ownedBadges, new SortComparator(12));
                Collections.sort(topBadges, new SortComparator(13));
                try {
                    // An empty top list hides the whole top layout. Otherwise at most six badges
                    // are shown while the count text uses the full total, so nine top badges show
                    // six and report nine.
                    if (topBadges.size() == 0) {
                        activity.findViewById(R.id.top_layout).setVisibility(View.GONE);
                    } else {
                        List subList = topBadges.subList(0, Math.min(topBadges.size(), 6));
                        BadgeListAdapter badgeListAdapter = new BadgeListAdapter(1);
                        badgeListAdapter.activity = activity;
                        badgeListAdapter.badges = subList;
                        badgeListAdapter.hostActivity = activity;
                        activity.binding.topRecycler.setAdapter(badgeListAdapter);
                        activity.binding.countView.setText(String.format(activity.getString(R.string.msg_total_badges), Integer.valueOf(topBadges.size())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger2.logDebug();
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    // Index 1 is Calendar.YEAR. displayYear moves one year ahead only when that
                    // year equals the literal in the comparison; otherwise it is the current year.
                    int currentYear = calendar.get(1);
                    int displayYear = (currentYear == 2023 ? 1 : 0) + currentYear;
                    try {
                        // Counts the yearly groups up to displayYear, and two or more reveal
                        // moreYearsView. A group name without a numeric suffix throws, which stops
                        // the count and leaves the view hidden.
                        int count = 0;
                        Iterator countIterator = annualGroups.iterator();
                        while (countIterator.hasNext()) {
                            if (Integer.parseInt(((AnnualBadgeGroup) countIterator.next()).name.replace("read-", "")) <= displayYear) {
                                Logger2.logDebug();
                                count++;
                            }
                        }
                        if (count >= 2) {
                            activity.binding.moreYearsView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The next-year teaser depends on the year set held by the activity's
                    // badgeModel. When that set contains displayYear + 1, both texts get that
                    // year, three badge images load, and layout_next_year is shown.
                    if (((HashSet) activity.badgeModel.emptyView).contains(Integer.valueOf(displayYear + 1))) {
                        ((TextView) activity.findViewById(R.id.next_year)).setText(String.valueOf(displayYear + 1));
                        ((TextView) activity.findViewById(R.id.txt_check_stay_tune)).setText(String.format(activity.getString(R.string.check_stay_tune), Integer.valueOf(displayYear + 1)));
                        try {
                            Iterator nextYearIterator = annualGroups.iterator();
                            while (nextYearIterator.hasNext()) {
                                AnnualBadgeGroup nextYearGroup = (AnnualBadgeGroup) nextYearIterator.next();
                                if (Integer.parseInt(nextYearGroup.name.replace("read-", "")) == displayYear + 1) {
                                    // The badges at positions 1, 0 and 2 of the next year's group
                                    // go to image_1, image_2 and image_3, center-cropped with a
                                    // cross-fade and automatic disk caching. A group with fewer
                                    // than three badges throws; the exception is caught, and the
                                    // teaser layout is still shown.
                                    RequestBuilder request = ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(activity).load(((BratatroBadge) nextYearGroup.badges.get(1)).image().href()).centerCrop()).transition(DrawableTransitionOptions.withCrossFade());
                                    DiskCacheStrategy cacheStrategy = DiskCacheStrategy.AUTOMATIC;
                                    ((com.bumptech.glide.RequestBuilder) request.diskCacheStrategy(cacheStrategy)).into((ImageView) activity.findViewById(R.id.image_1));
                                    ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(activity).load(((BratatroBadge) nextYearGroup.badges.get(0)).image().href()).centerCrop()).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(cacheStrategy)).into((ImageView) activity.findViewById(R.id.image_2));
                                    ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(activity).load(((BratatroBadge) nextYearGroup.badges.get(2)).image().href()).centerCrop()).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(cacheStrategy)).into((ImageView) activity.findViewById(R.id.image_3));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.findViewById(R.id.layout_next_year).setVisibility(View.VISIBLE);
                    }
                    // Only the group named "read-" plus displayYear fills the annual grid. The
                    // first match wins, and no match leaves layout_annual untouched.
                    Iterator yearIterator = annualGroups.iterator();
                    while (true) {
                        if (!yearIterator.hasNext()) {
                            break;
                        }
                        AnnualBadgeGroup yearGroup = (AnnualBadgeGroup) yearIterator.next();
                        if (yearGroup.name.equals("read-" + displayYear)) {
                            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(activity, yearGroup.badges, 3);
                            multiTypeAdapter.listener = activity;
                            activity.binding.annualRecycler.setAdapter(multiTypeAdapter);
                            activity.binding.yearView.setText(yearGroup.name.replace("read-", ""));
                            activity.findViewById(R.id.layout_annual).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MultiTypeAdapter ownedAdapter = new MultiTypeAdapter(activity, ownedBadges, 3);
                ownedAdapter.listener = activity;
                // The owned reading badges fill the second three-column grid; the vertical owned list
                // takes the event badges by year (showBadges below).
                activity.binding.gridRecycler2.setAdapter(ownedAdapter);
                activity.binding.scrollView.setVisibility(View.VISIBLE);
                // Event badges are sorted before they are grouped by year, so the order within
                // each year follows SortComparator mode 14.
                Collections.sort(eventBadges, new SortComparator(14));
                activity.showBadges(MyBadgesPresenter.groupBadgesByYear(eventBadges, false));
                // Progress and relativeButton are hidden only after every section is set, so the
                // final screen never shows the error layout.
                activity.binding.progressBinding.rootLayout.setVisibility(View.GONE);
                activity.binding.relativeButton.rootLayout.setVisibility(View.GONE);
                try {
                    // badgeGroups is re-sorted in place only at the end, after every pass that
                    // read it. A failure in the sort or the check is printed, and the loaded
                    // screen stays visible.
                    Collections.sort((ArrayList) presenter.badgeGroups, new SortComparator(15));
                    activity.checkRecentReadBadge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }
}
