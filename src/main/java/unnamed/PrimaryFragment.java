package unnamed;

import androidx.fragment.app.Fragment;

/** The first page the Dart side asks the splash to show (see {@link FragmentApi}). */
public class PrimaryFragment extends Fragment {
}
