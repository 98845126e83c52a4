/*
 * Asks a list of image header parsers, in order, for an image's orientation or type. It returns
 * the first answer that is not -1 or UNKNOWN, and returns -1 or UNKNOWN when no parser gives one,
 * including when the list is empty. Each public method wraps its source in an OrientationParser or
 * TypeParser callback, so the two run loops do not depend on the kind of source. After every
 * parser the callback returns the source to its start: file descriptors are rewound, streams are
 * reset to a mark and buffers are rewound. An IOException from any parser stops the search and
 * propagates to the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageParserUtils {
    public static int getOrientationFromFile(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelSource, final ArrayPool arrayPool) throws IOException {
        return runOrientationParsers(list, new OrientationParser() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                try {
                    // A fresh buffered stream over the rewound descriptor is opened for each
                    // parser and closed afterwards.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelSource.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getOrientation(inputStream, arrayPool);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                    // Rewinding again after the close leaves the descriptor at its start for the
                    // next parser or for the caller.
                    parcelSource.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientationFromStream(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        // A null stream gives -1 without consulting any parser.
        if (inputStream == null) {
            return -1;
        }
        // Every parser needs reset, so a stream without mark support is wrapped in a buffering
        // stream that uses the pooled arrays.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The mark limit is 5242880 bytes (5 MiB). A parser that reads further may invalidate the
        // mark, and the following reset can then throw.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return runOrientationParsers(list, new OrientationParser() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markedStream, arrayPool);
                } finally {
                    // Reset runs even when the parser throws, so the stream is back at the mark
                    // for the next parser or for the caller.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Stops at the first parser whose answer is not -1. For example, with parsers answering -1, 6
     * and 3, the loop returns 6 and never calls the third parser.
     */
    private static int runOrientationParsers(List<ImageHeaderParser> list, OrientationParser orientationParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationParser.parseOrientation(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Uses the same per-parser reopen and rewind as getOrientationFromFile, but asks each parser
     * for the image type.
     */
    public static ImageHeaderParser.ImageType getTypeFromFile(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelSource, final ArrayPool arrayPool) throws IOException {
        return runTypeParsers(list, new TypeParser() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                try {
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelSource.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(inputStream);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                    parcelSource.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getTypeFromStream(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        // A null stream gives UNKNOWN without consulting any parser.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Same 5242880-byte mark limit as getOrientationFromStream.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return runTypeParsers(list, new TypeParser() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * The same buffer is handed to every parser, rewound after each as the streams are reset.
     */
    public static ImageHeaderParser.ImageType getTypeFromBuffer(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        // A null buffer gives UNKNOWN without consulting any parser.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return runTypeParsers(list, new TypeParser() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    byteBuffer.rewind();
                }
            }
        });
    }

    /**
     * Same first-answer loop as runOrientationParsers, with UNKNOWN as the value meaning no
     * answer.
     */
    private static ImageHeaderParser.ImageType runTypeParsers(List<ImageHeaderParser> list, TypeParser typeParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeParser.parseType(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Lets runOrientationParsers query one parser without knowing where the bytes come from.
     */
    private interface OrientationParser {
        int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface TypeParser {
        ImageHeaderParser.ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
