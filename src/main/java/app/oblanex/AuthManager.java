package app.oblanex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.repository.network.MooService3;

import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.bookshelf.BookshelfResultMapper;
import app.bookshelf.db.BookshelfDao;
import app.db.BookDataStore;
import app.library2.LibraryService;
import app.observer.ShelfSection;
import app.observer.TaggedObserver;
import errors.ErrorReporter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import login.DeviceRegistrar;
import login.LoginMapper;
import java.util.ArrayList;
import java.util.List;
import retrofit2.Response;

/**
 * Shared holder filled per kind: kind 5 the login session (tokens, services, stores and the
 * signed-in user, with the sign-in chain), kind 4 the local bookshelf search of the rental view
 * model, and the view holders of several screens: kind 9 the reading-finished page, kind 10 the
 * store detail page, kind 11 the reader's sync popup, inflate() the all-reviews page.
 */
public final class AuthManager {
    public final int kind;

    // Kind 5: the login session.
    public Object application;
    public Object dataStore;
    public Object keyHelper;
    public Object preferences;
    public Object mooService;
    public Object libraryService;
    public Object accessToken;
    public Object refreshToken;
    public Object currentUser;
    public Object user;

    // Kind 4: the bookshelf search and its change lists.
    public Object bookshelfDao;
    public Object settingStore;
    public Object items;
    public Object addedItems;
    public Object removedItems;
    public Object updatedItems;
    public Object movedItems;
    public Object hiddenItems;
    public Object pendingItems;

    // View holders.
    public Object root;
    public Object rootLayout;
    public Object toolbar;
    public Object recyclerView;
    public Object coverView;
    public Object bookCover;
    public Object backgroundImage;
    public Object dismissButton;
    public Object backButton;
    public Object actionButton;
    public Object infoLayout;
    public Object ratingStar;
    public Object statusText;
    public Object statusIcon;
    public Object actionText;
    public Object firstPanel;
    public Object secondPanel;
    public Object footerView;
    public Object progress;
    public Object buttonBinding;
    public Object progressBinding;
    public Object retryLayout;
    public Object anchorLayout;
    public Object emptyLayout;
    public Object loadingLayout;
    public Object errorLayout;
    public Object contentLayout;
    public Object emptyView;
    public Object progressView;
    public Object loadingMoreLayout;
    public Object deleteButton;
    public Object editAnnotationButton;
    public Object shareButton;
    // Kind 11: the sync popup's heading (g), which the audiobook player sets.
    public Object titleText;

    public AuthManager(int kind) {
        this.kind = kind;
    }

    // Kind 9: the reading-finished page.
    public AuthManager(Object root, Object coverView, Object dismissButton, Object backButton, Object actionButton,
            Object infoLayout, Object ratingStar, Object statusText, Object toolbar, int kind) {
        this.kind = kind;
        this.root = root;
        this.coverView = coverView;
        this.dismissButton = dismissButton;
        this.backButton = backButton;
        this.actionButton = actionButton;
        this.infoLayout = infoLayout;
        this.ratingStar = ratingStar;
        this.statusText = statusText;
        this.toolbar = toolbar;
    }

    public AuthManager(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i,
            Object j, int kind) {
        this.kind = kind;
        this.root = a;
        switch (kind) {
            case 10:
                // The store detail page; a tap on the empty layout retries.
                this.buttonBinding = b;
                this.anchorLayout = d;
                this.emptyLayout = e;
                this.retryLayout = e;
                this.loadingLayout = f;
                this.progressBinding = g;
                this.recyclerView = h;
                this.errorLayout = i;
                this.toolbar = j;
                return;
            default:
                // The reader's sync popup; g is its heading text.
                this.statusIcon = b;
                this.titleText = g;
                this.firstPanel = c;
                this.secondPanel = d;
                this.progress = e;
                this.actionText = f;
                this.statusText = h;
                this.footerView = i;
                this.toolbar = j;
        }
    }

