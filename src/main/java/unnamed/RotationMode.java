package unnamed;

public class RotationMode {
}
