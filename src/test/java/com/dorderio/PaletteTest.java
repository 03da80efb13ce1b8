/*
 * Checks two colour-reduction pieces. The first is the nearest-colour lookup over separate red,
 * green and blue palette arrays, where only the first colour-count entries are candidates and ties
 * go to the lower index. The second is the error-diffusion dither, which rewrites a frame's pixel
 * indices into a target palette and sends transparent source pixels to the index just past the
 * target's colours.
 */
package com.dorderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class PaletteTest {
    /**
     * Keeps the low 8 bits of each int, so 255 is stored as the signed byte -1 and callers can
     * write colour values as 0..255.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void lookupFindsTheNearestOfTheFirstColorCountEntries() {
        // black, red, white, and an exact red-ish match past colorCount
        NearestColorMap map = new NearestColorMap(bytes(0, 255, 255, 250), bytes(0, 0, 255, 10),
                bytes(0, 0, 255, 10), 3);
        // Entry 3 (250,10,10) would match exactly but lies past the count of 3, so the nearest
        // candidate is red at index 1.
        assertEquals(1, map.lookup(250, 10, 10));
        // (200,220,230) is far closer to white (255,255,255) than to red or black, so index 2 is
        // expected.
        assertEquals(2, map.lookup(200, 220, 230));
        assertEquals(0, map.lookup(30, 20, 40));
    }

    @Test
    public void onEqualDistanceTheLowerIndexWins() {
        // (0,4,4) and (8,4,4) are both 4 away from the cell centre (4,4,4).
        assertEquals(0, new NearestColorMap(bytes(8, 0), bytes(4, 4), bytes(4, 4), 2).lookup(3, 3, 3));
        // With the two colours swapped the answer is still 0, so position in the palette breaks
        // the tie, not the colour.
        assertEquals(0, new NearestColorMap(bytes(0, 8), bytes(4, 4), bytes(4, 4), 2).lookup(3, 3, 3));
    }

    @Test
    public void ditherKeepsEveryPixelInsideThePalette() {
        // Source: 256 random colours, index 5 transparent.
        Random random = new Random(3);
        GifFrame frame = new GifFrame();
        frame.width = 30;
        frame.height = 20;
        frame.reds = new byte[256];
        frame.greens = new byte[256];
        frame.blues = new byte[256];
        random.nextBytes(frame.reds);
        random.nextBytes(frame.greens);
        random.nextBytes(frame.blues);
        frame.transparentIndex = 5;
        frame.pixels = new byte[600];
        random.nextBytes(frame.pixels);
        // The copy keeps the original indices, because dither() rewrites frame.pixels in place and
        // the loop below compares each result with its source pixel.
        byte[] source = frame.pixels.clone();
        // Target: a 255-step grey ramp; its transparent index 255 follows the colours.
        byte[] grey = new byte[256];
        for (int i = 0; i < 256; i++) {
            grey[i] = (byte) i;
        }
        // A count of 255 makes indices 0..254 the grey colours, so any index below 255 is a real
        // colour and 255 is left for transparency.
        new ErrorDiffusionDither(grey, grey, grey, source, 255, frame).dither();
        for (int i = 0; i < 600; i++) {
            int index = frame.pixels[i] & 0xFF;
            if ((source[i] & 0xFF) == 5) {
                assertEquals(255, index);
            } else {
                assertTrue("pixel " + i + " -> " + index, index < 255);
            }
        }
    }
}
