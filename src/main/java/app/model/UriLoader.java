package app.model;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.key.ObjectKey;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads resources from {@link android.net.Uri}s.
 * <p>
 * 根据uri协议分别加载资源的时候用的
 *
 * @param <Data> The type of data that will be loaded from {@link android.net.Uri}s (an
 *               {@link java.io.InputStream},
 *               a {@link android.os.ParcelFileDescriptor},
 *               a {@link android.content.res.AssetFileDescriptor} etc).
 */
public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Only the file, android.resource and content schemes are served. The match is exact and
     * case-sensitive.
     */
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE,
            ContentResolver.SCHEME_CONTENT)));

    private final UriFetcherFactory<Data> fetcherFactory;

    public UriLoader(UriFetcherFactory<Data> fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // The key wraps the whole Uri, and width, height and options are ignored. The data type
        // comes entirely from the fetcher factory.
        return new LoadData<>(new ObjectKey(uri), fetcherFactory.buildFetcher(uri));
    }

    /**
     * 判断协议是否受支持
     *
     * @return Whether the scheme of this Uri matches any of the supported schemes.
     */
    @Override
    public boolean handles(Uri uri) {
        // getScheme returns null for a Uri without a scheme. The set never holds null, so such
        // Uris are rejected, and so is "FILE" in capitals.
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Each factory fills both roles. It builds the loader and, passed in as this, it also builds
     * every fetcher that loader hands out.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            UriFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver resolver;

        public ParcelFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory registry) {
            // The registry is not used, and each call returns a new loader bound to this factory.
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
        }
    }

    public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
            UriFetcherFactory<InputStream> {
        private final ContentResolver resolver;

        public InputStreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            return new StreamLocalUriFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
        }
    }

    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
            UriFetcherFactory<AssetFileDescriptor> {

        private final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory registry) {
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * Given a {@link android.net.Uri}, returns a {@link DataFetcher}
     * capable of fetching the data for the resource.
     *
     * @param <Data> The type of data returned by the {@link DataFetcher}
     *               (an {@link java.io.InputStream},
     *               a {@link android.os.ParcelFileDescriptor},
     *               a {@link android.content.res.AssetFileDescriptor} etc).
     */
    public interface UriFetcherFactory<Data> {

        /**
         * Returns a {@link DataFetcher} for the given {@link android.net.Uri}.
         */
        DataFetcher<Data> buildFetcher(Uri uri);
    }

}
