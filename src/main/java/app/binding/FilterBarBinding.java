package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import com.bratatro.mooreader.R;

import app.bookshelf.ViewModelFactory;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.context.ActionDispatcher;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.pagination.PageSource;
import app.sync.AnnotationRepository;
import provider.ScopedProvider;
import provider.SingletonProvider;
import app.library2.ServiceRegistry;
import app.observer.TaggedObserver;
import app.profile.MemberObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared holder of a small layout's views, filled per kind, and of two screen presenters:
 * kind 2 the member activation dialog (first the activate button, second the close button),
 * kind 4 the audiobook player's menu row, kind 5 the reader's page info row (container, the
 * chapter title and the percent text), kind 6 a system menu row; bind() the included filter
 * bar (container, action button, message text) and inflate() the two-item setting popup.
 * Kind 17 loads the member class screen, kind 20 the audiobook records screen. Kind 21 is the
 * audiobook player's scope: iconA provides its PageSource, iconB its PlaybackLogger.
 */
public final class FilterBarBinding {
    public final int kind;

    public Object root;
    public Object container;
    public Object rootLayout;
    public Object actionButton;
    public Object confirmButton;
    public Object messageText;
    public Object titleText;
    public Object percentText;
    public Object hint;
    public Object title;
    public Object description;
    public Object icon;
    public Object first;
    public Object second;
    public Object iconA;
    public Object iconB;
    public Object layoutFirst;
    public Object removeLocalItem;
    public Object removeCloudItem;

    // Kind 17: the member class screen, its service registry and session.
    public Object presenter;
    public Object serviceRegistry;
    public Object sessionManager;

    // Kind 20: the audiobook records screen.
    public Object view;
    public ServiceRegistry dataManager;
    public BookshelfSettingStore settings;
    // The delegate whose target the review-detail confirm dialog belongs to (ActionClickListener's
    // default kind).
    public Object targetRef;

    public FilterBarBinding(int kind) {
        this.kind = kind;
    }

    /**
     * The audiobook player's scope, built from the app component and a kind-5 dispatcher whose
     * target is the player activity; each provider makes its object once.
     */
    public FilterBarBinding(AppComponent component, ActionDispatcher dispatcher) {
        this.kind = 21;
        this.iconA = SingletonProvider.of((ScopedProvider) () -> {
            PageSource source = new PageSource();
            source.pageSource = (BookDataStore) component.dbProvider.get();
            source.spineData = (AnnotationRepository) component.annotationRepositoryProvider.get();
            return source;
        });
        this.iconB = SingletonProvider.of(new ViewModelFactory(dispatcher, component.dbProvider, component.sessionManagerProvider,
                component.networkStatusProvider, component.syncControllerProvider, 4));
    }

    public FilterBarBinding(View a, View b, View c, int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.iconA = a;
                this.iconB = b;
                this.layoutFirst = c;
                return;
            case 5:
                this.root = a;
                this.container = a;
                this.titleText = b;
                this.percentText = c;
                return;
            default:
                this.description = a;
                this.icon = b;
                this.title = c;
        }
    }

    public FilterBarBinding(View root, View first, View second, View messageText, int kind) {
        this.kind = kind;
        this.root = root;
        this.first = first;
        this.second = second;
        this.messageText = messageText;
        this.hint = messageText; // the same text view, as bind() holds it; IntroDialog's kind 2 reads hint
    }

    // The included filter bar: a row with a message and an action button.
    public static FilterBarBinding bind(View view) {
        FilterBarBinding binding = new FilterBarBinding(0);
        binding.root = view;
        binding.container = view;
        binding.rootLayout = view;
        binding.actionButton = view.findViewById(R.id.filter_bar_action);
        binding.confirmButton = binding.actionButton;
        binding.messageText = view.findViewById(R.id.filter_bar_message);
        binding.hint = binding.messageText;
        return binding;
    }

    // The audiobook player's menu row, laid out like kind 4.
    public static FilterBarBinding setupFilterBar(View view) {
        return new FilterBarBinding(view.findViewById(R.id.ic_plus_library), view.findViewById(R.id.imageView_plus_library),
                view.findViewById(R.id.leftArry), 4);
    }

    // The popup with the two setting items (remove from this device, remove from the cloud).
    public static FilterBarBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_setting_items, null, false);
        FilterBarBinding binding = new FilterBarBinding(1);
        binding.root = view;
        binding.removeLocalItem = view.findViewById(R.id.setting_item_local);
        binding.removeCloudItem = view.findViewById(R.id.setting_item_cloud);
        return binding;
    }

    public final void load() {
        switch (this.kind) {
            case 17:
                ((ServiceRegistry) this.serviceRegistry).getMooService().getApi().getMe().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new MemberObserver(this, 0));
                return;
            default: {
                // "everyone" is sent only while the private bookshelf is locked.
                String privacy = this.settings.isPrivateBookshelfLocked() ? "everyone" : null;
                this.dataManager.getMooService().getApi().getPlaybacksActivity(privacy).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new TaggedObserver(this, 16));
                return;
            }
        }
    }

    public final void reload() {
        load();
    }
}
