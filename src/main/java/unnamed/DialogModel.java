package unnamed;

public interface DialogModel {
}
