package unnamed;

public class ConfirmDialog2 {
}
