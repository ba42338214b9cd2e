package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A fragment laid over the image result screen; back closes it first (ImageResultActivity). Nothing
 * in the app adds one.
 */
public class OverlayFragment extends Fragment {
}
