/*
 * Calls a method by name, through reflection, on each object in a TargetCallbackRegistry. The
 * callback carries the method name and an argument array, and both can be written to a Parcel.
 * Arguments accumulate through withArgs; dispatchTo appends its own arguments, then dispatchToAll
 * tries each non-null registered target by finding the method on the target's own class and
 * invoking it. dispatch is the one-call form that uses the app-wide registry. The boolean result
 * tells whether at least one target ran the method without an exception.
 */
package com.garlevio.android.voicestorm;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class TargetCallback implements Parcelable
{
    private String methodName;
    private Object[] args;

    public static boolean dispatch( String methodName, Object... args )
    {
        return new TargetCallback( methodName ).dispatchTo( VoiceStormApp.getInstance().getTargetCallbackRegistry(), args );
    }

    public TargetCallback( String methodName )
    {
        this.methodName = methodName;
    }

    /**
     * Appends to any earlier arguments instead of replacing them; e.g. withArgs(a) then
     * withArgs(b, c) leaves [a, b, c]. Because of this, dispatching the same object twice with
     * arguments passes both sets.
     */
    public TargetCallback withArgs( Object... args )
    {
        if( this.args == null )
        {
            this.args = args;
        }
        else
        {
            this.args = concatArgs( this.args, args );
        }
        return this;
    }

    /**
     * Either array may be null; two nulls give an empty array.
     */
    private static Object[] concatArgs( Object[] args1, Object[] args2 )
    {
        int size1 = args1 != null? args1.length : 0;
        int size2 = args2 != null? args2.length : 0;
        Object[] newArgs = new Object[size1 + size2];
        if( size1 > 0 )
        {
            System.arraycopy( args1, 0, newArgs, 0, size1 );
        }
        if( size2 > 0 )
        {
            System.arraycopy( args2, 0, newArgs, size1, size2 );
        }
        return newArgs;
    }

    public boolean dispatchTo( TargetCallbackRegistry callbackRegistry, Object... args )
    {
        withArgs( args );
        return dispatchToAll( callbackRegistry );
    }

    /**
     * Every target is tried even after one succeeds; the result is true if any invocation returned
     * normally.
     */
    public boolean dispatchToAll( TargetCallbackRegistry callbackRegistry )
    {
        boolean dispatched = false;
        for( Object target : callbackRegistry )
        {
            if( target != null )
            {
                if( invokeOn( target ) )
                {
                    dispatched = true;
                }
            }
        }
        return dispatched;
    }

    private boolean invokeOn( Object target )
    {
        // Only methods declared on the target's exact class are searched, so a method inherited
        // from a superclass is not found and that target is skipped.
        Method method = findMethod( target.getClass(), methodName );
        if( method == null )
        {
            return false;
        }
        // Allows private and package-private methods of the target to be called.
        method.setAccessible( true );
        return invokeMethod( target, method, args );
    }

    @Nullable
    public static Method findMethod( Class<?> targetClass, @NonNull String methodName )
    {
        Method method = null;
        Method[] methods = targetClass.getDeclaredMethods();
        int numMethods = methods.length;
        for( int i = 0; i < numMethods; i++ )
        {
            method = methods[i];
            if( methodName.equals( method.getName() ) )
            {
                break;
            }
            method = null;
        }
        return method;
    }

    /**
     * Failures are logged and returned as false. This includes exceptions thrown inside the target
     * method, which arrive wrapped in InvocationTargetException.
     */
    private static boolean invokeMethod( Object target, Method method, Object[] args )
    {
        try
        {
            method.invoke( target, args );
            return true;
        }
        catch( IllegalAccessException iaex )
        {
            Log.e( "TargetCallback", "IllegalAccessException: " + describeInvocation( method, args, target ), iaex );
        }
        catch( IllegalArgumentException iaex )
        {
            Log.e( "TargetCallback", "IllegalArgumentException: " + describeInvocation( method, args, target ), iaex );
        }
        catch( InvocationTargetException itex )
        {
            Log.e( "TargetCallback", "InvocationTargetException: " + describeInvocation( method, args, target ), itex );
        }
        return false;
    }

    private static String describeInvocation( Method method, Object[] args, Object target )
    {
        return "invoking method " + method.toString() + " with actual args " + Arrays.toString( args ) + " on target " + target;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public Object[] getArgs()
    {
        return args;
    }

    @Override
    public String toString()
    {
        return "TargetCallback: " + getMethodName() + ", " + Arrays.toString( getArgs() );
    }

    // ~++~ Parcelable

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( methodName );
        // Each argument must be a type that Parcel.writeArray can write, or writing fails with a
        // runtime exception.
        dest.writeArray( args );
    }

    public static final Parcelable.Creator<TargetCallback> CREATOR = new Parcelable.Creator<TargetCallback>()
    {
        public TargetCallback createFromParcel( Parcel parcel )
        {
            return new TargetCallback( parcel );
        }

        public TargetCallback[] newArray( int size )
        {
            return new TargetCallback[size];
        }
    };
    private TargetCallback( Parcel parcel )
    {
        methodName = parcel.readString();
        // Elements are read back with the app's class loader, so app-defined types are restored.
        args = parcel.readArray( TargetCallback.class.getClassLoader() );
    }
}
