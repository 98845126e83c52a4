package app.model;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ModelLoader} for Uris with "http" or "https" scheme, delegating to a loader for
 * {@link GlideUrl}s.
 *
 * @param <Data> The type of data this loader will return.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * The match is exact and case-sensitive, so "HTTP" or a null scheme is rejected.
     */
    private static final Set<String> SCHEMES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<GlideUrl, Data> delegate;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.delegate = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // The Uri becomes a plain string model, so the delegate alone decides the key and how the
        // data is fetched.
        GlideUrl urlModel = new GlideUrl(uri.toString());
        return delegate.buildLoadData(urlModel, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for loading {@link java.io.InputStream}s from Http {@link android.net.Uri}s.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
            // The delegate is looked up when this loader is built, so a GlideUrl to InputStream
            // loader must already be registered by then.
            return new HttpUriLoader<>(registry.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
