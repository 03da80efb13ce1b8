/*
 * Pools reusable objects behind soft references, so the garbage collector may reclaim idle ones.
 * acquire takes entries from the front until one is still reachable and accepted by the factory,
 * disposing rejected ones and creating a new object if none is found. release appends, and both
 * methods synchronize on the pool.
 */
package com.dorderio;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

class SoftObjectPool {
  private LinkedList entries = new LinkedList();
  private ObjectFactory factory;

  public SoftObjectPool( ObjectFactory factory ) {
    this.factory = factory;
  }

  public synchronized Object acquire() {
    Object result = null;
    Iterator it = entries.iterator();
    while ( it.hasNext() && result == null ) {
      SoftReference softReference = ( SoftReference ) it.next();
      // Every inspected entry is removed, so cleared references never pile up.
      it.remove();
      result = softReference.get();
      if ( result != null && !factory.isValid( result ) ) {
        factory.dispose( result );
        result = null;
      }
    }
    // if not found in pool, create a new object
    if ( result == null ) {
      result = factory.create();
    }

    return result;
  }

  public synchronized void release( Object object ) {
    entries.add( new SoftReference( object ) );
  }
}
