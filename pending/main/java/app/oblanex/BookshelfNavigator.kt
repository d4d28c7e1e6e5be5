package app.oblanex

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import ui.achievement.AchievementFragment
import audiobooks.AudiobooksFragment
import books.BooksFragment
import bookshelf.BookshelfFragment
import com.google.firebase.installations.local.PersistedInstallation.RegistrationStatus
import com.bratatro.mooreader.library.LibraryActivity
import com.bratatro.mooreader.library.LibraryTab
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
import periodicals.PeriodicalsFragment
import store.StoreFragment
import tags.TagsFragment
import app.profile.UserFragment

import java.io.File

/**
 * Each instance fills one role, chosen by its constructor and by which methods callers use: a
 * provider through a(), a holder for buildRegistrationInfo, a tab navigator, or a recorder for B,
 * q and w. Every method casts the slots to the types its role needs, so a slot of another type
 * throws ClassCastException.
 */
class BookshelfNavigator : B3.g_2, k8.j {
    // Shared slots; what each one holds depends on the constructor that built the instance.
    @JvmField var libraryHost: Any? = null
    @JvmField var mapStorage: Any? = null
    @JvmField var contextProvider: Any? = null
    @JvmField var valueKey: Any? = null
    @JvmField var typeSource: Any? = null
    @JvmField var settingsMap: Any? = null
    @JvmField var sourceSettings: Any? = null

    constructor(group: ViewGroup?, mapStorage: View?, contextProvider: View?, valueKey: Any?, typeSource: View?, settingsMap: Any?, sourceSettings: View?) {
        this.libraryHost = group
        this.mapStorage = mapStorage
        this.contextProvider = contextProvider
        this.valueKey = valueKey
        this.typeSource = typeSource
        this.settingsMap = settingsMap
        this.sourceSettings = sourceSettings
    }

    /**
     * group is not stored. The View passed as libraryHost fills that slot.
     */
    constructor(group: ViewGroup?, libraryHost: View?, mapStorage: Any?, contextProvider: View?, valueKey: Any?, typeSource: Any?, settingsMap: View?, sourceSettings: View?) {
        this.libraryHost = libraryHost
        this.mapStorage = mapStorage
        this.contextProvider = contextProvider
        this.valueKey = valueKey
        this.typeSource = typeSource
        this.settingsMap = settingsMap
        this.sourceSettings = sourceSettings
    }

    /**
     * Every slot starts null, so buildRegistrationInfo throws until the three required slots are
     * set.
     */
    constructor()

    /**
     * All recorders key mapStorage by name, so a repeated name replaces the earlier value.
     */
    override fun B(name: r8.e_2?, enumClassId: r8.b_2, enumEntryName: r8.e_2) {
        val enumValue = w8.h_2(enumClassId, enumEntryName)
        (mapStorage as HashMap<Any?, Any?>)[name] = enumValue
    }

    override fun a(): Any? {
        val directoryName = (libraryHost as B3.g_2).a() as String?
        val firstResolved = (settingsMap as A3.P_2).a()
        val secondResolved = (mapStorage as B3.g_2).a()
        val context: Context = ((sourceSettings as A2.h_2).b as A3.b0).a
        val thirdResolved = (contextProvider as B3.g_2).a()
        // The valueKey provider is not called here; it is wrapped and passed on.
        val lazySource = valueKey as B3.g_2
        val lazyFactory = d1.g_2(lazySource, 6)
        val lazyValue = B3.f_2(lazyFactory)
        val fourthResolved = (typeSource as B3.g_2).a()
        A3.K_2.f
        val first = firstResolved as A3.l_2
        val second = secondResolved as A3.z_2
        val third = thirdResolved as A3.U_2
        val fourth = fourthResolved as A3.T_2
        val file: File?
        if (directoryName != null) {
            // getExternalFilesDir can return null. File(null, name) then acts like File(name),
            // giving the relative path "name".
            val externalFilesDir = context.getExternalFilesDir(null)
            file = File(externalFilesDir, directoryName)
        } else {
            file = context.getExternalFilesDir(null)
        }
        return A3.K_2(file, first, context, third, lazyValue)
    }

