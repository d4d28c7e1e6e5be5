/*
 * Wraps a ReaderBarController call as a Runnable: run() calls runPrimaryAction when mode is 0 and
 * runSecondaryAction for any other value.
 */
package app.pagination;

public final class CallbackRunner implements Runnable {
 public final int mode;
 public final ReaderBarController target;

 public   CallbackRunner(ReaderBarController reading, int timeout) {
  this.mode = timeout;
  this.target = reading;

 }

 @Override
 public final void run() {
  switch(this.mode) {
   case 0:

    this.target.runPrimaryAction();
    break;
   default:

    this.target.runSecondaryAction();
  }

 }
}
