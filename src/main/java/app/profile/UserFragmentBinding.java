/*
 * Gathers the account tab's views into one immutable object, built by a single constructor call,
 * so the tab and its click listeners share the same references. Fields are grouped by type and
 * role: two action buttons, two images, the promotion block, the guest and member panels with
 * their rows, the per-action rows, the scroll view and the member texts. Each rowForAction and
 * buttonForAction field carries the action number of the listener it serves. Numbers 11, 14 and 15
 * have no view in this binding.
 */
package app.profile;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.reader4.ReaderHelper;

/**
 * The views of the account tab (fragment_user), as UserFragment binds them and its listeners read
 * them: the guest and member panels and rows, one row or button per UserCenterClickListener
 * action, the avatar, the promotion block and the member texts. Views the tab never reads are not
 * kept.
 */
public final class UserFragmentBinding {
    public final RelativeLayout root;
    public final Button buttonForAction2;
    public final Button buttonForAction8;
    public final ImageView avatarImage;
    public final ImageView mooerIconImage;
    /**
     * Unlike the other fields, the promotion block is typed as ReaderHelper, not as an Android
     * view class.
     */
    public final ReaderHelper promotion;
    /**
     * guestPanel and memberPanel are separate containers. The binding does not choose which one is
     * visible.
     */
    public final LinearLayout guestPanel;
    public final LinearLayout memberPanel;
    public final LinearLayout guestRowOne;
    public final LinearLayout guestRowTwo;
    public final LinearLayout guestRowThree;
    public final LinearLayout guestRowFour;
    public final LinearLayout guestRowFive;
    public final LinearLayout memberRowOne;
    public final LinearLayout memberRowTwo;
    public final LinearLayout memberRowThree;
    /**
     * Every action row is a LinearLayout, so swapping two of them anywhere along the way compiles
     * without error.
     */
    public final LinearLayout rowForAction0;
    public final LinearLayout rowForAction1;
    public final LinearLayout rowForAction3;
    public final LinearLayout rowForAction4;
    public final LinearLayout rowForAction5;
    public final LinearLayout rowForAction6;
    public final LinearLayout rowForAction7;
    public final LinearLayout rowForAction9;
    public final LinearLayout rowForAction10;
    public final LinearLayout rowForAction12;
    public final LinearLayout rowForAction13;
    public final LinearLayout rowForAction16;
    public final LinearLayout rowForAction17;
    public final LinearLayout rowForAction18;
    public final LinearLayout rowForAction19;
    public final LinearLayout rowForAction20;
    public final LinearLayout rowForAction21;
    public final ScrollView scrollView;
    public final TextView aliasNameText;
    public final TextView borrowCountText;
    public final TextView borrowLimitText;
    public final TextView emailText;
    public final TextView nicknameText;

    /**
     * Callers must pass views in parameter order, and that is not the field order. rowForAction20
     * comes right after rowForAction6, and rowForAction7 comes right after rowForAction19. Both
     * are LinearLayout, so a call written in field order would hand each of those two rows in as
     * the other one's argument, and nothing would flag it.
     */
    public UserFragmentBinding(RelativeLayout root,
            Button buttonForAction2,
            Button buttonForAction8,
            ImageView avatarImage,
            ImageView mooerIconImage,
            ReaderHelper promotion,
            LinearLayout guestPanel,
            LinearLayout memberPanel,
            LinearLayout guestRowOne,
            LinearLayout guestRowTwo,
            LinearLayout guestRowThree,
            LinearLayout guestRowFour,
            LinearLayout guestRowFive,
            LinearLayout memberRowOne,
            LinearLayout memberRowTwo,
            LinearLayout memberRowThree,
            LinearLayout rowForAction0,
            LinearLayout rowForAction1,
            LinearLayout rowForAction3,
            LinearLayout rowForAction4,
            LinearLayout rowForAction5,
            LinearLayout rowForAction6,
            LinearLayout rowForAction20,
            LinearLayout rowForAction9,
            LinearLayout rowForAction10,
            LinearLayout rowForAction12,
            LinearLayout rowForAction13,
            LinearLayout rowForAction16,
            LinearLayout rowForAction17,
            LinearLayout rowForAction18,
            LinearLayout rowForAction19,
            LinearLayout rowForAction7,
            LinearLayout rowForAction21,
            LinearLayout layout28,
            ScrollView scrollView,
            TextView aliasNameText,
            TextView borrowCountText,
            TextView borrowLimitText,
            TextView emailText,
            TextView nicknameText,
            TextView text6,
            TextView text7,
            TextView text8,
            LinearLayout footerLayout) {
        // layout28, text6, text7, text8 and footerLayout are accepted but never assigned, so those
        // views cannot be reached through the binding. Every other parameter is copied as given
        // into the field of the same name.
        this.root = root;
        this.buttonForAction2 = buttonForAction2;
        this.buttonForAction8 = buttonForAction8;
        this.avatarImage = avatarImage;
        this.mooerIconImage = mooerIconImage;
        this.promotion = promotion;
        this.guestPanel = guestPanel;
        this.memberPanel = memberPanel;
        this.guestRowOne = guestRowOne;
        this.guestRowTwo = guestRowTwo;
        this.guestRowThree = guestRowThree;
        this.guestRowFour = guestRowFour;
        this.guestRowFive = guestRowFive;
        this.memberRowOne = memberRowOne;
        this.memberRowTwo = memberRowTwo;
        this.memberRowThree = memberRowThree;
        this.rowForAction0 = rowForAction0;
        this.rowForAction1 = rowForAction1;
        this.rowForAction3 = rowForAction3;
        this.rowForAction4 = rowForAction4;
        this.rowForAction5 = rowForAction5;
        this.rowForAction6 = rowForAction6;
        // Fields are assigned by name, not by position, so rowForAction7 and rowForAction20 land
        // in their own fields even though they arrive out of order.
        this.rowForAction7 = rowForAction7;
        this.rowForAction9 = rowForAction9;
        this.rowForAction10 = rowForAction10;
        this.rowForAction12 = rowForAction12;
        this.rowForAction13 = rowForAction13;
        this.rowForAction16 = rowForAction16;
        this.rowForAction17 = rowForAction17;
        this.rowForAction18 = rowForAction18;
        this.rowForAction19 = rowForAction19;
        this.rowForAction20 = rowForAction20;
        this.rowForAction21 = rowForAction21;
        this.scrollView = scrollView;
        this.aliasNameText = aliasNameText;
        this.borrowCountText = borrowCountText;
        this.borrowLimitText = borrowLimitText;
        this.emailText = emailText;
        this.nicknameText = nicknameText;
    }
}
