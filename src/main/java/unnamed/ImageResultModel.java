package unnamed;

/** The image result screen's messenger (BaseVideoActivity.createToaster): shows its toasts. */
public class ImageResultModel extends BaseModel {
}
