package unnamed;

/** A locked (pro) item was asked for. */
public class UnlockEvent {
}
