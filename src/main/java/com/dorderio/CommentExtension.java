/*
 * Builds the byte form of a GIF comment extension from a string. The output is the introducer and
 * label bytes, then the text cut into data sub-blocks of up to 255 bytes, each led by its length
 * byte, then a zero terminator. The constructor rejects null text.
 */
package com.dorderio;

class CommentExtension {
  String text = null;

  CommentExtension( String text ) {
    if ( text == null ) {
      throw new IllegalArgumentException( "Comment String is null" );
    }
    this.text = text;
  }

  byte[] toBytes() {
    int len = text.length();
    byte[] strArray = new byte[len];

    for ( int i = 0; i < len; i++ ) {
      // Each char keeps only its low 8 bits.
      strArray[i] = ( byte )text.charAt( i );
    }

    int numSubBlocks = len / 255;
    int lastSubLen = len % 255;

    // Size is two header bytes, the text, one length byte per sub-block and the terminator: 300
    // chars give one full block plus 45, so 300+1+4=305 bytes, and empty text gives 3.
    byte[] result = new byte[ len + numSubBlocks + ( lastSubLen > 0 ? 4 : 3 ) ];
    result[0] = ( byte )0x21; //extension identifier
    result[1] = ( byte )0xFE; //comment identifier

    int resultIndex = 2;
    int subBlockPosition = 0;

    for ( int i = 0; i < numSubBlocks; i++ ) {
      result[ resultIndex++ ] = ( byte )0xFF;
      System.arraycopy( strArray, subBlockPosition, result, resultIndex, 255 );
      resultIndex += 255;
      subBlockPosition += 255;
    }


    if ( lastSubLen > 0 ) {
      result[resultIndex++] = ( byte )lastSubLen;
      System.arraycopy( strArray, subBlockPosition, result, resultIndex, lastSubLen );
      resultIndex += lastSubLen;
    }
    result[resultIndex++] = ( byte )0x00;
    return result;
  }
}
