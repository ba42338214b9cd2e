/*
 * Posts every state to a ValueStream and also settles a ResultFuture, completing it with ready
 * states and failing it with the error of error states. The constructor posts INITIAL_STATE, so
 * the stream holds a value from the start.
 */
package unnamed;

public class StateHolder implements StateSource {

    private final ValueStream<State> stateSubject = new ValueStream<>();

    // Completed when the state becomes ready, failed when it becomes an error state
    private final ResultFuture<StateSource.State.ReadyState> stateRelay = ResultFuture.create();

    public StateHolder() {
        setState(StateSource.INITIAL_STATE);
    }

    public void setState(StateSource.State state) {
        stateSubject.post(state);
        // States that are neither ready nor error are only posted, and the future is left as it
        // was.
        if (state instanceof StateSource.State.ReadyState) {
            stateRelay.set((StateSource.State.ReadyState) state);
        } else if (state instanceof StateSource.State.ErrorState) {
            StateSource.State.ErrorState errorState = (StateSource.State.ErrorState) state;
            stateRelay.setException(errorState.getError());
        }
    }
}
