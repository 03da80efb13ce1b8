/*
 * Decodes one GIF frame's LZW image data into frame.pixels. A single init call checks the code
 * size, sets the code constants and tables, then runs decodePixels for the whole frame.
 * decodePixels takes variable-width codes from readCode, which reads length-prefixed sub-blocks,
 * and expands each code through the prefix/suffix table. It writes each finished row in interlace
 * pass order when the frame is interlaced.
 */
package com.dorderio;

import java.io.IOException;

class LzwDecoder {

  /**
   * Entry i has the low i+1 bits set, so CODE_MASKS[codeSize-1] keeps one code of codeSize bits,
   * at most 12.
   */
  static final int[] CODE_MASKS   = { 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF,
                                      0x01FF, 0x03FF, 0x07FF, 0x0FFF           };
  int initialCodeSize;
  //parameters for reading code blocks
  int blockLength; //current block length
  int blockPos; //current byte position inside block
  int currentByte; //last unsigned byte read
  int bitsLeft; //unused bits inside current Byte
  //core lzw-decoding parameters
  int codeSize; //current codeSize in bits
  int clearCode;
  int endCode;
  int firstCode;
  int maxCode;
  int nextCode;
  //parameters for current frame
  int frameWidth;
  int frameHeight;

  /**
   * Interlace pass 1..4; row is the frame row that receives the next finished line.
   */
  int pass; // The current interlace pass
  int row;
  int codeMask;
  PushbackBufferInputStream input;

  byte[] blockBuffer;

  /**
   * suffixes[c] is the last pixel of code c's string and prefixes[c] the code of the rest.
   * pixelStack gathers a string in reverse while that chain is walked, and 4096 entries cover
   * every 12-bit code.
   */
  int[] pixelStack;
  int[] suffixes;
  int[] prefixes;

  boolean interlaced;
  GifFrame frame;

  /**
   * Returns the next code, packed least significant bit first. The unread high bits of currentByte
   * come first, shifted down, and whole bytes are added above them until codeSize bits are
   * present. With codeSize 3 and bitsLeft 2, the top 2 bits give bits 0-1 and the next byte is
   * added shifted left by 2. bitsLeft becomes 10, then 7.
   */
  int readCode() throws IOException {
    int returnCode;

    if ( bitsLeft == 0 ) {
      if ( blockPos >= blockLength ) { //end of block
        blockLength = input.read();
        if ( blockLength == -1 ) {
          throw new IOException( "Invalid input stream: more data is expected!" );
        }
        //keep the block length in front of the block data
        blockBuffer[0] = ( byte )blockLength;
        // The count this read returns becomes blockLength. blockPos counts consumed data bytes,
        // which start at index 1 behind the stored length.
        blockLength = input.read( blockBuffer, 1, blockLength );
        if ( blockLength == -1 ) {
          throw new IOException( "Invalid input stream: more data is expected!" );
        }
        blockPos = 0;
        // A zero-length block ends the data and is reported as endCode.
        if ( blockLength == 0 ) {
          return endCode;
        }
      }
      blockPos++;
      currentByte = blockBuffer[blockPos] & 0xFF;
      bitsLeft = 0x08;
      returnCode = currentByte;
    }
    else {
      int bitDelta = bitsLeft - 0x08;
      if ( bitDelta < 0 ) {
        returnCode = currentByte >> -bitDelta;
      }
      else {
        returnCode = currentByte << bitDelta;
      }
    }
    while ( codeSize > bitsLeft ) {
      if ( blockPos >= blockLength ) { //end of block
        blockLength = input.read();
        if ( blockLength == -1 ) {
          throw new IOException( "Invalid input stream: more data is expected!" );
        }
        //keep the block length in front of the block data
        blockBuffer[0] = ( byte )blockLength;
        blockLength = input.read( blockBuffer, 1, blockLength );
        if ( blockLength == -1 ) {
          throw new IOException( "Invalid input stream: more data is expected!" );
        }
        blockPos = 0;
        if (blockLength ==0){
          return endCode;
        }
      }
      blockPos++;
      currentByte = blockBuffer[blockPos] & 0xFF;
      returnCode += currentByte << bitsLeft;
      bitsLeft += 8;
    }
    // Bits beyond this code stay counted in bitsLeft for the next call, and the mask cuts them off
    // here.
    bitsLeft -= codeSize;
    return returnCode & codeMask;
  }

