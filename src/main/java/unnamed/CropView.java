package unnamed;

public interface CropView extends BaseView3 {
}
