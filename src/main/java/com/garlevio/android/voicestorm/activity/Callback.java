/*
 * Holds a method name plus arguments fixed in advance. On invoke it asks the subclass's findTarget
 * to turn the caller's host into a target, picks a method by name and argument count through
 * reflection, and calls it with the fixed arguments first. The parcel holds the method name and
 * then the argument array; a subclass writes its own fields after super.writeToParcel and must
 * read them in the same order after super(in).
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A method called by name on a target that is looked up when the callback is invoked, not when it
 * is made. Tasks that outlive an activity or fragment (retained task fragments, dialogs rebuilt
 * from their arguments) hold one, so a result reaches the instance that is current at delivery
 * time. It is Parcelable, so it can travel in arguments, intents and saved state.
 */
public abstract class Callback implements Parcelable
{
    private static final String TAG = "Callback";

    protected final String methodName;

    /**
     * Arguments given ahead of time with withArgs; they come before the arguments of invoke.
     */
    protected Object[] args;

    protected Callback(String methodName)
    {
        this.methodName = methodName;
    }

    protected Callback(Parcel in)
    {
        methodName = in.readString();
        // Callback's class loader is used to rebuild the array's Parcelable items. Parceler
        // wrappers written by writeToParcel are then replaced by the objects they carry, so args
        // holds the same kinds of objects as before parcelling.
        args = in.readArray(Callback.class.getClassLoader());
        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                if (args[i] instanceof ParcelWrapper)
                {
                    args[i] = Parcels.unwrap((Parcelable) args[i]);
                }
            }
        }
    }

    public String getMethodName()
    {
        return methodName;
    }

    /**
     * Adds arguments that are passed ahead of those given to invoke. Repeated calls append.
     */
    public Callback withArgs(Object... newArgs)
    {
        if (args == null)
        {
            // The first call keeps the given array as args; a null newArgs on a later call changes
            // nothing.
            args = newArgs;
        }
        else if (newArgs != null)
        {
            // Example: withArgs(a) then withArgs(b, c) leaves args as [a, b, c].
            Object[] all = Arrays.copyOf(args, args.length + newArgs.length);
            System.arraycopy(newArgs, 0, all, args.length, newArgs.length);
            args = all;
        }
        return this;
    }

    /**
     * Finds the object the method is called on, starting from what the caller holds (an activity,
     * a fragment or a FragmentManager). Returns null when it is gone.
     */
    @Nullable
    protected abstract Object findTarget(@Nullable Object host);

    /**
     * Calls the method on the target found from host, with the withArgs arguments followed by
     * invokeArgs. Returns false, and logs, when no target or method is found. An exception thrown
     * by the method reaches the caller as it would from a direct call.
     */
    public boolean invoke(@Nullable Object host, Object... invokeArgs)
    {
        Object target = findTarget(host);
        if (target == null)
        {
            Log.w(TAG, "invoke: no target for " + this + " from " + host);
            return false;
        }
        // Example: withArgs(a) and invoke(host, b) give [a, b]; with only one side set, that
        // side's array is used as it is.
        Object[] allArgs = args == null ? invokeArgs : invokeArgs == null ? args : concat(args, invokeArgs);
        if (allArgs == null)
        {
            allArgs = new Object[0];
        }
        Method method = findMethod(target.getClass(), methodName, allArgs.length);
        if (method == null)
        {
            Log.w(TAG, "invoke: " + target.getClass().getName() + " has no method " + methodName);
            return false;
        }
        // Only reached with a fallback method from findMethod: with args [a, b, c] and a
        // two-parameter method of that name, the call gets [a, b].
        if (method.getParameterTypes().length < allArgs.length)
        {
            // a result the method doesn't take (e.g. a share's refreshed user) is left out
            allArgs = Arrays.copyOf(allArgs, method.getParameterTypes().length);
        }
        try
        {
            // Needed for private target methods such as onBroadcastSent in
            // BroadcastSelectChannelsFragment.
            method.setAccessible(true);
            method.invoke(target, allArgs);
            return true;
        }
        catch (IllegalAccessException e)
        {
            Log.e(TAG, "invoke: " + method + " with " + Arrays.toString(allArgs), e);
            return false;
        }
        catch (InvocationTargetException e)
        {
            // The method's own exception is unwrapped so the caller sees it instead of
            // InvocationTargetException. A checked one is wrapped in a RuntimeException because
            // invoke declares none.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error)
            {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private static Object[] concat(Object[] first, Object[] second)
    {
        Object[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /**
     * Searches the class and its superclasses for a method of that name, preferring one whose
     * parameter count matches.
     */
    @Nullable
    static Method findMethod(Class<?> targetClass, String name, int argCount)
    {
        Method byName = null;
        // Walks up from the target's class and stops before Object, so Object's own methods never
        // match. The first exact parameter count wins; otherwise the first same-named method met
        // is used, a subclass's before a superclass's. Within one class getDeclaredMethods has no
        // defined order, so which overload is met first is not fixed.
        for (Class<?> c = targetClass; c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Method method : c.getDeclaredMethods())
            {
                if (name.equals(method.getName()))
                {
                    if (method.getParameterTypes().length == argCount)
                    {
                        return method;
                    }
                    if (byName == null)
                    {
                        byName = method;
                    }
                }
            }
        }
        return byName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * API model objects, which a Parcel cannot hold as they are, are wrapped with Parceler and
     * unwrapped again when read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(methodName);
        // Wrapping works on a clone so args keeps the unwrapped objects for a later invoke.
        Object[] out = args == null ? null : args.clone();
        if (out != null)
        {
            for (int i = 0; i < out.length; i++)
            {
                // Only objects from the dsapi packages that a Parcel cannot write itself are
                // wrapped; anything else goes to writeArray unchanged.
                if (out[i] != null && !(out[i] instanceof Parcelable) && !(out[i] instanceof Serializable)
                        && out[i].getClass().getName().startsWith("com.garlevio.dsapi."))
                {
                    out[i] = Parcels.wrap(out[i]);
                }
            }
        }
        dest.writeArray(out);
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + ": " + methodName + ", " + Arrays.toString(args);
    }
}
