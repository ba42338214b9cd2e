/*
 * Wraps a reflection InvocationHandler as a ScriptHandler, keeping the
 * ScriptHandlerBoundaryInterface that PermissionChecker2.castToInterface produces from it.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;

public class ScriptHandlerAdapter implements ScriptHandler {
   private final ScriptHandlerBoundaryInterface boundaryInterface;

   private ScriptHandlerAdapter(ScriptHandlerBoundaryInterface boundaryInterface) {
      this.boundaryInterface = boundaryInterface;
   }

   /**
    * Instances can only be made here, so every adapter holds an interface obtained through
    * castToInterface.
    */
   public static ScriptHandlerAdapter fromHandler(InvocationHandler invocationHandler) {
      ScriptHandlerBoundaryInterface boundaryInterface = PermissionChecker2.castToInterface(ScriptHandlerBoundaryInterface.class, invocationHandler);
      return new ScriptHandlerAdapter(boundaryInterface);
   }
}
