package unnamed;

public interface VideoInputView extends BaseView3 {
}
