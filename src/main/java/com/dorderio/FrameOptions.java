/*
 * Holds per-frame settings as plain fields, with no behaviour.
 */
package com.dorderio;

class FrameOptions {
  boolean transparent;
  boolean userInput;
  int delay;
  int transparentIndex;
  int disposal;
}
/* FrameOptions */
