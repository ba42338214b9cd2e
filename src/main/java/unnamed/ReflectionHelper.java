/*
 * Static front for reflection calls that hands each request to one ReflectionFactory chosen when
 * the class loads. It first tries to create kotlin.reflect.jvm.internal.ReflectionFactoryImpl by
 * name. It falls back to a plain ReflectionFactory when that class is absent, is not a
 * ReflectionFactory, or cannot be instantiated.
 */
package unnamed;

public class ReflectionHelper {
    private static final ReflectionFactory reflectionFactory;
    private static final ReflectType[] emptyTypeArray = new ReflectType[0];

    static {
        ReflectionFactory obj = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any other throwable
            // from that constructor is not caught here and would fail class initialization.
            obj = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // full reflection is optional; fall back to the basic factory below
        }
        if (obj == null) {
            obj = new ReflectionFactory();
        }
        reflectionFactory = obj;
    }

    public static FunctionMetadata getOrCreateKClass(KClassObj kClassObj) {
        return reflectionFactory.a(kClassObj);
    }

    public static ReflectType classType(Class cls) {
        return reflectionFactory.b(cls);
    }

    public static DeclarationContainer declarationContainer(Class cls) {
        return reflectionFactory.c(cls, "");
    }

    public static KFunctionHolder functionRef(KFunctionRef kFunctionRef) {
        return reflectionFactory.d(kFunctionRef);
    }

    public static KPropertyHolder propertyRef(KPropertyRef kPropertyRef) {
        return reflectionFactory.e(kPropertyRef);
    }

    public static KMutablePropertyHolder mutablePropertyRef(ReflectedProperty reflectedProperty) {
        return reflectionFactory.f(reflectedProperty);
    }

    public static String nameOfType(KTypeSource kTypeSource) {
        return reflectionFactory.g(kTypeSource);
    }

    public static String nameOfTypeRef(KTypeDecl kTypeDecl) {
        return reflectionFactory.h(kTypeDecl);
    }
}
