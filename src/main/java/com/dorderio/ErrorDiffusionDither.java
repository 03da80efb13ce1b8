/*
 * Remaps a frame's pixel indexes from the frame's own palette to a target palette with serpentine
 * error diffusion. The constructor stores the target palette and calls init, which allocates
 * padded error rows, seeds them and builds a NearestColorMap. dither copies each row of
 * frame.pixels out, passes it through ditherRow and writes it back in place. ditherRow carries
 * error and scan direction from row to row in instance fields.
 */
package com.dorderio;

import java.util.Random;

class ErrorDiffusionDither {
  /**
   * Error rows hold one cell per column plus a pad on each side, so column x lives at index x+1
   * and its neighbours at x and x+2 stay in bounds. The *Error arrays feed the current row, and
   * the *ErrorNext arrays collect error for the row below.
   */
  int[] redError;
  int[] redErrorNext;

  int[] greenError;
  int[] greenErrorNext;

  int[] blueError;
  int[] blueErrorNext;
  boolean leftToRight;
  NearestColorMap colorMap;
  byte[] reds;
  byte[] greens;
  byte[] blues;
  /**
   * Written for transparent source pixels. It is also passed to NearestColorMap as its color
   * count, so only palette entries below it can be chosen.
   */
  int transparentIndex;
  GifFrame frame;
  int width;
  byte[] sourceIndexes;

  public ErrorDiffusionDither( byte[] newReds, byte[] newGreens, byte[] newBlues,
                               byte[] newSourceIndexes, int newTransparentIndex,
                               GifFrame newFrame ) {
    reds = newReds;
    greens = newGreens;
    blues = newBlues;
    transparentIndex = newTransparentIndex;
    frame = newFrame;
    width = frame.width;
    sourceIndexes = newSourceIndexes;
    init();
  }

