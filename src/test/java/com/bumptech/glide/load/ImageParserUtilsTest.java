/*
 * Checks ImageParserUtils, which asks a list of ImageHeaderParser in turn for an image's type or
 * EXIF orientation from a stream, a ByteBuffer or a file descriptor. Three small byte arrays stand
 * for a JPEG with orientation 6, a PNG without alpha, and text that is no image. Streams are made
 * unmarkable so the utility has to wrap them itself, and one case uses a parser that consumes the
 * buffer to check that the next parser still reads from the start. Files are written to a temp
 * file and opened read-only through a ParcelFileDescriptorRewinder.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageParserUtilsTest {
    /**
     * One DefaultImageHeaderParser, shared by every call that needs a parser list.
     */
    private final List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
    /**
     * Array pool handed to the stream and file calls for their read buffers.
     */
    private final LruArrayPool pool = new LruArrayPool();

    // JPEG start, an APP1 "Exif" segment with one big-endian IFD entry: orientation (0x0112) = 6.
    static final byte[] JPEG = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
            0xFF, 0xD9);
    // PNG signature and IHDR; byte 25 (colour type 2) says no alpha.
    static final byte[] PNG = bytes(0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0, 0);
    /**
     * Starts with neither signature, so every parser answers UNKNOWN and orientation is -1.
     */
    static final byte[] TEXT = "plain text, no image".getBytes();

    /**
     * Casts each int to a byte so values above 0x7F can be written as they are, e.g. 0xFF becomes
     * -1 and 0xD8 becomes -40.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    // A stream that cannot mark, so ImageParserUtils must wrap it.
    private static InputStream unmarkable(byte[] data) {
        return Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(data)));
    }

    @Test
    public void typeAndOrientationFromStreamAndBuffer() throws Exception {
        // Type and orientation each get a fresh stream, since a read consumes the previous one.
        assertEquals(ImageType.JPEG, ImageParserUtils.getTypeFromStream(parsers, unmarkable(JPEG), pool));
        assertEquals(6, ImageParserUtils.getOrientationFromStream(parsers, unmarkable(JPEG), pool));
        assertEquals(ImageType.PNG, ImageParserUtils.getTypeFromStream(parsers, unmarkable(PNG), pool));
        // A PNG has no EXIF orientation, so the result is -1, the same as for the text.
        assertEquals(-1, ImageParserUtils.getOrientationFromStream(parsers, unmarkable(PNG), pool));
        assertEquals(ImageType.UNKNOWN, ImageParserUtils.getTypeFromStream(parsers, unmarkable(TEXT), pool));
        assertEquals(-1, ImageParserUtils.getOrientationFromStream(parsers, unmarkable(TEXT), pool));
        // A null stream gives UNKNOWN rather than an exception.
        assertEquals(ImageType.UNKNOWN, ImageParserUtils.getTypeFromStream(parsers, null, pool));

        assertEquals(ImageType.JPEG, ImageParserUtils.getTypeFromBuffer(parsers, ByteBuffer.wrap(JPEG)));
        assertEquals(ImageType.PNG, ImageParserUtils.getTypeFromBuffer(parsers, ByteBuffer.wrap(PNG)));
        assertEquals(ImageType.UNKNOWN, ImageParserUtils.getTypeFromBuffer(parsers, ByteBuffer.wrap(TEXT)));
        // With no parsers there is no answer, so the result is UNKNOWN even for a valid PNG.
        assertEquals(ImageType.UNKNOWN, ImageParserUtils.getTypeFromBuffer(Collections.<ImageHeaderParser>emptyList(), ByteBuffer.wrap(PNG)));
        // A first parser that reads the buffer and answers UNKNOWN: the next one gets it rewound.
        ImageHeaderParser reader = new ImageHeaderParser() {
            public ImageType getType(InputStream is) { return ImageType.UNKNOWN; }
            // Reading 8 bytes moves the position from 0 to 8; unless the utility rewinds it, the
            // default parser would start inside the PNG header and miss the signature.
            public ImageType getType(ByteBuffer buffer) { buffer.get(new byte[8]); return ImageType.UNKNOWN; }
            public int getOrientation(InputStream is, ArrayPool arrayPool) { return -1; }
            public int getOrientation(ByteBuffer buffer, ArrayPool arrayPool) { return -1; }
        };
        assertEquals(ImageType.PNG, ImageParserUtils.getTypeFromBuffer(
                Arrays.asList(reader, new DefaultImageHeaderParser()), ByteBuffer.wrap(PNG)));
    }

    @Test
    public void typeAndOrientationFromFileDescriptor() throws Exception {
        // Each call gets its own rewinder over a new temp file.
        assertEquals(6, ImageParserUtils.getOrientationFromFile(parsers, rewinder(JPEG), pool));
        assertEquals(ImageType.PNG, ImageParserUtils.getTypeFromFile(parsers, rewinder(PNG), pool));
        assertEquals(-1, ImageParserUtils.getOrientationFromFile(parsers, rewinder(TEXT), pool));
        assertEquals(ImageType.UNKNOWN, ImageParserUtils.getTypeFromFile(parsers, rewinder(TEXT), pool));
    }

    /**
     * Writes the bytes to a temp file and opens it read-only, the form the file overloads take.
     */
    private static ParcelFileDescriptorRewinder rewinder(byte[] data) throws Exception {
        File file = File.createTempFile("image", ".bin");
        Files.write(file.toPath(), data);
        return new ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }
}
