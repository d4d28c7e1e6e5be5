/*
 * Holds the badge screen's state in untyped slots and builds the lists that screen shows.
 * loadOwnBadges starts the network fetch. groupBadgesByYear splits an owned list into year groups.
 * The two chain methods put a badge and its linked previous and next badges into one ordered list.
 * The chain methods cast progressMetaById, badgeById, badgeByIdSafe, allBadges and unownedBadges
 * to HashMap or ArrayList of BratatroBadge. Those slots must hold such objects before the methods
 * run, or the casts throw. Many other slots are shared by unrelated screens, which read and write
 * them under their own names.
 */
package app.binding;

import android.view.KeyEvent;
import android.view.View;

import app.galvilix.BadgeLoadObserver;
import app.library.SortComparator;
import app.library2.ServiceRegistry;

import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class MyBadgesPresenter {
    public Object ownedList,allBadges,unownedBadges,pendingBadges,adapter,badgeGroups,badgeById,badgeByIdSafe,listenerRef;
    /**
     * loadOwnBadges casts this to MyBadgesActivity to reach its binding, so it must hold that
     * activity before a load starts.
     */
    public KeyEvent.Callback activity;
    public Object badgeCache,selectedBadge,disposable,emptyView,loadingView,badgeSlotA,progressMetaById;
    // Slots that the badge screen and the reader settings screen fill and read under their own names.
    public Object badgeList,callback,groupMap,levelMap,progressMap,readList,recentList,serviceRegistry,sessionManager,sourceMap,sourceSet,topList;
    // The code-input screen's six code boxes, its error and success rows and its error text.
    public Object codeBox1,codeBox2,codeBox3,codeBox4,codeBox5,codeBox6,errorLayout,successLayout,errorText;
    public Object batterySwitch,highlightText,keepAwakeSwitch,layoutB,layoutC,layoutD,layoutE,layoutF,nightModeSwitch,refreshLayout,refreshText,showHighlightsSwitch,sortOrderAltText,sortOrderText,tapToTurnSwitch,twoPageSwitch;

    /**
     * Shows the giftviewProgress loading view and hides the relativeButton view before sending the
     * request. It then fetches owned badges through the ServiceRegistry in listenerRef on an io
     * thread and delivers the result on the main thread. The result goes to a BadgeLoadObserver
     * built with this presenter and mode 0.
     */
    public void loadOwnBadges() {
        ((MyBadgesActivity)this.activity).binding.giftviewProgress.rootLayout.setVisibility(View.VISIBLE);
        ((MyBadgesActivity)this.activity).binding.relativeButton.rootLayout.setVisibility(View.GONE);
        ((ServiceRegistry)this.listenerRef).getMooService().getApi().getOwnBadges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BadgeLoadObserver(this,0));
    }
    /**
     * Walks the list once and starts a new group whenever a badge's year differs from the previous
     * badge's year. Only consecutive badges of the same year share a group: years A, A, B, A give
     * three groups, [A, A], [B] and [A]. Every badge is marked owned on the way. The groups are
     * then sorted with SortComparator mode 8 when isDesc is true, otherwise mode 9.
     */
    public static ArrayList<List<BratatroBadge>> groupBadgesByYear(ArrayList<BratatroBadge> arrayList,boolean isDesc) {
        ArrayList<List<BratatroBadge>> groupArrayList = new ArrayList<>();
        try {
            List<BratatroBadge> groupList = new ArrayList<>();
            // Starting at 0 means the first badge always opens a group without adding an empty
            // group first.
            int year = 0;
            // The quoted Z is matched literally, so the text is parsed in the default time zone,
            // as is the Calendar below. The year therefore follows the device zone.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date date;
            for(int i = 0; i < arrayList.size(); i++){
                BratatroBadge bratatroBadge = arrayList.get(i);
                bratatroBadge.setIsOwn(true);
                try{
                    // Uses the obtained time first. Any failure there, including a missing
                    // progressMeta, falls back to createdAt. If that second parse also throws, the
                    // outer catch ends the loop and the method returns the groups closed so far,
                    // unsorted.
                    date = formatter.parse(bratatroBadge.progressMeta().obtainedAt());
                }catch (Exception e){
                    date = formatter.parse(bratatroBadge.createdAt());
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if(calendar.get(Calendar.YEAR) != year){
                    if(year != 0){
                        groupArrayList.add(groupList);
                    }
                    groupList = new ArrayList<>();
                    year = calendar.get(Calendar.YEAR);
                }
                groupList.add(bratatroBadge);
                // The final group is added on the last element, so an empty input returns an empty
                // list.
                if(i == arrayList.size()-1){
                    groupArrayList.add(groupList);
                }
            }
            if(isDesc){
                Collections.sort(groupArrayList, new SortComparator(8));
            }else{
                Collections.sort(groupArrayList, new SortComparator(9));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return groupArrayList;
    }

    /**
     * Builds the ordered chain around badge: earlier badges first, then badge, then later badges.
     * Earlier badges are marked owned and copy their progress data from progressMetaById when it
     * has an entry. Later badges are marked not owned. If badge links neither way, the last badge
     * in allBadges whose previous id equals badge's id becomes the start of the forward walk.
     * Every lookup goes through badgeById, so a linked id missing from that map throws a
     * NullPointerException out of this method.
     */
    public ArrayList<BratatroBadge> collectBadgeChain(BratatroBadge badge) {
        //已獲得數據
        HashMap<String,BratatroBadge> ownMap = (HashMap<String,BratatroBadge>)this.progressMetaById;
        //所有徽章數據
        HashMap<String,BratatroBadge> allMap = (HashMap<String,BratatroBadge>)this.badgeById;
        ArrayList<BratatroBadge> badgeArrayList = new ArrayList<>();
        //先補上自己
        badge.setIsOwn(true);
        badgeArrayList.add(badge);
        BaseResource next = badge.nextBadge();
        BaseResource prev = badge.prevBadge();
       if(prev == null && next == null){
            //查詢其它徽章的上個徽章是否為自己
            for(BratatroBadge bratatroBadge:(ArrayList<BratatroBadge>) this.allBadges){
                if(bratatroBadge.prevBadge() != null && bratatroBadge.prevBadge().id().equals(badge.id())){
                    //將該徽章設為下個徽章
                    next = bratatroBadge;
                }
            }
        }
        //往下走
        while (next != null) {
            // Each step appends the mapped badge, so the later part stays in link order. The walk
            // ends only when a badge has no nextBadge.
            allMap.get(next.id()).setIsOwn(false);
            badgeArrayList.add(allMap.get(next.id()));
            next = allMap.get(next.id()).nextBadge();
        }
        //往上走
        while (prev != null) {
            allMap.get(prev.id()).setIsOwn(true);
            if(ownMap.get(prev.id()) != null){
                allMap.get(prev.id()).setProgressMeta(ownMap.get(prev.id()).progressMeta());
            }
            // Inserting at index 0 puts each earlier badge in front of the ones already collected.
            // For a chain A, B, C called on C, the list grows [C], then [B, C], then [A, B, C].
            badgeArrayList.add(0,allMap.get(prev.id()));
            prev = allMap.get(prev.id()).prevBadge();
        }
        return badgeArrayList;
    }
    /**
     * Same chain walk as collectBadgeChain, with three differences. It looks badges up in
     * badgeByIdSafe, searches unownedBadges for a successor, and stops a direction at the first
     * failing lookup instead of throwing. The returned list holds whatever was collected before
     * the break.
     */
    public ArrayList<BratatroBadge> collectBadgeChainSafe(BratatroBadge badge) {
        //已獲得數據
        HashMap<String,BratatroBadge> ownMap = (HashMap<String,BratatroBadge>)this.progressMetaById;
        //所有徽章數據
        HashMap<String,BratatroBadge> allMap = (HashMap<String,BratatroBadge>)this.badgeByIdSafe;
        ArrayList<BratatroBadge> badgeArrayList = new ArrayList<>();
        //先補上自己
        badge.setIsOwn(true);
        badgeArrayList.add(badge);
        BaseResource next = badge.nextBadge();
        BaseResource prev = badge.prevBadge();
        if(prev == null && next == null){
            //查詢其它徽章的上個徽章是否為自己
            for(BratatroBadge bratatroBadge:(ArrayList<BratatroBadge>) this.unownedBadges){
                if(bratatroBadge.prevBadge() != null && bratatroBadge.prevBadge().id().equals(badge.id())){
                    //將該徽章設為下個徽章
                    next = bratatroBadge;
                }
            }
        }
        //往下走
        while (next != null) {
            try{
                allMap.get(next.id()).setIsOwn(false);
                badgeArrayList.add(allMap.get(next.id()));
                next = allMap.get(next.id()).nextBadge();
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
        //往上走
        while (prev != null) {
            try{
                allMap.get(prev.id()).setIsOwn(true);
                if(ownMap.get(prev.id()) != null){
                    allMap.get(prev.id()).setProgressMeta(ownMap.get(prev.id()).progressMeta());
                }
                badgeArrayList.add(0,allMap.get(prev.id()));
                prev = allMap.get(prev.id()).prevBadge();
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
        return badgeArrayList;
    }
}