  /**
   * A source pixel equal to the frame's transparent index maps straight to transparentIndex and
   * neither takes nor spreads error. Any other pixel takes its frame palette color plus
   * accumulated error, clamped to 0..255, and is mapped to the nearest target color.
   */
  private void ditherRow( byte[] source, byte[] target ) {
    int x;
    int lookupIndex;
    int red;
    int nextIndex;
    int end;
    int step;

    //Clear old error values
    int index = redErrorNext.length;

    // After the last swap these buffers still hold the row before last, so they must be zeroed
    // first.
    while ( --index >= 0 ) {
      redErrorNext[index] = greenErrorNext[index] = blueErrorNext[index] = 0;
    }

    // start pixel loop
    if ( leftToRight ) {
      // x indexes the source row and nextIndex the target. Both move by step, and the loop stops
      // when x reaches end, one past the last column in scan direction.
      x = 0;
      nextIndex = 0;
      end = width;
      step = 1;
    }
    else {
      x = width - 1;
      nextIndex = width - 1;
      end = -1;
      step = -1;
    }
    int oldIndex;
    do {
      oldIndex = source[x] & 0xFF;
      if ( oldIndex == frame.transparentIndex ) {

        //Transparent pixel, no errors diffused and no conversion done

        target[nextIndex] = ( byte )transparentIndex;

        x = x + step;

        // Get the next pixel if possible
        if ( x == end ) {
          break;
        }
        nextIndex = nextIndex + step;
        continue;
      }
      // get the original rgb value
      red = ( frame.reds[oldIndex] & 0xFF ) + redError[x + 1];
      int green = ( frame.greens[oldIndex] & 0xFF ) + greenError[x + 1];
      int blue = ( frame.blues[oldIndex] & 0xFF ) + blueError[x + 1];
      if ( red < 0 ) {
        red = 0;
      }
      else if ( red > 255 ) {
        red = 255;
      }
      if ( green < 0 ) {
        green = 0;
      }
      else if ( green > 255 ) {
        green = 255;
      }
      if ( blue < 0 ) {
        blue = 0;
      }
      else if ( blue > 255 ) {
        blue = 255;
      }
      lookupIndex = colorMap.lookup( red, green, blue ) & 0xFF;
      // get the color the pixel was mapped to
      int nRed = reds[lookupIndex] & 0xFF;
      int nGreen = greens[lookupIndex] & 0xFF;
      int nBlue = blues[lookupIndex] & 0xFF;

      // Calculate the error per channel, trim it to -32..32 and
      // spread it over the neighbouring cells of this and the next row.

      int calculatedRedError;
      int trimmedError;
      if ( leftToRight ) {
        target[nextIndex] = ( byte )lookupIndex;
        calculatedRedError = ( ( red - nRed ) * 1 ) / 1;
        //Trim error
        trimmedError = calculatedRedError > 32 ? 32 : ( calculatedRedError < -32 ? -32
            : calculatedRedError );
        // Red spreads 7/16 forward, then 1/8 behind, 1/4 below and 1/16 ahead on the next row: an
        // error of 32 adds 14, 4, 8 and 2. Arithmetic shifts round toward minus infinity, so -1>>4
        // is -1.
        redError[x + 2] += ( trimmedError * 7 ) >> 4;

        redErrorNext[x] += trimmedError >> 3;
        redErrorNext[x + 1] += trimmedError >> 2;
        redErrorNext[x + 2] += trimmedError >> 4;

        calculatedRedError = ( ( green - nGreen ) * 1 ) / 1;
        trimmedError = calculatedRedError > 32 ? 32 : ( calculatedRedError < -32 ? -32
            : calculatedRedError );
        // Green uses 3/8 forward and 3/32, 3/16 and 3/64 on the next row: an error of 32 adds 12,
        // 3, 6 and 1.
        greenError[x + 2] += ( trimmedError * 3 ) >> 3;
        greenErrorNext[x] += ( trimmedError * 3 ) >> 5;
        greenErrorNext[x + 1] += ( trimmedError * 3 ) >> 4;
        greenErrorNext[x + 2] += ( trimmedError * 3 ) >> 6;

        calculatedRedError = ( ( blue - nBlue ) * 1 ) / 1;
        trimmedError = calculatedRedError > 32 ? 32 : ( calculatedRedError < -32 ? -32
            : calculatedRedError );
        blueError[x + 2] += ( trimmedError * 7 ) >> 4;
        blueErrorNext[x] += trimmedError >> 3;
        blueErrorNext[x + 1] += trimmedError >> 2;
        blueErrorNext[x + 2] += trimmedError >> 4;

        x = x + step;
        // end loop if possible
        if ( x == end ) {
          break;
        }
        nextIndex = nextIndex + step;
      }
      else {
        target[nextIndex] = ( byte )lookupIndex;
        calculatedRedError = ( ( red - nRed ) * 1 ) / 1;
        trimmedError = calculatedRedError > 32 ? 32 : ( calculatedRedError < -32 ? -32
            : calculatedRedError );
        // Mirrored for right-to-left: the forward column x-1 sits at array index x, the next row
        // gets 1/8 at x+2 behind and 1/16 at x ahead.
        redError[x] += ( trimmedError * 7 ) >> 4;
        redErrorNext[x + 2] += trimmedError >> 3;
        redErrorNext[x + 1] += trimmedError >> 2;
        redErrorNext[x] += trimmedError >> 4;

        calculatedRedError = ( ( green - nGreen ) * 1 ) / 1;
        trimmedError = calculatedRedError > 32 ? 32 : ( calculatedRedError < -32 ? -32
            : calculatedRedError );

        greenError[x] += ( trimmedError * 3 ) >> 3;

        greenErrorNext[x + 2] += ( trimmedError * 3 ) >> 5;
        greenErrorNext[x + 1] += ( trimmedError * 3 ) >> 4;
        greenErrorNext[x] += ( trimmedError * 3 ) >> 6;

        calculatedRedError = ( ( blue - nBlue ) * 1 ) / 1;
        trimmedError = calculatedRedError > 32 ? 32 : ( calculatedRedError < -32 ? -32
            : calculatedRedError );
        blueError[x] += ( trimmedError * 7 ) >> 4;
        blueErrorNext[x + 2] += trimmedError >> 3;
        blueErrorNext[x + 1] += trimmedError >> 2;
        blueErrorNext[x] += trimmedError >> 4;

        x = x + step;
        // end loop if possible
        if ( x == end ) {
          break;
        }
        nextIndex = nextIndex + step;
      }
    }
    while ( true );
    // rows switch positions here
    int[] swap = redError;
    // Swapping makes the collected error current without copying.
    redError = redErrorNext;
    redErrorNext = swap;

    swap = greenError;
    greenError = greenErrorNext;
    greenErrorNext = swap;

    swap = blueError;
    blueError = blueErrorNext;
    blueErrorNext = swap;

    //Flip direction
    if ( leftToRight ) {
      leftToRight = false;
    }
    else {
      leftToRight = true;
    }
  }

  void init() {
    int index;
    redError = new int[width + 2];
    redErrorNext = new int[width + 2];
    greenError = new int[width + 2];
    greenErrorNext = new int[width + 2];
    blueError = new int[width + 2];
    blueErrorNext = new int[width + 2];
    Random random = new Random();
    index = 0;
    while ( index < width + 2 ) {
      // nextInt(3)-2 gives -2, -1 or 0 as the starting error. The Random is unseeded, so output
      // can differ between runs.
      redError[index] = random.nextInt( 3 ) - 2;
      greenError[index] = random.nextInt( 3 ) - 2;
      blueError[index] = random.nextInt( 3 ) - 2;
      index++;
    }
    leftToRight = true;
    colorMap = new NearestColorMap( reds, greens, blues, transparentIndex );
  }

  public void dither() {
    byte[] target = new byte[width];
    byte[] row = new byte[width];
    int y = 0;
    while ( y < frame.height ) {
      // Each row is dithered in a copy and written back at y*width, so later rows still read their
      // original source indexes.
      System.arraycopy( frame.pixels, y * width, row, 0, width );
      ditherRow( row, target );
      System.arraycopy( target, 0, frame.pixels, y * width, width );
      y++;
    }
  }
}
/* EOF ErrorDiffusionDither*/
