/*
 * Checks the pool against a recording factory. A released object comes back on the next acquire
 * without another create, and an object the factory calls invalid at acquire time goes to dispose
 * and is replaced by a newly created one.
 */
package com.dorderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SoftObjectPoolTest {
    @Test
    public void releasedObjectsAreReusedUnlessInvalid() {
        final List<Object> created = new ArrayList<>();
        final List<Object> disposed = new ArrayList<>();
        // A one-element array lets the anonymous factory see a value the test sets later, since it
        // can only capture effectively final locals.
        final Object[] invalid = new Object[1];
        SoftObjectPool pool = new SoftObjectPool(new ObjectFactory() {
            public Object create() {
                Object object = new Object();
                created.add(object);
                return object;
            }

            public boolean isValid(Object object) {
                return object != invalid[0];
            }

            public void dispose(Object object) {
                disposed.add(object);
            }
        });
        Object first = pool.acquire();
        pool.release(first);
        assertSame(first, pool.acquire());
        assertEquals(1, created.size());

        pool.release(first);
        // The object is marked invalid after it was released, so the validity check has to happen
        // on acquire for the next assertions to pass.
        invalid[0] = first;
        assertNotSame(first, pool.acquire());
        assertEquals(2, created.size());
        assertSame(first, disposed.get(0));
    }
}
