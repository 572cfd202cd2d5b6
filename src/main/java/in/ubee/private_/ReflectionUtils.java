package in.ubee.private_;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Simplifies reflection calls.
 * @hide
 */
public final class ReflectionUtils {

    /**
     * Walks up from onClass through its superclasses and returns the first declared method with
     * this name and exact parameter types, private ones included.
     */
    public static Method findMethod(Class<?> onClass, String name, Class<?>... paramTypes)
            throws NoSuchMethodException {
        while (onClass != null) {
            try {

                return onClass.getDeclaredMethod(name, paramTypes);

            } catch (NoSuchMethodException e) {
                // try superclass
                onClass = onClass.getSuperclass();
            }
        }

        // Thrown with no message once Object's superclass has been passed.
        throw new NoSuchMethodException();
    }


    /* Builder class to construct and call methods through Reflection. Methods can be static
    * or instance methods and may take arguments. */
    public static class MethodInvoker {

        /**
         * With a null target, the invoker works only after onClass sets the class.
         */
        public MethodInvoker(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
            this.paramTypes = new ArrayList<Class<?>>();
            this.args = new ArrayList<Object>();
            this.targetClass = target != null ? target.getClass() : null;
        }

        /**
         * Adds a type to the arguments list
         * @param type the class type
         * @param arg the actual argument
         * @param <T> the argument type
         * @return this
         */
        public <T> MethodInvoker withArgument(Class<T> type, T arg) {
            // The types are matched exactly during lookup, so a subtype given here will not match
            // a method that declares the supertype.
            paramTypes.add(type);
            args.add(arg);
            return this;
        }

        /**
         * If the method to invoke is static in the referenced class
         * @param classType the class
         * @return this
         */
        public MethodInvoker onClass(Class<?> classType) {
            this.staticCall = true;
            this.targetClass = classType;
            return this;
        }


        /**
         * Invokes the referenced method.
         * @return the method result, may be null
         * @throws NoSuchMethodException if no matching method is found
         * @throws Exception if the invocation fails
         */
        public Object invoke() throws Exception {
            // Types and arguments line up in the order withArgument was called.
            Class<?>[] types = new Class<?>[paramTypes.size()];
            types = paramTypes.toArray(types);

            Method method = findMethod(targetClass, methodName, types);

            // accessible is true by default, so private or inaccessible methods can be invoked.
            if (accessible) {
                method.setAccessible(true);
            }

            // if static, no need for valid reference
            Object[] argArray = args.toArray();
            return staticCall ? method.invoke(null, argArray) : method.invoke(target, argArray);
        }

        private final Object target;
        private final String methodName;
        private final List<Class<?>> paramTypes;
        private final List<Object> args;

        private Class<?> targetClass;
        private boolean staticCall, accessible = true;
    }
}
