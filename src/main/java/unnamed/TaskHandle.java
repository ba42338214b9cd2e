package unnamed;

/** The handle of a running TaskChain: onComplete() cancels it, isComplete() tells if it is over. */
public class TaskHandle implements Callback {
    private volatile boolean complete;

    @Override
    public void onComplete() {
        complete = true;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }
}