  public void init( PushbackBufferInputStream input, GifFrame frame, int initialCodeSize )
      throws IOException {
    this.input = input;
    this.frame = frame;
    interlaced = frame.interlaced;
    // Sizes 0..11 pass, because codeSize starts one higher and must index CODE_MASKS.
    if ( initialCodeSize < 0 || initialCodeSize >= CODE_MASKS.length ) {
      throw new IOException( "Invalid input stream: unsupported LZW code size!" );
    }
    this.initialCodeSize = initialCodeSize;

    pass = 1;
    row = 0;

    // With initialCodeSize 8: codeSize 9, clearCode 256, endCode 257, first table code 258,
    // maxCode 512.
    codeSize = this.initialCodeSize + 1;
    maxCode = 1 << codeSize;
    clearCode = 1 << this.initialCodeSize;
    endCode = clearCode + 1;
    firstCode = nextCode = endCode + 1;

    currentByte = -1;
    bitsLeft = 0;
    blockLength = 0;
    blockPos = 0;
    codeMask = CODE_MASKS[codeSize - 1];
    pixelStack = new int[ 4096 ];
    suffixes = new int[ 4096 ];
    prefixes = new int[ 4096 ];
    // Holds a length byte plus up to 255 data bytes.
    blockBuffer = new byte[256];
    frameWidth = frame.width;
    frameHeight = frame.height;
    decodePixels();
  }

