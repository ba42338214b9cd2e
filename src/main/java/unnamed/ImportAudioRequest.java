package unnamed;

/** An audio file to put on the editor's audio track: its path, the name and colour it shows with, its kind. */
public class ImportAudioRequest {
    public String path;
    public String name;
    public int color;
    /** 0 music picked from the library, 1 a file shared into the editor. */
    public int type;
}
