/*
 * Tests the app's Glide model loaders, data fetchers, byte resource, buffer rewinder and cache
 * keys under Robolectric. HttpUriLoader is checked for the schemes it accepts, for the key and
 * data of what it builds, and for how the Registry composes it with a GlideUrl loader. UriLoader's
 * factories are checked against a real temporary file read through the ContentResolver. The load
 * helper turns the callback-based fetchers into a plain return value.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;

import app.buffer.ByteArrayData;
import app.buffer.ByteBufferRewinder;
import app.key.EmptySignature;
import app.key.ObjectKey;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ModelLoadersTest {
    /**
     * An empty Options object passed to every buildLoadData call.
     */
    private final Options options = new Options();

    /**
     * Returns the first item the fetcher delivers; it relies on loadData calling back before it
     * returns, because got.get(0) throws IndexOutOfBoundsException on an empty list, and a
     * reported failure turns into an AssertionError.
     */
    private static <T> T load(DataFetcher<T> fetcher) {
        final List<T> got = new ArrayList<>();
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<T>() {
            public void onDataReady(T data) { got.add(data); }
            public void onLoadFailed(Exception e) { throw new AssertionError(e); }
        });
        return got.get(0);
    }

    @Test
    public void httpAndObjectLoaders() {
        ObjectModelLoader<GlideUrl> urlLoader = ObjectModelLoader.getInstance();
        HttpUriLoader<GlideUrl> http = new HttpUriLoader<>(urlLoader);
        assertTrue(http.handles(Uri.parse("http://a.example/x")));
        assertTrue(http.handles(Uri.parse("https://a.example/x")));
        // Scheme matching is case-sensitive: an upper-case HTTP scheme is not handled, and neither
        // is a path with no scheme.
        assertFalse(http.handles(Uri.parse("HTTP://a.example/x")));
        assertFalse(http.handles(Uri.parse("/no/scheme")));

        // The built LoadData is keyed by an ObjectKey of the GlideUrl made from the same string,
        // and its fetcher hands that GlideUrl back as data, reported as DataSource.LOCAL.
        ModelLoader.LoadData<GlideUrl> data = http.buildLoadData(Uri.parse("https://a.example/x?q=1"), 10, 10, options);
        GlideUrl url = new GlideUrl("https://a.example/x?q=1");
        assertEquals(new ObjectKey(url), data.sourceKey);
        assertEquals(url, load(data.fetcher));
        assertEquals(GlideUrl.class, data.fetcher.getDataClass());
        assertEquals(DataSource.LOCAL, data.fetcher.getDataSource());

        assertTrue(urlLoader.handles(url));
        // With a GlideUrl-to-InputStream loader registered, the registry builds the Uri loader on
        // top of it, so the resulting source key is the GlideUrl itself, as HttpGlideUrlLoader
        // keys by its model, not an ObjectKey.
        Registry registry = new Registry().append(GlideUrl.class, InputStream.class, new HttpGlideUrlLoader.Factory())
                .append(Uri.class, InputStream.class, new HttpUriLoader.Factory());
        ModelLoader<Uri, ?> built = registry.getModelLoaders(Uri.parse("https://a.example/x?q=1")).get(0);
        assertEquals(url, built.buildLoadData(Uri.parse("https://a.example/x?q=1"), 1, 1, options).sourceKey);
        // The factory ignores the MultiModelLoaderFactory it is given, so build(null) works and
        // returns the shared singleton.
        assertSame(ObjectModelLoader.getInstance(), ObjectModelLoader.Factory.getInstance().build(null));
    }

    @Test
    public void uriLoadersServeLocalSchemes() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File file = File.createTempFile("data", ".txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.fromFile(file);

        ModelLoader<Uri, InputStream> streams = new UriLoader.InputStreamFactory(resolver).build(null);
        assertTrue(streams.handles(uri));
        assertTrue(streams.handles(Uri.parse("content://a/x")) && streams.handles(Uri.parse("android.resource://a/1")));
        assertFalse(streams.handles(Uri.parse("https://a/x")));
        // As with http, an upper-case FILE scheme is rejected.
        assertFalse(streams.handles(Uri.parse("FILE:///x")));
        ModelLoader.LoadData<InputStream> data = streams.buildLoadData(uri, 1, 1, options);
        assertEquals(new ObjectKey(uri), data.sourceKey);
        assertEquals("hello", new Scanner(load(data.fetcher)).next());
        // cleanup is the fetcher's release step, called after the stream has been read.
        data.fetcher.cleanup();

        // The other two factories are checked only for the data class their fetchers declare;
        // nothing is loaded from them.
        assertEquals(ParcelFileDescriptor.class, new UriLoader.ParcelFileDescriptorFactory(resolver).build(null)
                .buildLoadData(uri, 1, 1, options).fetcher.getDataClass());
        assertEquals(AssetFileDescriptor.class, new UriLoader.AssetFileDescriptorFactory(resolver).build(null)
                .buildLoadData(uri, 1, 1, options).fetcher.getDataClass());
    }

    @Test
    public void byteResourceAndBufferRewinder() throws Exception {
        byte[] bytes = {1, 2, 3};
        ByteArrayData resource = new ByteArrayData(bytes);
        assertEquals(3, resource.getSize());
        assertSame(bytes, resource.get());
        assertEquals(byte[].class, resource.getResourceClass());

        // The position is moved to 2 so the rewind has something to undo; rewindAndGet must return
        // the buffer at position 0.
        ByteBuffer buffer = (ByteBuffer) ByteBuffer.wrap(bytes).position(2);
        ByteBufferRewinder.Factory factory = new ByteBufferRewinder.Factory();
        assertEquals(ByteBuffer.class, factory.getDataClass());
        assertEquals(0, factory.build(buffer).rewindAndGet().position());
    }

    @Test
    public void signatureKeys() throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // EmptySignature adds no bytes, so the digest equals that of empty input.
        EmptySignature.getInstance().updateDiskCacheKey(md);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), md.digest());

        // The digest() call above reset md, so this digest covers only ObjectKey(42)'s bytes,
        // which equal the UTF-8 text "42".
        new ObjectKey(42).updateDiskCacheKey(md);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("42".getBytes(StandardCharsets.UTF_8)), md.digest());
        assertEquals(new ObjectKey("a"), new ObjectKey("a"));
        assertEquals("a".hashCode(), new ObjectKey("a").hashCode());
        assertNotEquals(new ObjectKey("a"), new ObjectKey("b"));
        // Equality depends on the key type as well as the wrapped value, so a key holding "42" is
        // not equal to the bare Integer 42.
        assertNotEquals(new ObjectKey("42"), 42);
    }
}
