/*
 * Wraps the components of a Firebase registrar so that each named component's factory runs inside
 * a trace section. Components without a name pass through unchanged, and the input order is kept.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistrarWrapper implements ComponentSupplier {
  private static Object traceComponent(String name, TypeToken componentFactory, ComponentContainer container) {
    // The finally block ends the trace even when the factory throws, so sections stay balanced.
    try {
      TraceUtils.beginTrace(name);
      return componentFactory.getFactory().create(container);
    } finally {
      TraceUtils.endTrace();
    }
  }

  @Override
  public List<TypeToken<?>> getComponents(ComponentRegistrar registrar) {
    List<TypeToken<?>> listPot = new ArrayList<>();
    for (TypeToken<?> component : registrar.getComponents()) {
      String name = component.getName();
      if (name != null) {
        // Captured because component is reassigned below, and the lambda must call the original
        // factory, not the wrapper itself.
        TypeToken<?> original = component;
        component =
            component.withFactory(
                container -> traceComponent(name, original, container));
      }
      listPot.add(component);
    }
    return listPot;
  }
}
