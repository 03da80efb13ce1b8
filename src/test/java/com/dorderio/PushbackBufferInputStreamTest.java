/*
 * Checks that a pushback stream returns unread bytes before reading from the wrapped stream, that
 * an unread cancels the earlier read in bytesRead, and that unreading more than the buffer holds
 * throws.
 */
package com.dorderio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class PushbackBufferInputStreamTest {
    @Test
    public void unreadBytesComeBackFirstAndAreCountedOnce() throws IOException {
        PushbackBufferInputStream in =
                new PushbackBufferInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4}), 4);
        byte[] head = new byte[2];
        assertEquals(2, in.read(head, 0, 2));
        in.unread(head);
        // Two bytes pushed back plus the two still in the source give 4.
        assertEquals(4, in.available());
        assertEquals(0, in.bytesRead);
        byte[] all = new byte[3];
        assertEquals(3, in.read(all, 0, 3));
        assertArrayEquals(new byte[] {1, 2, 3}, all);
        assertEquals(4, in.read());
        assertEquals(0, in.available());
        // a read that the stream cannot fill gives -1
        in.unread(new byte[] {9});
        assertEquals(-1, in.read(new byte[2], 0, 2));
    }

    @Test(expected = IOException.class)
    public void unreadPastTheBufferFails() throws IOException {
        // The buffer holds 2 bytes, so unreading 3 has to fail.
        new PushbackBufferInputStream(new ByteArrayInputStream(new byte[0]), 2).unread(new byte[3]);
    }
}
