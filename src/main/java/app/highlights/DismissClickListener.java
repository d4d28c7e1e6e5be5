/*
 * Click handler that closes the dialog it belongs to. The kind chosen at construction selects a
 * branch, but every branch, including default, ends by dismissing the dialog and returning, and
 * the which argument is never read.
 */
package app.highlights;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.achievement.record.OpenBookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.OpenAudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.user.wishlist.WishlistActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    /**
     * Fixed at construction; it never changes the outcome of onClick.
     */
    public final int kind;

    /**
     * Any int is accepted; values outside 0 to 10 go to the default branch, which also just
     * dismisses.
     */
    public DismissClickListener(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which)
    {
        switch (kind)
        {
            case 0:
                dialog.dismiss();
                return;

            case 1:
            {
                int defaultTab = OpenBookRecordsActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }

            case 2:
                dialog.dismiss();
                return;

            case 3:
                dialog.dismiss();
                return;

            case 4:
            {
                int defaultTab = OpenAudiobookRecordsActivity.DEFAULT_PERIOD;
                dialog.dismiss();
                return;
            }

            case 5:
            {
                int defaultTab = WishlistActivity.DEFAULT_SORT;
                dialog.dismiss();
                return;
            }

            case 6:
            {
                int defaultTab = MyReviewDetailActivity.DEFAULT_FLAG;
                dialog.dismiss();
                return;
            }

            case 7:
            {
                int defaultTab = AudiobookPlayerActivity.INITIAL_STATE;
                dialog.dismiss();
                return;
            }

            case 8:
                dialog.dismiss();
                return;

            case 9:
                dialog.dismiss();
                return;

            case 10:
                dialog.dismiss();
                return;

            default:
                dialog.dismiss();
                return;
        }
    }
}
