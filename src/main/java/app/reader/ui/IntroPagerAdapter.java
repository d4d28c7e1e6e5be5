/*
 * Feeds the intro ViewPager2, with one page per entry in iconIds. Each page is built as a new
 * IntroPageFragment whose Bundle carries that position's icon, text and title, plus the intro
 * type.
 */
package app.reader.ui;

import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class IntroPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
    public IntroDialog dialog;
    public TypedArray iconIds;
    public int introType;
    public String[] texts;
    public String[] titles;

    @Override
    public final int getItemCount() {
        // texts, and titles when present, must have at least this many entries, or createFragment
        // throws for the later positions.
        return this.iconIds.length();
    }

    @Override
    public final Fragment createFragment(int position) {
        String str;
        int resourceId = this.iconIds.getResourceId(position, -1);
        String text = this.texts[position];
        String[] strArr = this.titles;
        // Intro types without titles leave the array null, and every page then gets an empty
        // title.
        if (strArr == null) {
            str = "";
        } else {
            str = strArr[position];
        }
        boolean z = false;
        // Marks the last page. Example: with 4 icons, position 3 gives 3 >= 3, so only that page
        // shows the start button.
        if (position >= this.iconIds.length() - 1) {
            z = true;
        }
        int i = this.introType;
        Bundle bundle = new Bundle();
        bundle.putInt("imageResourceId", resourceId);
        bundle.putString("text", text);
        bundle.putString("title", str);
        bundle.putInt("introType", i);
        bundle.putBoolean("showStartButton", z);
        IntroPageFragment introPageFragment = new IntroPageFragment();
        introPageFragment.setArguments(bundle);
        // The dialog reference is set on the fragment directly rather than through the Bundle.
        introPageFragment.dialog = this.dialog;
        return introPageFragment;
    }

    public IntroPagerAdapter(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }
}
