package unnamed;

/**
 * Static entry points that all delegate to one ReflectionFactory, chosen once when the class
 * loads.
 */
public class ReflectionHelper2 {

    public static final ReflectionFactory impl;

    /**
     * Passes the holder to impl and returns the same object.
     */
    public static MutablePropertyHolder mutableProperty0(MutableProperty0Ref holder) {
        impl.a(holder);
        return holder;
    }

    public static ValueHolder2 getOrCreateKotlinClass(Class holder) {
        return impl.b(holder);
    }

    public static KotlinPackageHolder getOrCreateKotlinPackage(Class holder) {
        return impl.c(holder, "");
    }

    public static MutableFunctionHolder mutableFunction(MutableFunctionRef holder) {
        impl.d(holder);
        return holder;
    }

    public static MutableProperty1Holder mutableProperty1(MutableProperty1Ref holder) {
        impl.e(holder);
        return holder;
    }

    public static String renderProperty(ArityFunction holder) {
        return impl.f(holder);
    }

    public static String renderType(ce4 holder) {
        return impl.g(holder);
    }

    static {
        // Uses the full Kotlin reflection implementation when it is on the classpath and can be
        // instantiated. Otherwise the plain ReflectionFactory is used, so impl is never null.
        ReflectionFactory factory = null;
        try {
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | IllegalAccessException | InstantiationException ignore) {
        }
        impl = factory != null ? factory : new ReflectionFactory();
    }

}
