package com.dorderio;

/**
 * Looks up the closest matching palette index for a color.
 *
 * The best palette index is calculated in advance for all colors reduced to
 * 5 bits per channel and stored in a 32768 entry lookup table.
 */
class NearestColorMap {

  byte[] reds;
  byte[] greens;
  byte[] blues;
  int colorCount;
  byte[] colorIndexMap;

  /**
   * Builds the lookup table for the first colorCount palette entries.
   */
  public NearestColorMap( byte[] newReds, byte[] newGreens, byte[] newBlues,
                          int newColorCount ) {
    reds = newReds;
    greens = newGreens;
    blues = newBlues;
    colorCount = newColorCount;
    colorIndexMap = new byte[ 32768 ];
    buildMap();
  }


  /**
   * Every palette color is tested against every one of the 32768 cells, and each cell keeps the
   * smallest squared distance seen. Only the first colorCount entries are used.
   */
  private void buildMap() {
    int[] distances = new int[ 32768 ];

    for ( int i = 0; i < colorCount; i++ ) {
      int r = reds[i] & 0xFF;
      int g = greens[i] & 0xFF;
      int b = blues[i] & 0xFF;

      // Cell centers sit at 8 * step + 4, so the first cell is centered on (4, 4, 4).
      int rDelta = r - 4;
      int gDelta = g - 4;
      int bDelta = b - 4;

      // squared distance to the first cell, updated incrementally for the others
      int distance = rDelta * rDelta + gDelta * gDelta + bDelta * bDelta;

      // Moving a center c to c + 8 adds 16(c - v) + 64, which is 2(64 - 8v) at c = 4 and grows by
      // 128 each step. For v = 4 the first step adds 64, because (12 - 4)^2 - 0 = 64.
      int gAdd = ( 64 - ( g << 3 ) ) * 2;
      int bAdd = ( 64 - ( b << 3 ) ) * 2;
      int rAdd = ( 64 - ( r << 3 ) ) * 2;

      // index = r * 1024 + g * 32 + b, the same layout that lookup uses.
      int index = 0;
      for ( int rStep = 0; rStep < 32; rStep++ ) {
        int gInc = gAdd;
        int gDist = distance;
        for ( int gStep = 0; gStep < 32; gStep++ ) {
          int bInc = bAdd;
          int dist = gDist;
          for ( int bStep = 0; bStep < 32; bStep++ ) {
            // The strict comparison means that on equal distances the lower palette index wins.
            if ( i == 0 || distances[index] > dist ) {
              distances[index] = dist;
              colorIndexMap[index] = ( byte )i;
            }
            dist += bInc;
            index++;
            bInc += 128;
          }
          gDist += gInc;
          gInc += 128;
        }
        distance += rAdd;
        rAdd += 128;
      }
    }
  }

  /*
   * Returns the palette index nearest to the given color.
   *
   * @param r The red value of the color. @param g The green value of the
   * color. @param b The blue value of the color.
   *
   * @return The index to the color map.
   */

  public final byte lookup( int r, int g, int b ) {
    // Keeps the top 5 bits of each channel. For example, (255, 0, 128) maps to 31 << 10 + 0 + 16 =
    // 31760. Higher input bits are masked away.
    return colorIndexMap[( r << 7 & 0x007C00 ) + ( g << 2 & 0x00003E0 ) + ( b >> 3 & 0x00001F ) ];
  }
}
/* EOF NearestColorMap*/
