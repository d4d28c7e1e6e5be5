/*
 * Opens one of the achievement screens from the hosting fragment, with the listener's index
 * picking the destination: records, audiobook records, highlights, badges, then reviews. Both
 * review choices open the same reviews activity and differ only in the productType extra, "book"
 * for index 4 and "audiobook" for index 5 or any other unlisted value.
 */
package ui.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooreader.library.achievement.highlight.MyHighlightsActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;

public final class AchievementClickListener implements View.OnClickListener {
    public final int index;
    public final AchievementFragment fragment;

    /**
     * The index is fixed per listener; AchievementFragment wires 0 to 5 to its six rows.
     */
    public AchievementClickListener(AchievementFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Held as a plain Fragment, since only getContext and startActivity are needed to build
        // and launch each Intent.
        Fragment fragment = this.fragment;
        switch (index) {
            case 0:
                fragment.startActivity(new Intent(fragment.getContext(), MyRecordsActivity.class));
                break;
            case 1:
                fragment.startActivity(new Intent(fragment.getContext(), AudiobookRecordsActivity.class));
                break;
            case 2:
                fragment.startActivity(new Intent(fragment.getContext(), MyHighlightsActivity.class));
                break;
            case 3:
                fragment.startActivity(new Intent(fragment.getContext(), MyBadgesActivity.class));
                break;
            case 4:
                Bundle bundle1 = new Bundle();
                // The extra travels in a Bundle added with putExtras, so the reviews activity
                // finds it under the string key "productType".
                bundle1.putString("productType", "book");
                Intent intent1 = new Intent(fragment.getContext(), MyReviewsActivity.class);
                intent1.putExtras(bundle1);
                fragment.startActivity(intent1);
                break;
            default:
                Bundle bundle2 = new Bundle();
                bundle2.putString("productType", "audiobook");
                Intent intent2 = new Intent(fragment.getContext(), MyReviewsActivity.class);
                intent2.putExtras(bundle2);
                fragment.startActivity(intent2);
                break;
        }
    }
}