  void decodePixels() throws IOException {
    byte[] rawRow = new byte[frameWidth];
    int rowPos = 0;
    int previousCode = 0;
    int pixelStackIndex = 0;
    int first = 0; //first pixel of the last added chain
    int currentCode;
    int nextPixelIndex;

    while ( true ) {
      currentCode = readCode();

      if ( currentCode == endCode ) {
        break;
      }
      // A clear code resets table and width. The next non-clear code is a literal pixel, written
      // directly, and becomes previousCode and first.
      if ( currentCode == clearCode ) {
        codeSize = initialCodeSize + 1;
        codeMask = CODE_MASKS[initialCodeSize];
        nextCode = firstCode;
        maxCode = 1 << codeSize;
        int code;
        do {
          code = readCode();
        }
        while ( code == clearCode );
        if ( code != endCode ) {
          rawRow[rowPos] = ( byte )code;
          rowPos++;
          if ( rowPos == frameWidth ) {
            if ( row < frameHeight ) {
              System
                  .arraycopy( rawRow, 0, frame.pixels, row * frameWidth, rawRow.length );
            }
            // Passes take every 8th row from 0, every 8th from 4, every 4th from 2, then every 2nd
            // from 1. Height 10 gives 0,8,4,2,6,1,3,5,7,9, and any later row lands on row 0.
            if ( interlaced ) {
              if ( pass == 1 || pass == 2 ) {
                row += 8;
              }
              else if ( pass == 3 ) {
                row += 4;
              }
              else if ( pass == 4 ) {
                row += 2;
              }
              if ( row >= frameHeight ) {
                pass++;
                if ( pass == 2 ) {
                  row = 4;
                }
                else if ( pass == 3 ) {
                  row = 2;
                }
                else if ( pass == 4 ) {
                  row = 1;
                }
                else if ( pass == 5 ) {
                  row = 0;
                }
              }
              if ( row >= frameHeight ) {
                row = 0;
              }
            }
            else {
              row++;
            }
            rowPos = 0;
          }
          previousCode = code;
          first = previousCode;
        }
        continue;
      }

      nextPixelIndex = currentCode;
      // a code not yet in the table stands for the previous chain followed by its first pixel
      if ( currentCode >= nextCode ) {
        pixelStack[pixelStackIndex] = first;
        pixelStackIndex++;
        nextPixelIndex = previousCode;
      }
      // Walking prefixes pushes suffix pixels until a root code below firstCode remains, which is
      // the string's first pixel. A chain that would overflow the stack is reported as corrupt.
      while ( nextPixelIndex >= firstCode ) {
        if ( pixelStackIndex >= pixelStack.length ) {
          throw new IOException( "Invalid input stream: corrupted LZW data!" );
        }
        pixelStack[pixelStackIndex] = suffixes[nextPixelIndex];
        pixelStackIndex++;
        nextPixelIndex = prefixes[nextPixelIndex];
      }
      if ( pixelStackIndex >= pixelStack.length ) {
        throw new IOException( "Invalid input stream: corrupted LZW data!" );
      }
      pixelStack[pixelStackIndex] = nextPixelIndex;
      pixelStackIndex++;
      //save new code
      if ( nextCode < maxCode ) {
        // The new entry is the previous string plus this string's first pixel, which is also kept
        // in first for a later not-yet-defined code.
        suffixes[nextCode] = nextPixelIndex;
        prefixes[nextCode] = previousCode;
        nextCode++;
        first = nextPixelIndex;
        previousCode = currentCode;
      }
      // Width grows when the table fills the current size: at nextCode 512 with codeSize 9, the
      // mask becomes 0x3FF, codeSize 10 and maxCode 1024.
      if ( nextCode >= maxCode && codeSize < 0x0C ) {
        // if highest code reached and increase possible
        codeMask = CODE_MASKS[codeSize];
        codeSize++;
        maxCode += maxCode;
      }
      // store the decoded bytes
      while ( pixelStackIndex > 0 ) {
        pixelStackIndex--;
        rawRow[rowPos] = ( byte )pixelStack[pixelStackIndex];
        rowPos++;
        if ( rowPos == frameWidth ) {
          if ( row < frameHeight ) {
            System.arraycopy( rawRow, 0, frame.pixels, row * frameWidth, rawRow.length );
          }
          if ( interlaced ) {
            if ( pass == 1 || pass == 2 ) {
              row += 8;
            }
            else if ( pass == 3 ) {
              row += 4;
            }
            else if ( pass == 4 ) {
              row += 2;
            }
            if ( row >= frameHeight ) {
              pass++;
              if ( pass == 2 ) {
                row = 4;
              }
              else if ( pass == 3 ) {
                row = 2;
              }
              else if ( pass == 4 ) {
                row = 1;
              }
              else if ( pass == 5 ) {
                row = 0;
              }
            }
            if ( row >= frameHeight ) {
              row = 0;
            }
          }
          else {
            row++;
          }
          rowPos = 0;
        }

      }
    }
    // After the end code, a partly filled row is still copied to its target row.
    if ( rowPos != 0 ) {
      if ( row < frameHeight ) {
        System.arraycopy( rawRow, 0, frame.pixels, row * frameWidth, rawRow.length );
        if ( interlaced ) {
          if ( pass == 1 || pass == 2 ) {
            row += 8;
          }
          else if ( pass == 3 ) {
            row += 4;
          }
          else if ( pass == 4 ) {
            row += 2;
          }
          if ( row >= frameHeight ) {
            pass++;
            if ( pass == 2 ) {
              row = 4;
            }
            else if ( pass == 3 ) {
              row = 2;
            }
            else if ( pass == 4 ) {
              row = 1;
            }
            else if ( pass == 5 ) {
              row = 0;
            }
          }
          if ( row >= frameHeight ) {
            row = 0;
          }
        }
        else {
          row++;
        }
      }
    }
  }
}
/* EOF LzwDecoder */
