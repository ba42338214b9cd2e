package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** The app's base activity: every screen (and the fragments' host) is an AppCompatActivity under it. */
public class HostActivity extends AppCompatActivity {
}
