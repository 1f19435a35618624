package com.eldatra.common.util.javax;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.misc.Immutable;

public class Classes
{
    /** Classes whose instances cannot change once made, beside those marked Immutable. */
    private static final Set s_knownImmutableClasses = new HashSet(Arrays.asList(new Class[] {
        String.class, Boolean.class, Character.class, Byte.class, Short.class, Integer.class,
        Long.class, Float.class, Double.class, BigInteger.class, BigDecimal.class, Locale.class,
        Class.class }));

    /**
     * Class.forName that throws unchecked, for use in static initialisers.
     */
    public static Class forName(String aClassName)
    {
        try
        {
            // Uses the class loader of Classes and runs the found class's static initialiser.
            return Class.forName(aClassName);
        }
        catch (ClassNotFoundException e)
        {
            throw new FetchRuntimeException("Cannot find class: '" + aClassName + "'.", e);
        }
    }

    /**
     * True when candidate is base itself or a subclass or implementation of it.
     */
    public static boolean isSameAsOrIsSubclassOf(Class candidate, Class base)
    {
        // Also true when base is an interface the candidate implements; for primitives only when
        // both are the same.
        return base.isAssignableFrom(candidate);
    }

    /**
     * True for primitives, the standard value classes and classes marked Immutable.
     */
    public static boolean isKnownImmutableClass(Class aClass)
    {
        // The set is checked for exact classes only, so a subclass of BigInteger or BigDecimal
        // counts only when marked Immutable. Arrays never count.
        return aClass.isPrimitive() || s_knownImmutableClasses.contains(aClass)
            || Immutable.class.isAssignableFrom(aClass);
    }

    public static boolean isAnonymousInnerClass(Class aClass)
    {
        return aClass.isAnonymousClass();
    }

    public static boolean isNamedInnerClass(Class aClass)
    {
        // Member classes include static nested classes, so those count here too.
        return aClass.isMemberClass() || aClass.isLocalClass();
    }

    /**
     * The outermost class that encloses the given class, or the class itself.
     */
    public static Class getEnclosingClass(Class aClass)
    {
        // Walks out through every level; a top-level class returns itself.
        while (aClass.getEnclosingClass() != null)
        {
            aClass = aClass.getEnclosingClass();
        }
        return aClass;
    }

    public static Class getClosestNonAnonymousSuperclass(Class aClass)
    {
        // Null for Object, interfaces and primitives.
        Class superclass = aClass.getSuperclass();
        // Anonymous superclasses are skipped until a named one or null is reached.
        while (superclass != null && isAnonymousInnerClass(superclass))
        {
            superclass = superclass.getSuperclass();
        }
        return superclass;
    }

    /**
     * The class name without its package, an inner class keeping its enclosing class: "Outer$Inner".
     */
    public static String removePackagePrefixFromName(Class aClass)
    {
        String name = aClass.getName();
        // lastIndexOf gives -1 in the default package, so the whole name is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * The superclasses of the class, nearest first, java.lang.Object left out.
     */
    public static List getSuperclasses(Class aClass)
    {
        List superclasses = new ArrayList();
        // Interfaces, primitives and Object itself give an empty list.
        for (Class c = aClass.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            superclasses.add(c);
        }
        return superclasses;
    }
}
