package unnamed;

public class DebugSwitch {
}
