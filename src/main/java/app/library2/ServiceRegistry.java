package app.library2;

import android.util.SparseArray;

import com.bratatro.mooservice.repository.network.MooService3;
import com.bratatro.mooservice.repository.network.service.BratatroService;

import app.account.SessionManager;

public final class ServiceRegistry {
    public SessionManager session;
    public SparseArray services;
    public int mooServiceKey;
    public int libraryServiceKey;
    public String account;
    public String secret;

    /**
     * Returns null if nothing is stored under mooServiceKey.
     */
    public final MooService3 getMooService() {
        return (MooService3) this.services.get(this.mooServiceKey);
    }

    public final LibraryService getLibraryService() {
        return (LibraryService) this.services.get(this.libraryServiceKey);
    }

    /**
     * Stores the pair, then pushes it to every registered service. Each stored value must be a
     * BratatroService, or the cast in the loop throws ClassCastException.
     */
    public final void setCredentials(String account, String secret) {
        this.account = account;
        this.secret = secret;
        SparseArray services = this.services;
        int size = services.size();
        // 將新的設定套用到每一個已註冊的服務
        for (int i = 0; i < size; i++) {
            ((BratatroService) services.get(services.keyAt(i))).setup(account, secret);
        }
    }
}
