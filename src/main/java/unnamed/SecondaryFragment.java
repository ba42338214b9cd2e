package unnamed;

import androidx.fragment.app.Fragment;

/** The second page the Dart side asks the splash to show (see {@link FragmentApi}). */
public class SecondaryFragment extends Fragment {
}
