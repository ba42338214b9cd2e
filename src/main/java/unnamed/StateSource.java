package unnamed;

/** Something whose progress has a state: pending, ready, or failed with an error. */
public interface StateSource {
    State INITIAL_STATE = new State.PendingState();

    abstract class State {
        State() {
        }

        public static final class PendingState extends State {
        }

        public static final class ReadyState extends State {
        }

        public static final class ErrorState extends State {
            private final Throwable error;

            public ErrorState(Throwable error) {
                this.error = error;
            }

            public Throwable getError() {
                return error;
            }
        }
    }
}
