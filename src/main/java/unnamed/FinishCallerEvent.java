package unnamed;

/** Posted when the denoise result screen opens: the player that started it closes. */
public class FinishCallerEvent {
}
