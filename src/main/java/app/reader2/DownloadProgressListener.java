/*
 * Converts byte counts from a running download into a load-state value and sends it through the
 * loader's emitter, but only when the value differs from the loader's current loadState. The kind
 * given at construction picks the range arguments passed to progressPercent. SyncSubscriber's
 * audiobook download uses kind 2.
 */
package app.reader2;

import progress.ProgressCallback;

import files.FileUtils;

/* Forwards download progress to the loader as a load state, emitted only when the state changes.
 */
public final class DownloadProgressListener implements ProgressCallback {
  public final BookLoader session;
  public final io.reactivex.ObservableEmitter emitter;
  public final int kind;

  public DownloadProgressListener(BookLoader s, io.reactivex.ObservableEmitter emitter, int kind) {
    this.kind = kind;
    this.session = s;
    this.emitter = emitter;
  }

  @Override
  public final void onProgress(long downloaded, long total) {
    // Kind 1 passes 20 for both range arguments. Kind 0 and every other kind pass 20 and 80.
    switch (this.kind) {
      case 0: {
        int state = FileUtils.progressPercent(20, 80, downloaded, total);
        // Comparing with session.loadState first keeps an unchanged percentage from being sent
        // again on every chunk.
        if (session.loadState != state) {
          session.emitState(emitter, state);
        }
      }
      break;
      case 1: {
        int state = FileUtils.progressPercent(20, 20, downloaded, total);
          if (session.loadState != state) {
          session.emitState(emitter, state);
        }
      }
      break;
      default: {
        int state = FileUtils.progressPercent(20, 80, downloaded, total);
        if (session.loadState != state) {
          session.emitState(emitter, state);
        }
        break;
      }
    }
  }
}
