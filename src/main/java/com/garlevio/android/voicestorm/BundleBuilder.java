/*
 * A fluent wrapper around an Android Bundle. Each put method writes into one backing bundle and
 * returns the builder, so calls can be chained, and getBundle hands out that same instance. Most
 * object-valued puts skip null values, so the key is left out instead of being mapped to null.
 * wrap and the Bundle constructor edit an existing bundle in place rather than copying it.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BundleBuilder {

    /** Standard key for a result code. */
    public static final String RESULT_CODE_KEY = BundleBuilder.class.getName() + ".RESULT_CODE";

    /**
     * The backing bundle is never null, because both constructors allocate one when none is given.
     */
    private Bundle bundle;

    /**
     * Very simple way to quickly assemble a bundle of key/value pairs.
     * e.g., BundleBuilder.fromPairs("url", "http://site.example/def", "resultCode", "200");
     *
     * @param keyValuelist Operate in pairs.
     * @return A ready-to-go bundle.
     */
    public static BundleBuilder fromPairs(String ...keyValuelist) {
        BundleBuilder result = new BundleBuilder();
        // Arguments are read as key, value, key, value. An odd count makes keyValuelist[i + 1] run
        // past the end and throw, and a null value is dropped by putString.
        for (int i = 0; i < keyValuelist.length; i += 2) {
            result.putString(keyValuelist[i], keyValuelist[i + 1]);
        }
        return result;
    }

    /**
     * Useful in case you want to use this as a modifier for an existing bundle.
     * @param bundle May be null.
     * @return The wrapper.
     */
    public static BundleBuilder wrap(Bundle bundle) {
        // Changes made through the wrapper land in the caller's bundle itself; a null bundle
        // starts a fresh one.
        return new BundleBuilder(bundle);
    }

    public BundleBuilder() {
        bundle = new Bundle();
    }

    public BundleBuilder(Bundle bundle) {
        this.bundle = (bundle == null) ? new Bundle() : bundle;
    }

    public BundleBuilder putAll(Bundle otherBundle) {
        if (otherBundle != null) bundle.putAll(otherBundle);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        this.bundle.putInt(key, value);
        return this;
    }

    /**
     * Unlike the object puts below, the arrays are stored even when null.
     */
    public BundleBuilder putIntArray(String key, int ...values) {
        this.bundle.putIntArray(key, values);
        return this;
    }
    
    public BundleBuilder putLong(String key, long value) {
        this.bundle.putLong(key, value);
        return this;
    }
    
    public BundleBuilder putLongArray(String key, long ...values) {
        this.bundle.putLongArray(key, values);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        // A null value is skipped, so an earlier value under the same key stays in place.
        if (value != null) this.bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putStringList(String key, List<String> values) {
        if (values != null) {
            ArrayList<String> newValues;
            // An ArrayList is stored as the same instance without copying; any other List is
            // copied into a new ArrayList, since Bundle accepts only ArrayList here.
            if (values instanceof ArrayList) {
                newValues = (ArrayList<String>) values;
            } else {
                newValues = new ArrayList<>(values);
            }
            this.bundle.putStringArrayList(key, newValues);
        }
        return this;
    }

    public BundleBuilder putCharSequence(String key, CharSequence value) {
        if (value != null) this.bundle.putCharSequence(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        if (value != null) this.bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        if (value != null) this.bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putParcelableList(String key, ArrayList<? extends Parcelable> values) {
        if (values != null) this.bundle.putParcelableArrayList(key, values);
        return this;
    }

    /**
     * Only the constant's name is stored, so readers must rebuild it with Enum.valueOf on the
     * matching enum type.
     */
    public BundleBuilder putEnum(String key, Enum value) {
        if (value != null) this.bundle.putString(key, value.name());
        return this;
    }

    public BundleBuilder remove(String key) {
        this.bundle.remove(key);
        return this;
    }

    /**
     * Returns the live backing bundle, so later puts on this builder still change it.
     */
    public Bundle getBundle() {
        return bundle;
    }
}
