package unnamed;

public class NotchExemptActivity {
}
