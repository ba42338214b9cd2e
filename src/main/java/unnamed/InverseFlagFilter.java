package unnamed;

import android.content.Context;

public class InverseFlagFilter extends PredicateBase<Boolean> {

    public InverseFlagFilter(Context context, TaskExecutor asyncExecutor) {
        super(ManagerProvider.getInstance(context, asyncExecutor).getUeManager());
    }

    @Override
    boolean isEligible(JobState jobState) {
        return jobState.constraints.isMet();
    }

    @Override
    boolean invert(Boolean expected) {
        return !expected;
    }
}
