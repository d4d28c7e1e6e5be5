/*
 * Chooses and swaps the fragment for each library tab. showTab maps a tab number, and for tab 1
 * the bookshelf type's ordinal, to a fragment. It first looks in the host's fragment manager by
 * tag, refreshing a fragment it finds there, and otherwise builds a new one. It then hands the
 * fragment to switchFragment, which passes it to the FragmentSwitcher in libraryHost. The owner
 * must fill libraryHost, mapStorage and settingsMap before the first call, and may set
 * contextProvider, valueKey and typeSource just before a tab that reads them.
 */
package app.oblanex

import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import ui.achievement.AchievementFragment
import app.audiobook.ui.AudiobookFragment
import app.bookshelf.BratatroBooksFragment
import app.bookshelf.ui.BaseBookshelfFragment
import app.bookshelf2.BratatroGroupsFragment
import app.bookshelf3.TagFragment
import com.bratatro.mooreader.library.LibraryActivity
import com.bratatro.mooreader.library.BaseLibraryFragment
import com.bratatro.mooreader.library.bookshelf.BookshelfType
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar
import app.bookshelf4.DashboardFragment
import logging.Logger
import app.borrow.MuseumFragment
import container.FragmentSwitcher
import app.profile.UserFragment
import store.StoreFragment

/**
 * Each instance fills one role, chosen by its constructor and by which methods callers use: a
 * holder of a layout's views, or a tab navigator. Every method casts the slots to the types its
 * role needs, so a slot of another type throws ClassCastException.
 */
class BookshelfNavigator {
    // Shared slots; what each one holds depends on the constructor that built the instance.
    @JvmField var libraryHost: Any? = null
    /**
     * In the navigator role this is cast to LibraryActivity, both for the settings preferences and
     * for finding the current fragment.
     */
    @JvmField var mapStorage: Any? = null
    /**
     * The tagged-books tab reads this as the String it stores in currentBookId, which is also used
     * as the toolbar title.
     */
    @JvmField var contextProvider: Any? = null
    /**
     * The tagged-books tab reads this as the String it stores in currentTag, which is also the key
     * into settingsMap.
     */
    @JvmField var valueKey: Any? = null
    /**
     * Read as a String installment id by the magazine and installment tabs and reset to null right
     * after, so one value serves one showTab call.
     */
    @JvmField var typeSource: Any? = null
    /**
     * Cast to HashMap<String?, BookshelfSetting?>; getBookshelfSetting caches one setting per key
     * here.
     */
    @JvmField var settingsMap: Any? = null
    @JvmField var sourceSettings: Any? = null
    // The holder's root view (the group given to the view-holder constructor).
    @JvmField var root: Any? = null

    /**
     * View-holder form: group is stored as both libraryHost and root, and the other views fill the
     * slots in parameter order.
     */
    constructor(group: ViewGroup?, mapStorage: View?, contextProvider: View?, typeSource: Any?, valueKey: View?, settingsMap: Any?, sourceSettings: View?) {
        this.libraryHost = group
        this.root = group
        this.mapStorage = mapStorage
        this.contextProvider = contextProvider
        this.valueKey = valueKey
        this.typeSource = typeSource
        this.settingsMap = settingsMap
        this.sourceSettings = sourceSettings
    }

    /**
     * Here group is not stored, so root stays null and libraryHost takes its own View.
     */
    constructor(group: ViewGroup?, libraryHost: View?, mapStorage: Any?, contextProvider: View?, typeSource: Any?, valueKey: Any?, settingsMap: View?, sourceSettings: View?) {
        this.libraryHost = libraryHost
        this.mapStorage = mapStorage
        this.contextProvider = contextProvider
        this.valueKey = valueKey
        this.typeSource = typeSource
        this.settingsMap = settingsMap
        this.sourceSettings = sourceSettings
    }

    /**
     * Every slot starts null; the navigator's owner sets libraryHost, mapStorage and settingsMap
     * before showing a tab.
     */
    constructor()

