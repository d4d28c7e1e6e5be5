package familyaccount;

import androidx.fragment.app.Fragment;

/**
 * Page 4 of the family account intro (IntroActivity, type "family_account"). Nothing in the code
 * names what the page shows.
 */
public class FamilyAccountIntroFragmentStep4 extends Fragment {
}
