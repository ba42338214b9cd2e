package unnamed;

/** A piece of music was chosen for the project. */
public class AudioSelectEvent {
    public String path;
    public String name;
    public int color;
}