    // The all-reviews page.
    public static AuthManager inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_all_reviews, parent, false);
        AuthManager binding = new AuthManager(12);
        binding.root = view;
        binding.rootLayout = view;
        binding.toolbar = view.findViewById(R.id.all_reviews_toolbar);
        binding.contentLayout = view.findViewById(R.id.all_reviews_content);
        binding.backgroundImage = view.findViewById(R.id.all_reviews_background);
        binding.bookCover = view.findViewById(R.id.all_reviews_cover);
        binding.recyclerView = view.findViewById(R.id.all_reviews_list);
        binding.loadingMoreLayout = view.findViewById(R.id.all_reviews_loading_more);
        binding.emptyView = RelativeButtonBinding.bind(view.findViewById(R.id.all_reviews_empty));
        binding.progressView = ProgressBarBinding.bind(view.findViewById(R.id.all_reviews_progress));
        return binding;
    }

    /**
     * Kind 4: the search over all my shelves. Each shelf with matches for the text (books,
     * documents, audiobooks, tags) gives one section, in the order AllBookshelfSearchFragment
     * lists them.
     */
    public final Object findById(String query) {
        BookshelfDao dao = (BookshelfDao) this.bookshelfDao;
        BookshelfSetting setting = new BookshelfSetting();
        setting.keyword = query;
        CategoryFilter all = new CategoryFilter();
        List[] found = {dao.queryBookshelf(BookshelfType.BRATATRO, setting, all, true, false, null, null, null),
                dao.queryDocuments(setting), dao.queryAudiobooks(setting, all, true), dao.queryTags(setting, query)};
        BookshelfType[] types = {BookshelfType.BRATATRO, BookshelfType.DOCUMENT, BookshelfType.AUDIOBOOK, BookshelfType.TAG};
        ArrayList sections = new ArrayList();
        for (int i = 0; i < types.length; i++) {
            if (found[i] != null && !found[i].isEmpty()) {
                sections.add(new ShelfSection(types[i], found[i]));
            }
        }
        return sections;
    }

    /**
     * Kind 5: signs in with an OAuth token pair. The services get the tokens, the account is read
     * and checked against the saved user (LoginMapper), MooBiz users get their profile
     * (BookshelfResultMapper 5), and the device is registered with its key (DeviceRegistrar).
     * A registered device makes the new user the session's user; a refused one (too many
     * devices) lists the devices for the user to pick one to remove.
     */
    public final void signIn(String accessToken, String refreshToken, int expiresIn, String authorizationTime,
            OAuthRouterActivity host, boolean allowMismatch, boolean useKeyStore) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        MooService3 service = (MooService3) this.mooService;
        service.setup(accessToken, refreshToken);
        ((LibraryService) this.libraryService).setup(accessToken, refreshToken);
        MooUser savedUser = ((BookDataStore) this.dataStore).users.getUser();
        service.getApi().getMe()
                .map(new LoginMapper(this, savedUser, allowMismatch, host, expiresIn, authorizationTime))
                .map(new BookshelfResultMapper(this, 5))
                .flatMap(result -> (ObservableSource) new DeviceRegistrar(this, useKeyStore).apply(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Kept on both paths: freeing a device slot (MultiDispatch 22) signs in again
                    // with this user's tokens.
                    this.user = this.currentUser;
                    if (((Response) response).isSuccessful()) {
                        host.session.setUser((MooUser) this.currentUser);
                        host.continueWithSavedUser();
                        return;
                    }
                    service.getApi().getDevices().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new TaggedObserver(host, 3));
                }, error -> {
                    ErrorReporter.report((Throwable) error);
                    host.showProgress(false);
                });
    }

    // The same sign-in, with tokens already held by the user.
    public final void applyToken(String accessToken, String refreshToken, int expiresIn, String authorizationTime,
            OAuthRouterActivity host, boolean allowMismatch, boolean useKeyStore) {
        signIn(accessToken, refreshToken, expiresIn, authorizationTime, host, allowMismatch, useKeyStore);
    }
}
