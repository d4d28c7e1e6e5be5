/*
 * Acts as the view model's consumer for its sync streams, keyed by kind. Kinds 0 and 2 add a new
 * subscription's Disposable to disposables, and kind 2 also resets errorResult to loading. Kinds 1
 * and 3 forward a Resource to favorResult or errorResult. Any other kind posts an error Resource
 * with an empty message to errorResult and logs.
 */
package app.unlimited;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import logging.Logger2;
import resource.Resource;

public final class ResultConsumer implements Consumer {
  public final int kind;
  public final UnlimitedStoreViewModel presenter;

  public ResultConsumer(UnlimitedStoreViewModel viewModel, int i) {
    this.kind = i;
    this.presenter = viewModel;
  }

  @Override
  public final void accept(Object object) {
    switch (this.kind) {
      case 0:
        Disposable disposable = (Disposable)object;
        UnlimitedStoreViewModel mapper = this.presenter;
        mapper.disposables.add(disposable);
        return;

      case 1:
        this.presenter.favorResult.setValue(((Resource)object));
        return;

      case 2:
        Disposable subscription = (Disposable)object;
        UnlimitedStoreViewModel owner = this.presenter;
        owner.disposables.add(subscription);
        // Each new sync subscription first passes a loading resource to errorResult.
        owner.errorResult.setValue(Resource.loading(null));
        return;

      case 3:
        this.presenter.errorResult.setValue(((Resource)object));
        return;
    }

    // Reached only for a kind outside 0 to 3, because each listed case returns.
    this.presenter.errorResult.setValue(Resource.error(null, ""));
    Logger2.error();
  }
}