    /**
     * Only registrationStatus, expiresInSecs and tokenCreationEpochInSecs are required. With
     * mapStorage and settingsMap both null the message is "Missing required properties:
     * registrationStatus tokenCreationEpochInSecs".
     */
    fun buildRegistrationInfo(): e4.a_2 {
        var missing: String
        if (mapStorage == null) {
            missing = " registrationStatus"
        } else {
            missing = ""
        }
        if (typeSource == null) {
            missing = missing + " expiresInSecs"
        }
        if (settingsMap == null) {
            missing = i.z_2.g(missing, " tokenCreationEpochInSecs")
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        // typeSource carries expiresInSecs and settingsMap carries tokenCreationEpochInSecs,
        // matching the checks above.
        return e4.a_2(libraryHost as String?, mapStorage as RegistrationStatus?, contextProvider as String?, valueKey as String?, typeSource as Long?,
                settingsMap as Long?, sourceSettings as String?)
    }

    /**
     * Ordinal 2 is looked up under "device-books-view", and every other type under
     * "bratatro-books-view". A found fragment is refreshed and returned; a new one is returned
     * unattached and unrefreshed, with the type in its arguments.
     */
    fun getBookshelfFragment(type: BookshelfType): BooksFragment {
        val host = libraryHost as FragmentSwitcher
        if (type.ordinal != 2) {
            val existing = (host.fragmentManager as FragmentManager).findFragmentByTag("bratatro-books-view") as BooksFragment?
            if (existing != null) {
                existing.refresh()
                return existing
            }
            val created = BooksFragment()
            val bundle = Bundle()
            bundle.putSerializable("bookshelfType", type)
            created.arguments = bundle
            return created
        }
        val existing = (host.fragmentManager as FragmentManager).findFragmentByTag("device-books-view") as BooksFragment?
        if (existing != null) {
            existing.refresh()
            return existing
        }
        val created = BooksFragment()
        val bundle = Bundle()
        bundle.putSerializable("bookshelfType", type)
        created.arguments = bundle
        return created
    }

    /**
     * Creates one setting per key on first use, seeded with the activity's display mode. Later
     * calls return the same object, so changes persist per key. A null key is an ordinary HashMap
     * key.
     */
    fun getBookshelfSetting(key: String?): BookshelfSetting? {
        val settings = settingsMap as HashMap<String?, BookshelfSetting?>
        if (settings[key] == null) {
            val setting = BookshelfSetting()
            setting.displayMode = (mapStorage as LibraryActivity).bookshelfPreferences.currentDisplayMode()
            settings[key] = setting
        }
        return settings[key]
    }

    fun getCurrentFragment(): Fragment? {
        return (mapStorage as LibraryActivity).supportFragmentManager.primaryNavigationFragment
    }

    /**
     * Tab codes handled are 1 (bookshelf, needs a type), 2, 11, 12, 20, 21 and 22; anything else
     * is ignored. Each branch switches with the same tag it looked up, so the next call finds the
     * fragment again.
     */
    fun showTab(tab: Int, type: BookshelfType?) {
        val host = libraryHost as FragmentSwitcher
        Logger.debug()
        when (tab) {
            1 -> if (type != null) {
                // Only ordinals 0, 1, 2, 4, 5, 7, 8 and 9 produce a pair. Any other ordinal leaves
                // pair null, and the !! below throws.
                val pair: Pair<Fragment, String>? = when (type.ordinal) {
                    0 -> {
                        val booksFragment = getBookshelfFragment(BookshelfType.BRATATRO)
                        Pair<Fragment, String>(booksFragment, "bratatro-books-view")
                    }
                    1 -> {
                        var document: BookshelfFragment? = (host.fragmentManager as FragmentManager).findFragmentByTag("document-view") as DocumentFragment?
                        if (document != null) {
                            document.refresh()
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
                        var tags: BookshelfFragment? = (host.fragmentManager as FragmentManager).findFragmentByTag("tag-view") as TagsFragment?
                        if (tags != null) {
                            tags.refresh()
                        } else {
                            tags = TagsFragment()
                        }
                        Pair<Fragment, String>(tags, "tag-view")
                    }
                    5 -> {
                        var tagged = (host.fragmentManager as FragmentManager).findFragmentByTag("tagged-books-view") as TaggedBooksFragment?
                        if (tagged != null) {
                            // A reused fragment is repointed at the tag held in contextProvider
                            // and valueKey and given that tag's setting. A new fragment gets none
                            // of this here.
                            tagged.tagName = contextProvider as String?
                            tagged.tagId = valueKey as String?
                            val setting = getBookshelfSetting(tagged.tagId)
                            tagged.adapter.setting = setting
                            // getBookshelfSetting stores a non-null setting before returning it,
                            // so this !! does not throw. The fragment's current preference
                            // overwrites the stored display mode on every show.
                            setting!!.displayMode = tagged.bookshelfPreferences.currentDisplayMode()
                            tagged.toolbar.setTitle(tagged.tagName)
                            val toolbar: DropDownToolbar = tagged.toolbar
                            toolbar.dropDownIndicator.visibility = View.GONE
                            toolbar.backButton.visibility = View.VISIBLE
                            tagged.refresh()
                        } else {
                            tagged = TaggedBooksFragment()
                        }
                        Pair<Fragment, String>(tagged, "tagged-books-view")
                    }
                    7 -> {
                        var magazines = (host.fragmentManager as FragmentManager).findFragmentByTag("bratatro-magazines-view") as PeriodicalsFragment?
                        if (magazines != null) {
                            // typeSource is handed over once as pendingKey and then cleared on
                            // both paths, so a later show does not reapply it.
                            magazines.pendingKey = typeSource as String?
                            typeSource = null
                            magazines.refresh()
                        } else {
                            magazines = PeriodicalsFragment()
                            val bundle = Bundle()
                            // Magazines and installments share PeriodicalsFragment and are told
                            // apart by the "bookshelf_type" argument and their own tags. The key
                            // differs from the "bookshelfType" key used for BooksFragment.
                            bundle.putSerializable("bookshelf_type", BookshelfType.MAGAZINE)
                            magazines.arguments = bundle
                            magazines.pendingKey = typeSource as String?
                            typeSource = null
                        }
                        Pair<Fragment, String>(magazines, "bratatro-magazines-view")
                    }
                    8 -> {
                        var audiobooks: BookshelfFragment? = (host.fragmentManager as FragmentManager).findFragmentByTag("bratatro-audiobooks-view") as AudiobooksFragment?
                        if (audiobooks != null) {
                            audiobooks.refresh()
                        } else {
                            audiobooks = AudiobooksFragment()
                        }
                        Pair<Fragment, String>(audiobooks, "bratatro-audiobooks-view")
                    }
                    9 -> {
                        var installments = (host.fragmentManager as FragmentManager).findFragmentByTag("bratatro-installments-view") as PeriodicalsFragment?
                        if (installments != null) {
                            installments.pendingKey = typeSource as String?
                            typeSource = null
                            installments.refresh()
                        } else {
                            installments = PeriodicalsFragment()
                            val bundle = Bundle()
                            bundle.putSerializable("bookshelf_type", BookshelfType.INSTALLMENT)
                            installments.arguments = bundle
                            installments.pendingKey = typeSource as String?
                            typeSource = null
                        }
                        Pair<Fragment, String>(installments, "bratatro-installments-view")
                    }
                    else -> null
                }
                val first: Fragment = pair!!.first
                // A tab that is already shown is told it was selected again.
                try {
                    // With no current fragment the !! throws NullPointerException. It is caught
                    // and logged here, so the switch below still runs.
                    if (getCurrentFragment()!!.equals(first)) {
                        (first as LibraryTab).onReselected()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                val second: String = pair.second
                switchFragment(getCurrentFragment(), first, second)
            }
            2 -> {
                var achievement: Fragment? = (host.fragmentManager as FragmentManager).findFragmentByTag("achievement-view") as AchievementFragment?
                if (achievement == null) {
                    val bundle = Bundle()
                    achievement = AchievementFragment()
                    achievement.arguments = bundle
                }
                try {
                    // The result is discarded, so the achievement tab gets no reselect callback.
                    getCurrentFragment()!!.equals(achievement)
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), achievement, "achievement-view")
            }
            11 -> {
                var userFragment = (host.fragmentManager as FragmentManager).findFragmentByTag("user-view") as UserFragment?
                if (userFragment == null) {
                    userFragment = UserFragment()
                }
                try {
                    if (getCurrentFragment()!!.equals(userFragment)) {
                        userFragment.onReselected()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), userFragment, "user-view")
            }
            12 -> {
                var unlimiteds = (host.fragmentManager as FragmentManager).findFragmentByTag("unlimiteds-view") as UnlimitedsFragment?
                if (unlimiteds == null) {
                    unlimiteds = UnlimitedsFragment()
                }
                try {
                    if (getCurrentFragment()!!.equals(unlimiteds)) {
                        unlimiteds.onReselected()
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
                    // The dashboard reloads on every show, even when it is already the current
                    // fragment.
                    dashboard.reload()
                } else {
                    dashboard = DashboardFragment()
                }
                try {
                    if (getCurrentFragment()!!.equals(dashboard)) {
                        dashboard.onReselected()
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
                switchFragment(getCurrentFragment(), dashboard, "dashboard-view")
            }
            22 -> {
                var museum = (host.fragmentManager as FragmentManager).findFragmentByTag("moobiz-museum") as MuseumFragment?
                if (museum == null) {
                    museum = MuseumFragment()
                    museum.arguments = Bundle()
                }
                try {
                    if (getCurrentFragment()!!.equals(museum)) {
                        museum.onReselected()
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
     * directly and must be a LibraryTab or the cast throws first.
     */
    fun switchFragment(fragment: Fragment?, fragment2: Fragment, tag: String?) {
        val host = libraryHost as FragmentSwitcher
        if (fragment != null && fragment === fragment2) {
            return
        }
        if (fragment == null) {
            fragment2.toString()
            Logger.debug()
            fragment2 as LibraryTab
            host.showFragment(fragment2, tag, false)
            return
        }
        fragment.toString()
        fragment2.toString()
        Logger.debug()
        host.switchFragment(fragment, fragment2, tag)
    }

    /**
     * Appends at most one entry to the settingsMap list per call. The entry is built from
     * valueKey's o(), the arguments collected in mapStorage, and sourceSettings.
     */
    override fun m() {
        val loader: kotlin.reflect.jvm.internal.impl.load.kotlin.b_2 = contextProvider as k8.c_2
        val classId = typeSource as r8.b_2
        val arguments = mapStorage as HashMap<Any?, Any?>
        // Annotations rejected by the loader, directly or through their container's value class, are not recorded.
        var skipped = false
        if (classId == O7.a_2.b) {
            val value = arguments[r8.e_2.e("value")]
            var classLiteral: w8.m_2? = null
            val arrayValue: w8.g_2? = if (value is w8.o_2) value else null
            if (arrayValue != null) {
                val inner = arrayValue.a
                if (inner is w8.m_2) {
                    classLiteral = inner
                }
                if (classLiteral != null) {
                    skipped = loader.p(classLiteral.a.a)
                }
            }
        }
        // The || only evaluates loader.p(classId) when the "value" class literal did not already
        // cause a skip.
        if (skipped || loader.p(classId)) {
            return
        }
        (settingsMap as MutableList<Any?>).add(T7.c_2((valueKey as S7.e_2).o(), arguments, sourceSettings as S7.G_2))
    }

    override fun n(name: r8.e_2?): k8.k_2 {
        return a1.h_2(libraryHost as k8.c_2, name, this)
    }

    /**
     * The nested recorder fills a fresh list. The returned ViewTransformer stores an element of
     * that list under name in this mapStorage when its m() runs.
     */
    override fun o(classId: r8.b_2, name: r8.e_2?): k8.j {
        val list = ArrayList<T7.b_2>()
        val visitor = (libraryHost as k8.c_2).q(classId, S7.G_2.a, list)
        return ViewTransformer(visitor, this, name, list)
    }

    override fun q(name: r8.e_2?, value: Any?) {
        val constant = k8.c_2.u(libraryHost as k8.c_2, name, value)
        (mapStorage as HashMap<Any?, Any?>)[name] = constant
    }

    /**
     * Stores the literal as a w8.m_2 inside a w8.o_2. That is the shape m() looks for under
     * "value".
     */
    override fun w(name: r8.e_2?, classLiteral: w8.f_2) {
        val arrayValue = w8.o_2(w8.m_2(classLiteral))
        (mapStorage as HashMap<Any?, Any?>)[name] = arrayValue
    }
}
