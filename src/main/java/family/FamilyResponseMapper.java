/*
 * Turns a Retrofit Response into a Resource for the family Rx chains, with one branch per kind
 * fixed at construction. In every branch, a response whose HTTP status is not successful gives an
 * error Resource, after any error body text is handed to the repository's detail parser. A
 * successful response gives a success Resource. Kinds 0, 1 and the default also throw on an empty
 * body, which ends the stream through onError rather than as a Resource. In the shown code,
 * fetchFamily uses kind 3 and the reject request uses kind 2.
 */
package family;

import com.bratatro.mooservice.model.v3.BratatroFamily;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroMe;

import io.reactivex.functions.Function;

import retrofit2.Response;

import logging.Logger2;
import resource.Resource;

public final class FamilyResponseMapper implements Function {
    /**
     * Values 0, 1 and 2 have their own branches; any other value, such as the 3 passed by
     * fetchFamily, takes the family branch.
     */
    public final int responseType;
    public final FamilyRepository repository;

    public FamilyResponseMapper(FamilyRepository repository, int type) {
        this.responseType = type;
        this.repository = repository;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        Response response = (Response) value;
        // Type 0 expects a family member, 1 a BratatroMe and 2 no body. Any other value expects a
        // BratatroFamily.
        switch (this.responseType) {
            case 0: {
                FamilyRepository repository = this.repository;
                // Null check on the repository, whose application supplies the error text below.
                repository.getClass();
                Resource resource;
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // string() reads the error body to its end, and an OkHttp body can be read
                        // only once.
                        repository.parseDetail(response.errorBody().string());
                        Logger2.finish();
                    }
                    // Whatever the parser finds, the message here is string resource 2131820941
                    // from the repository's application, so that field must be set before a failed
                    // response arrives.
                    resource = Resource.error(null, repository.application.getString(2131820941));
                } else {
                    BratatroFamilyMember data = (BratatroFamilyMember) response.body();
                    if (data == null) {
                        // Thrown inside map, this ends the stream with onError instead of emitting
                        // a Resource, so the subscriber's error consumer handles it.
                        throw new Exception("Data is null");
                    }
                    data.toString();
                    Logger2.finish();
                    resource = Resource.success(data);
                }
                return resource;
            }
            case 1: {
                FamilyRepository repository = this.repository;
                repository.getClass();
                Resource resource;
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        repository.parseDetail(response.errorBody().string());
                        Logger2.finish();
                    }
                    resource = Resource.error(null, repository.application.getString(2131820941));
                } else {
                    BratatroMe data = (BratatroMe) response.body();
                    if (data == null) {
                        throw new Exception("Data is null");
                    }
                    data.toString();
                    Logger2.finish();
                    resource = Resource.success(data);
                }
                return resource;
            }
            case 2: {
                FamilyRepository repository = this.repository;
                repository.getClass();
                Resource resource;
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        repository.parseDetail(response.errorBody().string());
                        Logger2.finish();
                    }
                    resource = Resource.error(null, repository.application.getString(2131820941));
                } else resource = Resource.success(Boolean.TRUE);
                return resource;
            }
            default: {
                Resource resource;
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String str = response.errorBody().string();
                        this.repository.parseDetail(str);
                        Logger2.finish();
                    }
                    // Unlike kinds 0 to 2, this error does not read the repository's application,
                    // so the family fetch can fail cleanly before that field is set.
                    resource = Resource.error(null, "");
                } else {
                    BratatroFamily data = (BratatroFamily) response.body();
                    if (data == null) {
                        throw new Exception("Data is null");
                    }
                    data.toString();
                    Logger2.finish();
                    resource = Resource.success(data);
                }
                return resource;
            }
        }
    }
}
