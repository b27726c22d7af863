/*
 * Loads classes by name and creates instances of them through their no-argument constructor.
 * loadAssignable checks its arguments, loads the class via loadClass, confirms it is a subtype of
 * the base class and passes it to instantiate. loadClass uses the thread's context class loader,
 * or this class's own loader when that is null. Error messages are assembled from the strings
 * table. When Base64Codec.bypassFlag is true the checks are skipped: instantiate returns the Class
 * object itself, loadAssignable returns baseClass, and the context loader is used even when it is
 * null.
 */
package com.solvozo.license.base.shared.util;

public class ClassLoaderUtil {

    private static final String[] strings;

    static {
        strings = new String[] { "",
                "", "", "",
                "", "", "", "", "",
        };
    }

    private ClassLoaderUtil() {
        // do nothing
    }

    public static final <T> T instantiate(Class<T> cl) {
        if (!Base64Codec.bypassFlag) {
            if (cl == null) {
                throw new NullPointerException(strings[7]);
            }
            try {
                // Needs an accessible no-argument constructor; both reflection failures are
                // rethrown as IllegalArgumentException naming the class.
                return cl.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(strings[8] + cl.getName() + strings[6]);
            }
        }
        // with the flag set, the class object itself is handed back
        return (T) cl;
    }

    public static final <T> T loadAssignable(String className, Class<T> baseClass) {
        if (!Base64Codec.bypassFlag) {
            // A name made only of whitespace is rejected as well as an empty one.
            if (className == null || className.trim().length() == 0) {
                throw new IllegalArgumentException(strings[2]);
            }
            if (baseClass == null) {
                throw new IllegalArgumentException(strings[3]);
            }
            Class<? extends T> c = loadClass(className);
            if (!baseClass.isAssignableFrom(c)) {
                throw new IllegalArgumentException(strings[5] + className + strings[4] + baseClass.getName() + strings[6]);
            }
            return instantiate(c);
        }
        if (className.length() == 0) {
            throw new IllegalArgumentException(strings[2]);
        }
        return (T) baseClass;
    }

    public static final <T> Class<T> loadClass(String className) {
        return loadClassFrom(className, defaultClassLoader());
    }

    public static final <T> Class<T> loadClassFrom(String className, final ClassLoader loader) {
        try {
            // Passing true initializes the class, so its static initializers run here; a missing
            // class becomes an IllegalArgumentException.
            return (Class<T>) Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(strings[0] + className + strings[1]);
        }
    }

    private static ClassLoader defaultClassLoader() {
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();

        if (!Base64Codec.bypassFlag) {
            if (loader != null) {
                return loader;
            }
            return ClassLoaderUtil.class.getClassLoader();
        }
        return loader;
    }
}
