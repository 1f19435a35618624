/*
 * Wraps Java reflection lookups and calls so that the checked reflective exceptions they catch
 * surface as the unchecked FetchRuntimeException. Object creation runs newInstance, then
 * getConstructor, which tries an exact parameter-type match and then, if allowed, scans for a
 * compatible constructor. When no constructor is found, newInstance throws an exception naming the
 * class and the types. Field and method lookups climb the superclass chain on request and return
 * null when nothing matches; the name-based field accessors turn that null into a wrapped
 * NoSuchFieldException.
 */
package com.eldatra.common.util.javax.reflection;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Classes;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class ReflectionUtils
  {
    private static Logger s_logger = Logger.getLogger( ReflectionUtils.class ); 
    
    /**
     * Needs a no-argument constructor the caller can reach; otherwise Class.newInstance fails with
     * one of the two caught exceptions, which are rethrown wrapped.
     */
    public static Object newInstance( Class aClass )
      {
        try
          { return aClass.newInstance(); }
        catch( IllegalAccessException e )
          { throw new FetchRuntimeException( e ); }
        catch( InstantiationException e )
          { throw new FetchRuntimeException( e ); }
      }
    
    /**
     * Parameter types come from each argument's runtime class, so a null argument throws
     * NullPointerException here. A constructor declared with wider types, such as Object for a
     * String argument, is not an exact match and is reached only through the fallback scan in
     * getConstructor.
     */
    public static Object newInstance( Class aClass, Object[] args )
      {
        Class[] argTypes = new Class[ args.length ];
        for ( int i = 0; i < args.length; i++ )
          { argTypes[ i ] = args[ i ].getClass(); }
        return newInstance( aClass, args, argTypes );
      }
    
    public static Object newInstance( Class aClass, Object[] args, Class[] argTypes )
      { return newInstance( aClass, args, argTypes, true ); }
    
    public static Object newInstance( 
      Class     aClass,
      Object[]  args,
      Class[]   argTypes,
      boolean   argsCanBeSubclassOfArgType )
      {        
        Constructor constructor = getConstructor( aClass, argTypes, argsCanBeSubclassOfArgType );
        
        // getConstructor reports no match as null rather than throwing, so this check is what
        // turns a miss into a failure.
        if ( constructor == null )
          { 
            String msg = "Constructor not found for class '" + aClass + "' with args of type '" +
              ArrayUtils.toString(argTypes) + "'.";
            throw new FetchRuntimeException(msg); 
          }
        
        try 
          {
            // The guard skips the array-to-string work unless debug is on; comparing argTypes with
            // the chosen constructor's types shows when the fallback scan picked a wider
            // constructor.
            if ( s_logger.isDebugEnabled() )
              {
                s_logger.debug( "------" );   
                s_logger.debug( "aClass="                + aClass );
                s_logger.debug( "args="                  + ArrayUtils.toString(args) );
                s_logger.debug( "argTypes="              + ArrayUtils.toString(argTypes) );
                s_logger.debug( "constructor argTypes="  + 
                  ArrayUtils.toString(constructor.getParameterTypes()) );
              }
            
            // An exception thrown inside the constructor arrives as InvocationTargetException and
            // becomes the cause of a FetchRuntimeException.
            return constructor.newInstance( args );
          }
        catch ( IllegalAccessException e )
          { throw new FetchRuntimeException(e); }
        catch ( InstantiationException e )
          { throw new FetchRuntimeException(e); }
        catch ( InvocationTargetException e )
          { throw new FetchRuntimeException(e); }        
      }
    
    /**
     * getDeclaredField sees private fields, but only those of the class asked. With
     * checkSuperclasses, each miss moves to the superclass until a field is found or the chain
     * ends in null; without it, the first miss ends the loop. Returns null, not an exception, when
     * nothing is found.
     */
    public static Field getField( Class objectClass, String fieldName, boolean checkSuperclasses )
      {
        Field field = null;
        while ( objectClass != null && field == null )
          {
            try 
              { field = objectClass.getDeclaredField(fieldName); }
            catch ( NoSuchFieldException e )
              {
                field = null;
                if ( checkSuperclasses )
                  { objectClass = objectClass.getSuperclass(); }
                else
                  { objectClass = null; }
              }
          }
        return field;
      }
    
    public static Object getFieldValue( Object object, String fieldName, boolean checkSuperclasses )
      { 
        // The search starts at the object's runtime class, so subclass fields are found even when
        // the caller holds a supertype; a null object throws NullPointerException.
        Field field = getField( object.getClass(), fieldName, checkSuperclasses );
        
        if ( field == null )
          { throw new FetchRuntimeException( new NoSuchFieldException(fieldName) ); }
        
        return getFieldValue( object, field ); 
      }
    
    public static Object getFieldValue( Object object, Field field )
      {
        // setAccessible is what lets private and protected fields be read here.
        if ( !field.isAccessible() )
          { field.setAccessible( true ); }
        
        try
          { return field.get( object ); }
        catch ( IllegalAccessException e )
          { throw new FetchRuntimeException(e); }
        catch ( IllegalArgumentException e )
          { throw new FetchRuntimeException(e); }
      }
    
    public static void setFieldValue( 
      Object  object, 
      String  fieldName, 
      Object  fieldValue,
      boolean checkSuperclasses )
      {
        Field field = getField( object.getClass(), fieldName, checkSuperclasses );
        
        if ( field == null )
          { throw new FetchRuntimeException( new NoSuchFieldException(fieldName) ); }
        
        setFieldValue( object, field, fieldValue );
      }
    
    public static void setFieldValue( Object object, Field field, Object fieldValue )
      {
        if ( !field.isAccessible() )
          { field.setAccessible( true ); }
        
        try
          { field.set( object, fieldValue ); }
        catch ( IllegalAccessException e )
          { throw new FetchRuntimeException(e); }
        catch ( IllegalArgumentException e )
          { throw new FetchRuntimeException(e); }
      }
    
    /**
     * Matches the name and the exact parameter types, walking superclasses the same way getField
     * does; returns null if no searched class declares the method.
     */
    public static Method getMethod( Class objectClass, String methodName, Class[] parameterTypes, boolean checkSuperclasses )
      {
        Method method = null;
        while ( objectClass != null && method == null )
          {
            try 
              { method = objectClass.getDeclaredMethod(methodName, parameterTypes); }
            catch ( NoSuchMethodException e )
              {
                method = null;
                if ( checkSuperclasses )
                  { objectClass = objectClass.getSuperclass(); }
                else
                  { objectClass = null; }
              }
          }
        return method;
      }
    
    public static Constructor getConstructor( Class objectClass, Class[] parameterTypes )
      { return getConstructor( objectClass, parameterTypes, true ); }
    
    /**
     * Only after an exact match fails, and only when compatible matching is allowed, this scans
     * the declared constructors with the same number of parameters. It returns the first one, in
     * array order, whose parameter at each position accepts the requested type. Returns null when
     * nothing fits.
     */
    public static Constructor getConstructor( 
      Class     objectClass, 
      Class[]   parameterTypes, 
      boolean   parametersCanBeSubclassOfParameterType )
      {
        Constructor matchingConstructor = null;
        
        try 
          { matchingConstructor = objectClass.getDeclaredConstructor( parameterTypes ); }
        catch ( NoSuchMethodException e )
          { 
            if ( !parametersCanBeSubclassOfParameterType )
              { matchingConstructor = null; }
            else
              {
                Constructor[] constructors = objectClass.getDeclaredConstructors();
                for ( int i = 0; matchingConstructor == null && i < constructors.length; i++ )
                  {
                    Constructor possibleConstructor = constructors[ i ];
                    Class[] possibleParameterTypes = possibleConstructor.getParameterTypes();
                    
                    if ( possibleParameterTypes.length == parameterTypes.length )
                      {
                        boolean isMatch = true;
                        for ( int j = 0; isMatch && j < possibleParameterTypes.length; j++ )
                          {
                            // The desired type must be the constructor parameter type or a
                            // subclass of it.
                            Class desiredParameterType = parameterTypes[ j ];
                            Class possibleParameterType = possibleParameterTypes[ j ];
                            if ( !Classes.isSameAsOrIsSubclassOf(desiredParameterType, possibleParameterType) )
                              { isMatch = false; }
                          }
                        // The outer loop condition stops at the first match, so when several
                        // constructors fit, the earlier array entry wins.
                        if ( isMatch )
                          { matchingConstructor = possibleConstructor; }                        
                      }
                    
                  }
              }
          }
        
        return matchingConstructor;
      }
    
    /**
     * For a static method, Method.invoke ignores the object argument, so null may be passed. An
     * exception thrown by the method comes back nested twice: as InvocationTargetException inside
     * FetchRuntimeException.
     */
    public static Object invokeMethod( Method method, Object object, Object[] args )
      {
        if ( !method.isAccessible() )
          { method.setAccessible( true ); }
        
        Object returnValue = null;
        
        try
          { returnValue = method.invoke( object, args ); }
        catch ( IllegalArgumentException e )
          { throw new FetchRuntimeException(e); }
        catch ( IllegalAccessException e )
          { throw new FetchRuntimeException(e); }
        catch ( InvocationTargetException e )
          { throw new FetchRuntimeException(e); }
        
        return returnValue;
      }
  }
