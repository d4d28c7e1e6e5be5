/*
 * Handles clicks on the my-badges screen, with one instance per button and the action code
 * choosing the behavior. Code 0 finishes the activity and 1 reloads the user's own badges. Codes 2
 * and 3 replace the contents container with a fragment, passing badge lists from the activity's
 * presenter as serializable arguments and adding the fragment to the back stack. Codes 4 to 6 show
 * help dialogs, and any other code toggles the sort order and regroups the cached badges by year.
 */
package app.galvilix;

import androidx.fragment.app.FragmentTransaction;
import com.bratatro.mooreader.R;
import app.bookdetails.DismissDialogClickListener;
import app.badge.AnnualBadgeFragment;
import app.badges.BadgeFragment;
import app.binding.MyBadgesPresenter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import helpers.FragmentTransactions;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;

import java.util.ArrayList;

/*My Badges Activity listeners, click*/
public final class MyBadgesClickListener implements View.OnClickListener {

    /**
     * Fixed at construction and selects the branch in onClick.
     */
    public final int action;
    public final MyBadgesActivity activity;

    public MyBadgesClickListener(MyBadgesActivity badges, int button) {
        this.action = button;
        this.activity = badges;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                this.activity.badgeModel.loadOwnBadges();
                break;
            case 2: {
                MyBadgesPresenter presenter = this.activity.badgeModel;
                // These casts require both presenter fields to be ArrayList instances or null. The
                // fragment receives them under the annualBadgeGroups and myAnnualBadgeGroups keys.
                ArrayList list1 = (ArrayList) presenter.disposable;
                ArrayList list2 = (ArrayList) presenter.pendingBadges;
                Fragment annualFragment = new AnnualBadgeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("annualBadgeGroups", list1);
                bundle.putSerializable("myAnnualBadgeGroups", list2);
                annualFragment.setArguments(bundle);

                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                // Obtained through the FragmentTransactions helper, whereas case 3 calls
                // beginTransaction directly.
                androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.newTransaction(fragmentManager, fragmentManager);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.replace(R.id.contents, annualFragment, "all_annual_badge");
                // Because the transaction is on the back stack, pressing back reverses the replace
                // and restores the previous contents.
                transaction.addToBackStack("all_annual_badge");
                transaction.commit();
                break;
            }

            // Shows my top badges
            case 3: {
                // The field must hold a non-null ArrayList, since new ArrayList(list) throws on
                // null. The copy means the fragment's argument is a separate list object from the
                // presenter's.
                ArrayList list = (ArrayList) this.activity.badgeModel.adapter;
                BadgeFragment topBadgeFragment = new BadgeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("myTopBadges", new ArrayList(list));
                topBadgeFragment.setArguments(bundle);

                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.replace(R.id.contents, topBadgeFragment, "all_top_badge");
                transaction.addToBackStack("all_top_badge");
                transaction.commit();
                break;
            }
            case 4: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                View helpView = this.activity.getLayoutInflater().inflate(R.layout.mooreader_badge_help_event, null);
                builder.setView(helpView);
                // show() returns the dialog, which the back button's listener needs in order to
                // dismiss it.
                AlertDialog dialog = builder.show();
                helpView.findViewById(R.id.page_back).setOnClickListener(new DismissDialogClickListener(dialog, 19));
                break;
            }
            case 5: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                View helpView = this.activity.getLayoutInflater().inflate(R.layout.mooreader_badge_help_annual, null);
                builder.setView(helpView);
                AlertDialog dialog = builder.show();
                helpView.findViewById(R.id.page_back).setOnClickListener(new DismissDialogClickListener(dialog, 17));
                break;
            }
            case 6: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                View helpView = this.activity.getLayoutInflater().inflate(R.layout.mooreader_badge_help_milestone, null);
                builder.setView(helpView);
                AlertDialog dialog = builder.show();
                helpView.findViewById(R.id.page_back).setOnClickListener(new DismissDialogClickListener(dialog, 18));
                break;
            }
            default:
                // The flag is flipped first, so each branch reflects the new state: true means
                // 由遠到近 with the icon turned 180 degrees, and false means 由近到遠 at 0 degrees.
                this.activity.badgeChecked = !this.activity.badgeChecked;
                if (this.activity.badgeChecked) {
                    this.activity.binding.sortLabel.setText("由遠到近");
                    this.activity.binding.sortIcon.setRotation(180.0f);
                    // The cached badges are regrouped by year, with the flag choosing the
                    // ordering, and shown through the presenter's activity. That activity must be
                    // a MyBadgesActivity for this cast.
                    MyBadgesPresenter presenter = this.activity.badgeModel;
                    ((MyBadgesActivity) presenter.activity).showBadges(MyBadgesPresenter.groupBadgesByYear((ArrayList) presenter.badgeCache, true));
                } else {
                    this.activity.binding.sortLabel.setText("由近到遠");
                    this.activity.binding.sortIcon.setRotation(0.0f);
                    MyBadgesPresenter presenter = this.activity.badgeModel;
                    ((MyBadgesActivity) presenter.activity).showBadges(MyBadgesPresenter.groupBadgesByYear((ArrayList) presenter.badgeCache, false));
                }
                break;
        }
    }
}
