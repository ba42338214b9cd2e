package unnamed;

public class CopiedState extends AudioClip {
    public CopiedState(AudioClip audioState) {
        super(audioState);
    }
}
