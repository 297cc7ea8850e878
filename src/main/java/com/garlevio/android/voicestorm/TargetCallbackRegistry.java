/*
 * Keeps the distinct objects that TargetCallback dispatches to, in registration order; register
 * skips an object already present by equals, and unregister removes it.
 */
package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TargetCallbackRegistry implements Iterable<Object> {

    private List<Object> callbacks = new ArrayList<>();

    public void register( Object target ) {
        if (!callbacks.contains(target)) {
            callbacks.add(target);
        }
    }

    public void unregister( Object target ) {
        callbacks.remove(target);
    }

    @Override
    public Iterator<Object> iterator() {
        return callbacks.iterator();
    }
}
