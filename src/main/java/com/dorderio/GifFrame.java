package com.dorderio;

/**
 * One frame: its size, interlace flag, palette, transparent index and width * height pixel indexes.
 */
class GifFrame {
  int width;
  int height;
  boolean interlaced;
  byte[] pixels;
  byte[] reds;
  byte[] greens;
  byte[] blues;
  int transparentIndex;
}
/* EOF GifFrame */
