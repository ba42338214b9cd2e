package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.greenrobot.eventbus.ThreadMode;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EventSubscribe {

  /** {@linkplain ThreadMode Thread mode} executing the interested event */
  ThreadMode threadMode() default ThreadMode.POSTING;

  /** Whether the event of the given type should remain after posting or not */
  boolean sticky() default false;

  /** Priority of handler */
  int priority() default 0;
}
