/*
 * A plain data holder that pairs a folder name with the list of media files in it.
 */
package unnamed;

import com.milelia.screenrecorder.video.picker.MediaFileInfo;

import java.util.List;

public class MediaFolder {
    public String folderName;
    public List<MediaFileInfo> mediaFiles;
}
