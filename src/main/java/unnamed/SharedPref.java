package unnamed;

public class SharedPref {
}
