package unnamed;

import android.content.Context;

/** Restores the video editor's draft (a VideoProject) from its file. */
public class SimpleRecordController extends RecordController<VideoProject> {

    public SimpleRecordController(Context context, String filePath) {
        super(context, filePath);
    }

    @Override
    public VideoProject createProvider() {
        return new VideoProject(context);
    }
}
