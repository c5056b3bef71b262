/*
 * Thin wrappers over Java reflection that read public fields, call public methods and build
 * objects by class name. Every helper catches failures, logs them through printError and returns
 * null, so callers cannot tell a failed call from a member that really returned null. Class
 * lookups by name go through the shared mClassLoader, which must be set before getObj or getClass
 * are used.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflecting {

    /**
     * Loader used by getObj and getClass. If it is still null, Class.forName searches only the
     * bootstrap loader, so app classes will not be found.
     */
    public static ClassLoader mClassLoader ;
    private static String TAG = Reflecting.class.getSimpleName();

    /**
     * getField only sees public fields, including inherited ones; a private or missing field logs
     * the error and yields null.
     */
    public static Object getFiled(String name, Object obj) {
        try {
            Field field = obj.getClass().getField(name);
            return field.get(obj);
        } catch (Exception e) {
            printError(e);
        }
        return null;
    }

    public static Object getFiled(String name, Class obj) {
        try {
            Field field = obj.getField(name);
            return field.get(null);
        } catch (Exception e) {
            printError(e);
        }
        return null;
    }

    public static Object invokeMethod(String methodName, Object obj) {
        try {
            Method method = obj.getClass().getMethod(methodName);
            return method.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
        return null;
    }

    public static void printError(Exception e) {
        Log.e(TAG + "  getMessage", e.getMessage() + " ");
        Log.e(TAG + "   getLocalizedMessage", e.getLocalizedMessage() + " ");
    }

    /**
     * The Class itself is passed as the receiver, which Method.invoke ignores for static methods;
     * for a non-static method the call fails and null is returned.
     */
    public static Object invokeMethod(String methodName, Class cls) {

        try {
            Method method = cls.getMethod(methodName);
            return method.invoke(cls);
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
        return null;
    }

    public static Object invokeMethod(Class c1, Object o1, String methodName, Class cls) {
        return invokeMethod(new Class[]{c1}, new Object[]{o1}, methodName, cls);
    }

    public static Object invokeMethod(Class c1, Object o1, String methodName, Object obj) {
        return invokeMethod(new Class[]{c1}, new Object[]{o1}, methodName, obj);
    }

    public static Object invokeMethod(Class[] c, Object[] o, String methodName, Class cls) {
        try {
            Method method = null;
            try {
                // A missing method is only logged here, leaving method null, so the invoke below
                // throws and the last catch turns it into a null result.
                method = cls.getMethod(methodName, c);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                printError(e);
            }
            return method.invoke(cls, o);
        } catch (IllegalAccessException e) {
            printError(e);
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();
            printError(e);
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
        return null;
    }

    /**
     * Only the three checked reflection exceptions are caught here, so a wrong argument type or a
     * null receiver escapes to the caller instead of returning null.
     */
    public static Object invokeMethod(Class[] c, Object[] o, String methodName, Object cls) {
        try {
            Method method = cls.getClass().getMethod(methodName, c);
            return method.invoke(cls, o);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Object getObj(Class[] c, Object[] v, String className) {
        Log.d("Reflecting", "share className = "+className);
        try {
        // initialize is false, so static initializers do not run at lookup; they run when
        // newInstance creates the object. getDeclaredConstructor also finds non-public
        // constructors, but calling one without access fails and returns null.
        Constructor declaredConstructor = Class.forName(className, false, mClassLoader)
                .getDeclaredConstructor(c);
            return declaredConstructor.newInstance(v);
        } catch (Exception e) {
            printError(e);
        }
        return null;
    }

    public static Object getObj(Class c1, Object v, String className) {
        return getObj(new Class[]{c1}, new Object[]{v}, className);
    }

    public static Object getObj(String className) {
        Log.d("Reflecting", "share className = "+className);
        try {
        Constructor declaredConstructor = Class.forName(className , false, mClassLoader).getDeclaredConstructor();
            return  declaredConstructor.newInstance();
        } catch (Exception e) {
            printError(e);
        }
        return null;
    }

    /**
     * Loads the class without initializing it; an unknown name logs the name and returns null.
     */
    public static Class getClass(String name) {
        try {
            return Class.forName(name, false, mClassLoader);
        } catch (ClassNotFoundException e) {
            printError(e);
            Log.d(TAG, name);
            return null;
        }
    }
}
