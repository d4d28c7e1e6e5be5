package familyaccount;

import androidx.fragment.app.Fragment;

/**
 * Page 3 of the family account intro (IntroActivity, type "family_account"). Nothing in the code
 * names what the page shows.
 */
public class FamilyAccountIntroFragmentStep3 extends Fragment {
}
