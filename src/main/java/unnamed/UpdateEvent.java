package unnamed;

/** Something of the project was updated. */
public class UpdateEvent {
}
