package com.dorderio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pushed-back bytes fill the buffer from its end toward the front, and pushbackPos ==
 * pushback.length means the buffer is empty. bytesRead counts bytes consumed minus bytes unread.
 */
class PushbackBufferInputStream extends InputStream {
  int bytesRead;
  InputStream source;

  protected byte[] pushback;
  protected int pushbackPos;

  /*
 * Constructs a Pushbackbuffer stream with a pushback buffer of size 'size'.
 * @parm source The input stream, we are wrapping
 */
  public PushbackBufferInputStream( InputStream source, int size ) {
    this.source = source;
    if ( size <= 0 ) {
      throw new IllegalArgumentException();
    }
    pushback = new byte[ size ];
    pushbackPos = size;
  }

  /**
   * if there are bytes unread in the pushback buffer, first read from pushback
   * buffer. The rest is read with a single read from the original source.
   */
  private int readFromBufferOrSource( byte[] buffer, int offset, int length )
    throws IOException {
    // for the pushback buffer
    if ( pushback == null ) {
      throw new IOException();
    }
    // offset, length error-checking
    if ( ( offset < 0 ) || ( offset > buffer.length ) || ( length < 0 ) ||
        ( ( offset + length ) > buffer.length ) || ( ( offset + length ) < 0 ) ) {
      throw new ArrayIndexOutOfBoundsException();
    }
    int total = 0;

    // copy anything possible in the pushback buffer
    // into the buffer
    int bytesInPushback = pushback.length - pushbackPos;

    if ( bytesInPushback > 0 ) {
      int bytesToCopy;
      if ( bytesInPushback >= length ) {
        bytesToCopy = length;
      }
      else {
        bytesToCopy = bytesInPushback;
      }
      System.arraycopy( pushback, pushbackPos, buffer, offset, bytesToCopy );
      offset += bytesToCopy;
      total += bytesToCopy;
      pushbackPos += bytesToCopy;
    }

    // and finally, obtain the rest of the bytes from the original stream
    if ( total != length ) {
      int lastRead = source.read( buffer, offset, length - total );
      if ( lastRead > 0 ) {
        total += lastRead;
        return total;
      }
      // -1 is returned only when the pushback buffer supplied nothing; otherwise the partial count
      // is returned.
      if ( total == 0 ) {
        return lastRead;
      }
    }
    // return the number of bytes copied so far
    return total;
  }

  /**
   * Push a buffer back on the inputstream.
   */
  public void unread( byte[] buffer ) throws IOException {
    int numBytes = buffer.length;

    // Free room equals pushbackPos, because the buffer fills toward index 0.
    if ( numBytes > pushbackPos ) {
      throw new IOException();
    }
    // Keeps bytesRead from counting these bytes twice once they are read again.
    bytesRead -= numBytes;

    pushbackPos -= numBytes;

    // buffer[0] becomes the next byte read.
    System.arraycopy( buffer, 0, pushback, pushbackPos, numBytes );
  }

  @Override
  public int available() throws IOException {
    if ( pushback == null ) {
      throw new IOException();
    }
    return ( pushback.length - pushbackPos + source.available() );
  }

  /**
   * Closes the stream. After closing the stream, reading from it will throws an
   * IOException.
   *
   * @exception IOException If an I/O error occurs.
   */
  @Override
  public void close() throws IOException {
    pushback = null;
    if ( source != null ) {
      source.close();
      source = null;
    }
  }

  /**
   * Reads a single byte from the stream.
   *
   * @return The byte read, or -1 if end-of-file is reached.
   * @exception IOException If an I/O error occurs.
   */
  @Override
  public int read() throws IOException {
    if ( pushback == null ) {
      throw new IOException();
    }
    // This is counted even when the source returns -1.
    bytesRead++;

    // if we have unused bytes put back
    // on the pushback buffer, retrieve
    // data from there
    if ( pushbackPos < pushback.length ) {
      return pushback[pushbackPos++] & 0xFF;
    }
    else {
      return source.read();
    }
  }

  /**
   * Reads exactly length bytes, or returns -1 if the stream ends before.
   */
  @Override
  public int read( byte[] buffer, int offset, int length ) throws IOException {
    // A length of 0 returns 0. If the stream ends early, the bytes already copied stay in buffer
    // and in bytesRead, but -1 is returned.
    int total = 0;
    int bytesNotRead = length;
    int n = readFromBufferOrSource( buffer, offset, bytesNotRead );

    while ( n != -1 ) {
      bytesRead += n;
      total += n;
      if ( total == length ) {
        return total;
      }
      bytesNotRead -= n;
      offset += n;
      n = readFromBufferOrSource( buffer, offset, bytesNotRead );
    }
    return -1;
  }
}