    /**
     * Ordinal 2 is looked up under "device-books-view", and every other type under
     * "bratatro-books-view". A found fragment is refreshed and returned; a new one is returned
     * unattached and unrefreshed, with the type in its arguments.
     */
    fun getBookshelfFragment(type: BookshelfType): BratatroBooksFragment {
        // The cast runs before any branch, so a host of another type throws for every bookshelf
        // type.
        val host = libraryHost as FragmentSwitcher
        // Only the ordinal is compared, so every type other than ordinal 2, including the BRATATRO
        // passed for showTab's ordinal 0, shares one "bratatro-books-view" fragment. A fragment
        // that is reused keeps the bookshelfType it was created with, because only new fragments
        // receive the type.
        if (type.ordinal != 2) {
            val existing = (host.fragmentManager as FragmentManager).findFragmentByTag("bratatro-books-view") as BratatroBooksFragment?
            if (existing != null) {
                existing.refreshList()
                return existing
            }
            val created = BratatroBooksFragment()
            val bundle = Bundle()
            bundle.putSerializable("bookshelfType", type)
            created.arguments = bundle
            return created
        }
        val existing = (host.fragmentManager as FragmentManager).findFragmentByTag("device-books-view") as BratatroBooksFragment?
        if (existing != null) {
            existing.refreshList()
            return existing
        }
        val created = BratatroBooksFragment()
        val bundle = Bundle()
        bundle.putSerializable("bookshelfType", type)
        created.arguments = bundle
        return created
    }

    /**
     * Creates a setting the first time a key is seen, or when the key maps to null, and returns
     * the same cached instance on every later call. The result is therefore never null. A null key
     * is a valid HashMap key, so every lookup with no tag shares one entry.
     */
    fun getBookshelfSetting(key: String?): BookshelfSetting? {
        val settings = settingsMap as HashMap<String?, BookshelfSetting?>
        if (settings[key] == null) {
            val setting = BookshelfSetting()
            // The lock state is copied only when the setting is created. A cached setting keeps
            // the value it had then unless a caller updates it, as the tagged-books branch does.
            setting.checked = (mapStorage as LibraryActivity).settingsPrefs.isPrivateBookshelfLocked()
            settings[key] = setting
        }
        return settings[key]
    }

    fun getCurrentFragment(): Fragment? {
        // This reads the activity's manager, while the tab lookups use host.fragmentManager. It
        // returns null when no primary navigation fragment is set.
        return (mapStorage as LibraryActivity).supportFragmentManager.primaryNavigationFragment
    }

