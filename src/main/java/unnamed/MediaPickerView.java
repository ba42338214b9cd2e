package unnamed;

public interface MediaPickerView {
}
