package unnamed;

public interface WallActions {
}
