package familyaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratatro.mooreader.R;

/**
 * Page 3 of the family account intro (IntroActivity, type "family_account"). Nothing in the code
 * names what the page shows, so it shows, in the pages' shared layout, a placeholder picture and
 * its place in the intro.
 */
public class FamilyAccountIntroFragmentStep3 extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_family_account_intro, viewGroup, false);
        ((TextView) view.findViewById(R.id.family_intro_step)).setText(getString(R.string.family_intro_step, 3, 5));
        return view;
    }
}
