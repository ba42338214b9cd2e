package unnamed;

import android.content.Context;

/**
 * Condition on a tracked boolean value: it applies when the job requires it and is constrained
 * while the tracked value is false.
 */
public class NegatedCondition extends PredicateBase<Boolean> {

  public NegatedCondition(
      Context context, TaskExecutor taskExecutor) {
    super(ManagerProvider.getInstance(context, taskExecutor).getTpManager());
  }

  @Override
  boolean matches(JobState reader) {
    return reader.constraints.isRequired();
  }

  @Override
  boolean negate(Boolean matches) {
    return !matches;
  }
}
