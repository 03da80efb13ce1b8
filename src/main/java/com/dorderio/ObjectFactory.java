package com.dorderio;

/**
 * Makes, checks and disposes the objects a SoftObjectPool hands out.
 */
interface ObjectFactory {
  Object create();

  boolean isValid( Object object );

  void dispose( Object object );
}
/* EOF ObjectFactory */
