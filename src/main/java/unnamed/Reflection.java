/*
 * Forwards every call to the single ReflectionFactory held in impl. The property and function
 * methods hand the reference to impl and return the same reference object, so the caller always
 * gets back what it passed in. The render methods return impl's text for a lambda or function
 * object, and the two getOrCreate methods return impl's Kotlin wrappers for a Java class.
 */
package unnamed;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KMutableProperty1;

/**
 * Static entry points that all delegate to one ReflectionFactory, chosen once when the class
 * loads.
 */
public class Reflection {

    /**
     * Assigned once in the static initializer and final, so every method uses the same factory for
     * as long as the class stays loaded.
     */
    public static final ReflectionFactory impl;

    /**
     * Passes the holder to impl and returns the same object.
     */
    public static KMutableProperty0 mutableProperty0(MutablePropertyReference0 holder) {
        impl.mutableProperty0(holder);
        return holder;
    }

    public static KClass getOrCreateKotlinClass(Class holder) {
        return impl.getOrCreateKotlinClass(holder);
    }

    public static KDeclarationContainer getOrCreateKotlinPackage(Class holder) {
        return impl.getOrCreateKotlinPackage(holder, "");
    }

    public static KFunction mutableFunction(FunctionReference holder) {
        impl.function(holder);
        return holder;
    }

    public static KMutableProperty1 mutableProperty1(MutablePropertyReference1 holder) {
        impl.mutableProperty1(holder);
        return holder;
    }

    /**
     * Accepts any FunctionBase, so function references as well as lambdas are rendered through the
     * same impl method.
     */
    public static String renderProperty(FunctionBase holder) {
        return impl.renderLambdaToString(holder);
    }

    public static String renderType(Lambda holder) {
        return impl.renderLambdaToString(holder);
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
