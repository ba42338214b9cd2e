package unnamed;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

/** Supplier of registry components defined within an external registrar for a Firebase component. */
public interface ComponentSupplier {

  List<TypeToken<?>> getComponents(ComponentRegistrar registrar);

  ComponentSupplier componentsGetter = registrar -> registrar.getComponents();
}
