/*
 * Click handler for ReadingFinishedFragment2. Mode 0 and any value above 2 pop the activity's back
 * stack. Modes 1 and 2 call onDismissed or onPageTurned on the fragment's host, which must
 * implement ReaderEventListener or the cast throws. Modes 1 and 2 do nothing when host is null.
 */
package app.reader.ui;

import android.view.View;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class ReadingFinishedClickListener implements View.OnClickListener {
  public final int mode;
  public final ReadingFinishedFragment2 fragment;

  public ReadingFinishedClickListener(ReadingFinishedFragment2 fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (mode){
      case 0: fragment.getActivity().getSupportFragmentManager().popBackStack(); break;
      case 1: {
        LibraryBaseActivity host = fragment.host;
        if (host != null) {
          ((ReaderEventListener) host).onDismissed();
        }
        break;
      }
      case 2: {
        LibraryBaseActivity host = fragment.host;
        if (host != null) {
          ((ReaderEventListener) host).onPageTurned();
        }
        break;
      }
      default: fragment.getActivity().getSupportFragmentManager().popBackStack(); break;
    }
  }
}
