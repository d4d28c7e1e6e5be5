/*
 * Row holder for one family member: it finds the nickname and avatar views, gives the row full
 * width with small margins, and on click hands the bound member to the adapter's listener through
 * the view's tag.
 */
package app.bookshelf;

import recycler.BaseViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.customview.CircularImageView;
import com.bratatro.mooservice.model.MooFamilyMember;

public final class FamilyMemberViewHolder extends BaseViewHolder implements View.OnClickListener {

    // 基本元件
    public final MultiTypeAdapter adapter;
    public final CircularImageView avatarView;
    public final TextView nicknameView;
    /**
     * Set by MultiTypeAdapter when the row is bound and read on click; it stays null until the
     * first bind.
     */
    public MooFamilyMember member;

    public FamilyMemberViewHolder(MultiTypeAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        nicknameView = itemView.findViewById(R.id.user_avatar_nickname);
        avatarView = itemView.findViewById(R.id.user_avatar_info);

        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixels, so these margins are not scaled for screen density.
        marginLayoutParams.setMargins(16, 8, 16, 8);
        itemView.setLayoutParams(marginLayoutParams);

        itemView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing; the listener must be a View.OnClickListener, or
        // the cast throws ClassCastException.
        if (adapter.listener != null) {
            v.setTag(member);
            ((View.OnClickListener) adapter.listener).onClick(v);
        }
    }
}
