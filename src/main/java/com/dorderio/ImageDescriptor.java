/*
 * Mutable data holder whose fields default to zero; no logic.
 */
package com.dorderio;

class ImageDescriptor {
  int left;
  int top;
  int width;
  int height;
  int flags;

  int colorTableSize;
  int sortFlag;

  ImageDescriptor() {
  }
}
/* ImageDescriptor */
