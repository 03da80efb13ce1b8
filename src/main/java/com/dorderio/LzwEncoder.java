package com.dorderio;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Compresses 8-bit pixel indexes with LZW and writes them as length-prefixed sub-blocks of at most
 * 254 data bytes. hashKeys and hashCodes are parallel arrays over the same 5003 slots.
 */
class LzwEncoder {

  private DataOutput     output;
  private int[]          hashKeys;
  private int[]          hashCodes;
  private byte[]         buffer;

  public LzwEncoder( DataOutput output ) {
    this.output = output;
    hashKeys = new int[5003];
    hashCodes = new int[5003];
    buffer = new byte[256];
  }

  private void releaseBuffers() {
    hashCodes = null;
    hashKeys = null;
    buffer = null;
  }

  /**
   * Drops the work buffers, so a later encode on this instance fails with a NullPointerException.
   */
  static void release( LzwEncoder encoder ) {
    encoder.releaseBuffers();
  }

  // Compress and write the pixel data as data sub-blocks
  public void encode( byte[] pixels, int initCodeSize )
    throws IOException {
    // Empty input writes nothing, not even the clear and end codes.
    if ( pixels.length == 0 ) return;
    int fcode;
    int c;
    int ent;
    int rEntry;
    int disp;
    int i;
    // Variables for LZW compression
    int minCode;                      // Initial code size in bits
    int maxCode;                      // Max code for the current code size
    int clearCode;                    // Clear table code
    int eofCode;                      // End of data code

    minCode = initCodeSize;

    // minCode is the starting code width, so clearCode = 1 << (minCode - 1). For example,
    // initCodeSize 9 gives clear 256, end 257, first free entry 258 and maxCode 511.
    maxCode = ( 1 << minCode ) - 1; // Max code for current bits
    clearCode = 1 << ( minCode - 1 ); // Clear code - table reset
    eofCode = clearCode + 1; // End of information code
    int freeEntry = clearCode + 2; // First available entry for codes
    int bitSize = minCode; // Current code size


    // Clear hash table
    i = 5003;

    while ( --i >= 0 ) {
      hashKeys[i] = -1;
    }               // Initialize with -1

    // The clear code is the first code in the accumulator
    int nBits = minCode; // # of bits in accum.
    int accum = clearCode; // Holds bits for output

    int count = 0; // Buffer byte count
    int pos = 1; // Position in input data

    // Get first pixel
    rEntry = pixels[0] & 0xff;
    // Main loop: get pixels, lookup in string table
    int posLen = pixels.length;

    while ( pos < posLen ) {
      c = pixels[pos++] & 0xff;

      // Codes stay below 4096 (12 bits), so putting the pixel above bit 12 gives every (prefix,
      // pixel) pair its own key.
      fcode = ( c << 12 ) + rEntry;
      // The largest value is 0xFF0 ^ 0xFFF = 4095, so the first probe always falls inside the 5003
      // slots.
      ent = ( c << 4 ) ^ rEntry; // XOR hash

      if ( hashKeys[ent] == fcode ) { // Present in table?
        rEntry = hashCodes[ent];
        continue;
      }

      // Not found - emit rEntry, then table lookup on
      if ( hashKeys[ent] != -1 ) { // non-empty slot?
        // With ent 0 the step would be 5003, which wraps back onto the same slot and never ends.
        disp = 5003 - ent; // Secondary hash
        if ( ent == 0 ) disp = 1;

        // The table holds fewer than 4096 keys out of 5003 slots, so probing always reaches a
        // match or an empty slot.
        do {
          ent -= disp;
          if ( ent < 0 ) ent += 5003;
        }
        while ( hashKeys[ent] != fcode && hashKeys[ent] != -1 );

        if ( hashKeys[ent] == fcode ) {
          rEntry = hashCodes[ent];
          continue;
        }
      }
      // Output the current entry code
      accum |= rEntry << nBits;
      nBits += bitSize;

      while ( nBits >= 8 ) {
        buffer[count++] = ( byte )( accum );
        if ( count >= 254 ) {
          output.write( count );
          output.write( buffer, 0, count );
          count = 0;
        }
        accum >>= 8;
        nBits -= 8;
      }
      rEntry = c;
      // The width grows before the new entry is stored. At 12 bits maxCode becomes 4096, which
      // freeEntry can never exceed, so the width stops at 12.
      if ( freeEntry > maxCode ) {
        bitSize++;
        maxCode = bitSize == 12 ? 4096 : ( 1 << bitSize ) - 1;
      }
      if ( freeEntry < 4096 ) {
        hashCodes[ent] = freeEntry++; // code -> hashtable
        hashKeys[ent] = fcode;
      }
      else {
        // When the table is full, it is emptied, a clear code is sent at the current width, and
        // the width and entry counter restart.
        i = 5003;
        while ( --i >= 0 ) {
          hashKeys[i] = -1;
        }         // Clear packet table
        // Output the clear code with the current code size
        accum |= clearCode << nBits;
        nBits += bitSize;

        while ( nBits >= 8 ) {
          buffer[count++] = ( byte )( accum );
          if ( count >= 254 ) {
            output.write( count );
            output.write( buffer, 0, count );
            count = 0;
          }
          accum >>= 8;
          nBits -= 8;
        }
        bitSize = minCode; // reset code size
        maxCode = ( 1 << bitSize ) - 1;
        freeEntry = clearCode + 2;
      }
    }

    // Flush the remaining output of the compressor
    accum |= rEntry << nBits;
    nBits += bitSize;

    while ( nBits >= 8 ) {
      buffer[count++] = ( byte )( accum );
      if ( count >= 254 ) {
        output.write( count );
        output.write( buffer, 0, count );
        count = 0;
      }
      accum >>= 8;
      nBits -= 8;
    }

    // Output the end of information code
    accum |= eofCode << nBits;
    // If freeEntry has already passed maxCode, the end code is written one bit wider.
    nBits += freeEntry > maxCode ? bitSize + 1 : bitSize;

    // Output the last bits
    while ( nBits >= 8 ) {
      buffer[count++] = ( byte )( accum );
      if ( count >= 254 ) {
        output.write( count );
        output.write( buffer, 0, count );
        count = 0;
      }
      accum >>= 8;
      nBits -= 8;
    }
    // Output any partial bytes
    while ( nBits > 0 ) {
      buffer[count++] = ( byte )( accum );
      if ( count >= 254 ) {
        output.write( count );
        output.write( buffer, 0, count );
        count = 0;
      }
      accum >>= 8;
      nBits -= 8;
    }
    // Output any remaining bytes in the packet
    if ( count > 0 ) {
      output.write( count );
      output.write( buffer, 0, count );
    }
  }
}
/* EOF LzwEncoder */
