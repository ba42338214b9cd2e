package unnamed;

public interface StickerView extends BaseView3 {
}
