package familyaccount;

import androidx.fragment.app.Fragment;

/**
 * Page 1 of the family account intro (IntroActivity, type "family_account"). Nothing in the code
 * names what the page shows.
 */
public class FamilyAccountIntroFragmentStep1 extends Fragment {
}
