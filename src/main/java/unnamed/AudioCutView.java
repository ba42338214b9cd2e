package unnamed;

public interface AudioCutView {
}
