/*
 * Round-trip tests for the GIF LZW coder: pixels are encoded into a byte stream, then decoded into
 * a GifFrame of the given size and compared with the input. The encode helper converts the GIF
 * minimum code size into the starting width the encoder expects. The decode helper sets the
 * frame's size and interlace flag before LzwDecoder.init and returns the frame's pixel array.
 */
package com.dorderio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

import org.junit.Test;

public class LzwTest {
    private static byte[] encode(byte[] pixels, int minCodeSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The encoder takes the starting code width, one more than the GIF minimum code size.
        new LzwEncoder(new DataOutputStream(out)).encode(pixels, minCodeSize + 1);
        return out.toByteArray();
    }

    private static byte[] decode(byte[] data, int width, int height, boolean interlaced,
                                 int minCodeSize) throws Exception {
        GifFrame frame = new GifFrame();
        frame.width = width;
        frame.height = height;
        frame.interlaced = interlaced;
        // The decoder fills this preallocated array of exactly width × height bytes.
        frame.pixels = new byte[width * height];
        new LzwDecoder().init(new PushbackBufferInputStream(new ByteArrayInputStream(data), 16),
                frame, minCodeSize);
        return frame.pixels;
    }

    @Test
    public void encodeThenDecodeGivesThePixelsBack() throws Exception {
        Random random = new Random(7);
        // 2, 4 and 8 bits per pixel; 200 x 100 random pixels fill the 4096-code table,
        // so the 8-bit case also goes through the clear code and many sub-blocks.
        for (int bits : new int[] {2, 4, 8}) {
            byte[] pixels = new byte[200 * 100];
            for (int i = 0; i < pixels.length; i++) {
                // Every third pixel is random and the rest follow a repeating ramp 0, 1, 2 and so
                // on. The ramp gives repeats to compress, while the random pixels keep adding new
                // codes. i % (1 << bits) keeps every value within the bit depth, e.g. 0..3 for 2
                // bits.
                pixels[i] = (byte) (i % 3 == 0 ? random.nextInt(1 << bits) : i % (1 << bits));
            }
            assertArrayEquals("bits " + bits, pixels, decode(encode(pixels, bits), 200, 100, false, bits));
        }
    }

    @Test
    public void emptyInputWritesNothing() throws Exception {
        // Zero pixels must produce zero bytes, with not even a clear or end code.
        assertEquals(0, encode(new byte[0], 8).length);
    }

    @Test
    public void interlacedRowsGoToTheirPasses() throws Exception {
        // Rows arrive in pass order 0, 8 | 4 | 2, 6 | 1, 3, 5, 7, 9.
        int[] order = {0, 8, 4, 2, 6, 1, 3, 5, 7, 9};
        byte[] stream = new byte[20];
        byte[] expected = new byte[20];
        for (int k = 0; k < 10; k++) {
            // Stream row k is two pixels wide, both set to k, and belongs at image row order[k].
            // For example, the third row sent (k=2) lands at row 4.
            stream[2 * k] = stream[2 * k + 1] = (byte) k;
            expected[2 * order[k]] = expected[2 * order[k] + 1] = (byte) k;
        }
        assertArrayEquals(expected, decode(encode(stream, 4), 2, 10, true, 4));
    }
}
