package unnamed;

public interface VideoEditView extends BaseView3 {
}
