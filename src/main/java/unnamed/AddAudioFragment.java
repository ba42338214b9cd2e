package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Adds music from another app: opens the system's file picker for audio; the editor screen takes
 * the result (request 4096) and imports the file. The fragment leaves at once.
 */
public class AddAudioFragment extends Fragment {
    /** The request code the editor's presenter imports audio on. */
    public static final int REQUEST_PICK_AUDIO = 4096;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                getActivity().startActivityForResult(intent, REQUEST_PICK_AUDIO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