    /**
     * Handles tabs 1, 2, 11, 12, 20, 21 and 22; any other tab, or tab 1 with a null type, does
     * nothing. In each branch the fragment is reused by tag or created, then passed to
     * switchFragment together with the current fragment.
     */
    fun showTab(tab: Int, type: BookshelfType?) {
        val host = libraryHost as FragmentSwitcher
        Logger.debug()
        when (tab) {
            1 -> if (type != null) {
                // Ordinals 3, 6 and any above 9 give null here, and the pair!! below then throws
                // NullPointerException.
                val pair: Pair<Fragment, String>? = when (type.ordinal) {
                    0 -> {
                        val booksFragment = getBookshelfFragment(BookshelfType.BRATATRO)
                        Pair<Fragment, String>(booksFragment, "bratatro-books-view")
                    }
                    1 -> {
                        var document: BaseBookshelfFragment? = (host.fragmentManager as FragmentManager).findFragmentByTag("document-view") as DocumentFragment?
                        if (document != null) {
                            document.refreshList()
                        } else {
                            document = DocumentFragment()
                        }
                        Pair<Fragment, String>(document, "document-view")
                    }
                    2 -> {
                        val booksFragment = getBookshelfFragment(BookshelfType.DEVICE_STORAGE)
                        Pair<Fragment, String>(booksFragment, "device-books-view")
                    }
                    4 -> {
                        var tags: BaseBookshelfFragment? = (host.fragmentManager as FragmentManager).findFragmentByTag("tag-view") as TagFragment?
                        if (tags != null) {
                            tags.refreshList()
                        } else {
                            tags = TagFragment()
                        }
                        Pair<Fragment, String>(tags, "tag-view")
                    }
                    5 -> {
                        // Only a fragment that is found is set up with the book id, tag and
                        // setting. A new TaggedBooksFragment gets none of these from this method.
                        var tagged = (host.fragmentManager as FragmentManager).findFragmentByTag("tagged-books-view") as TaggedBooksFragment?
                        if (tagged != null) {
                            tagged.currentBookId = contextProvider as String?
                            tagged.currentTag = valueKey as String?
                            val setting = getBookshelfSetting(tagged.currentTag)
                            tagged.presenter.bookshelfSettings = setting
                            // The lock state is overwritten from the repository on every visit,
                            // which refreshes a cached setting created earlier.
                            setting!!.checked = tagged.bookshelfRepo.isPrivateBookshelfLocked()
                            tagged.dropDownToolbar.setTitle(tagged.currentBookId)
                            val toolbar: DropDownToolbar = tagged.dropDownToolbar
                            // The dropdown is hidden and the plain title is shown, so the title
                            // set from currentBookId is what appears.
                            toolbar.dropDownView.visibility = View.GONE
                            toolbar.titleView.visibility = View.VISIBLE
                            tagged.refreshList()
                        } else {
                            tagged = TaggedBooksFragment()
                        }
                        Pair<Fragment, String>(tagged, "tagged-books-view")
                    }
                    7 -> {
                        var magazines = (host.fragmentManager as FragmentManager).findFragmentByTag("bratatro-magazines-view") as BratatroGroupsFragment?
                        if (magazines != null) {
                            // typeSource is consumed here. Example: the owner sets typeSource =
                            // "x", so this call gives installmentId "x" and the slot becomes null;
                            // a second call without resetting it gives installmentId null.
                            magazines.installmentId = typeSource as String?
                            typeSource = null
                            magazines.refreshList()
                        } else {
                            magazines = BratatroGroupsFragment()
                            val bundle = Bundle()
                            // Magazines and installments share BratatroGroupsFragment and are told
                            // apart by the "bookshelf_type" argument and their own tags. The key
                            // differs from the "bookshelfType" key used for BratatroBooksFragment.
                            bundle.putSerializable("bookshelf_type", BookshelfType.MAGAZINE)
                            magazines.arguments = bundle
                            magazines.installmentId = typeSource as String?
                            typeSource = null
                        }
                        Pair<Fragment, String>(magazines, "bratatro-magazines-view")
                    }
                    8 -> {
                        var audiobooks: BaseBookshelfFragment? = (host.fragmentManager as FragmentManager).findFragmentByTag("bratatro-audiobooks-view") as AudiobookFragment?
                        if (audiobooks != null) {
                            audiobooks.refreshList()
                        } else {
                            audiobooks = AudiobookFragment()
                        }
                        Pair<Fragment, String>(audiobooks, "bratatro-audiobooks-view")
                    }
                    9 -> {
                        // Installments reuse BratatroGroupsFragment under their own tag. Because
                        // they share typeSource with magazines, whichever of these tabs runs first
                        // takes the value.
                        var installments = (host.fragmentManager as FragmentManager).findFragmentByTag("bratatro-installments-view") as BratatroGroupsFragment?
                        if (installments != null) {
                            installments.installmentId = typeSource as String?
                            typeSource = null
                            installments.refreshList()
                        } else {
                            installments = BratatroGroupsFragment()
                            val bundle = Bundle()
                            bundle.putSerializable("bookshelf_type", BookshelfType.INSTALLMENT)
                            installments.arguments = bundle
                            installments.installmentId = typeSource as String?
                            typeSource = null
                        }
                        Pair<Fragment, String>(installments, "bratatro-installments-view")
                    }
                    else -> null
                }
                // The pair is non-null for ordinals 0, 1, 2, 4, 5, 7, 8 and 9.
                val first: Fragment = pair!!.first
                // A tab that is already shown is told it was selected again.
                try {
                    // When there is no current fragment, the !! throws NullPointerException. The
                    // catch only logs it, so the switch below still runs.
                    if (getCurrentFragment()!!.equals(first)) {
                        (first as BaseLibraryFragment).onContentReady()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                val second: String = pair.second
                // When first is already current, switchFragment does nothing, so the
                // onContentReady call above is the only effect of a reselect.
                switchFragment(getCurrentFragment(), first, second)
            }
            2 -> {
                var achievement: Fragment? = (host.fragmentManager as FragmentManager).findFragmentByTag("achievement-view") as AchievementFragment?
                if (achievement == null) {
                    val bundle = Bundle()
                    achievement = AchievementFragment()
                    // A new achievement fragment gets an empty Bundle as its arguments.
                    achievement.arguments = bundle
                }
                try {
                    // Unlike the other tabs, nothing is called when the achievement tab is already
                    // current. A null current fragment throws here and is only logged.
                    getCurrentFragment()!!.equals(achievement)
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), achievement, "achievement-view")
            }
            11 -> {
                // A user fragment that is found is reused as is, without a refresh call.
                var userFragment = (host.fragmentManager as FragmentManager).findFragmentByTag("user-view") as UserFragment?
                if (userFragment == null) {
                    userFragment = UserFragment()
                }
                try {
                    if (getCurrentFragment()!!.equals(userFragment)) {
                        userFragment.onContentReady()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), userFragment, "user-view")
            }
            12 -> {
                // Reused without a refresh; onContentReady runs only when this fragment is already
                // current.
                var unlimiteds = (host.fragmentManager as FragmentManager).findFragmentByTag("unlimiteds-view") as UnlimitedsFragment?
                if (unlimiteds == null) {
                    unlimiteds = UnlimitedsFragment()
                }
                try {
                    if (getCurrentFragment()!!.equals(unlimiteds)) {
                        unlimiteds.onContentReady()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), unlimiteds, "unlimiteds-view")
            }
            20 -> {
                var store = (host.fragmentManager as FragmentManager).findFragmentByTag("store-view-app-v3") as StoreFragment?
                if (store == null) {
                    store = StoreFragment()
                    store.arguments = Bundle()
                }
                try {
                    if (getCurrentFragment()!!.equals(store)) {
                        // The store uses onReselected instead of onContentReady for a repeat
                        // selection.
                        store.onReselected()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), store, "store-view-app-v3")
            }
            21 -> {
                var dashboard = (host.fragmentManager as FragmentManager).findFragmentByTag("dashboard-view") as DashboardFragment?
                if (dashboard != null) {
                    // A dashboard that is reused always gets refreshData. If it is also current,
                    // onContentReady runs as well, so a reselect triggers both.
                    dashboard.refreshData()
                } else {
                    dashboard = DashboardFragment()
                }
                try {
                    if (getCurrentFragment()!!.equals(dashboard)) {
                        dashboard.onContentReady()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), dashboard, "dashboard-view")
            }
            22 -> {
                // The museum is kept under the tag "moobiz-museum", and a new one starts with an
                // empty Bundle as its arguments.
                var museum = (host.fragmentManager as FragmentManager).findFragmentByTag("moobiz-museum") as MuseumFragment?
                if (museum == null) {
                    museum = MuseumFragment()
                    museum.arguments = Bundle()
                }
                try {
                    if (getCurrentFragment()!!.equals(museum)) {
                        museum.onContentReady()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), museum, "moobiz-museum")
            }
            else -> {
            }
        }
    }

    /**
     * An identical instance (===) is a no-op. With no current fragment, fragment2 is shown
     * directly and must be a BaseLibraryFragment or the cast throws first.
     */
    fun switchFragment(fragment: Fragment?, fragment2: Fragment, tag: String?) {
        // The host cast runs before the identity check, so even the no-op path needs a
        // FragmentSwitcher host.
        val host = libraryHost as FragmentSwitcher
        if (fragment != null && fragment === fragment2) {
            return
        }
        if (fragment == null) {
            fragment2.toString()
            Logger.debug()
            fragment2 as BaseLibraryFragment
            // Shown through the host's showFragment with false as the third argument; a fragment
            // with no current one to replace is shown this way.
            host.showFragment(fragment2, tag, false)
            return
        }
        fragment.toString()
        fragment2.toString()
        Logger.debug()
        // A current fragment that differs from fragment2 is replaced through the host's own
        // switchFragment under the given tag.
        host.switchFragment(fragment, fragment2, tag)
    }
}
