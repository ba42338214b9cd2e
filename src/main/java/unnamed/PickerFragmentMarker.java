package unnamed;

public class PickerFragmentMarker {
}
