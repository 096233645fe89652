/*
 * A copy-on-write list whose addAll strips every null entry after adding, so no nulls remain after
 * a bulk add; clear only delegates.
 */
package cn.brilelix.partybuild.util;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class MSaveList<E> extends CopyOnWriteArrayList<E> {
    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public synchronized boolean addAll(Collection<? extends E> c) {
        // The returned flag reports the add made before nulls are removed, so adding only nulls
        // still returns true.
        boolean b =  super.addAll(c);
        removeAll(Collections.singleton(null));
        return b;
    }
}
