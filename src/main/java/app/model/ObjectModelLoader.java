/*
 * Lets Glide use any model as its own data: the factory hands out one shared loader, and that
 * loader pairs an ObjectKey built from the model with a fetcher that passes the same model
 * straight to the callback. The loader accepts every model. The fetcher holds nothing to release
 * or stop, and it reports its data as local.
 */
package app.model;

import app.key.ObjectKey;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * A loader whose data is the model itself, handed back unchanged.
 */
public class ObjectModelLoader<Model> implements ModelLoader<Model, Model> {
    /**
     * A single instance with no fields, cast by getInstance to whatever model type each caller
     * asks for.
     */
    private static final ObjectModelLoader<?> instance = new ObjectModelLoader<>();

    @Deprecated
    public ObjectModelLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> ObjectModelLoader<T> getInstance() {
        return (ObjectModelLoader<T>) instance;
    }

    @Override
    public LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new ObjectFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        // Accepts every model without looking at it.
        return true;
    }

    public static class Factory<Model> implements ModelLoaderFactory<Model, Model> {
        private static final Factory<?> instance = new Factory<>();

        @Deprecated
        @SuppressWarnings("PMD.UnnecessaryConstructor")
        public Factory() {
        }

        @SuppressWarnings("unchecked")
        public static <T> Factory<T> getInstance() {
            return (Factory<T>) instance;
        }

        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory registry) {
            return ObjectModelLoader.getInstance();
        }

        @Override
        public void teardown() {
        }
    }

    private static class ObjectFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        ObjectFetcher(Model model) {
            this.model = model;
        }

        @Override
        public Class<Model> getDataClass() {
            // Reports the model's runtime class rather than the declared type parameter, e.g. a
            // String model gives String.class.
            @SuppressWarnings("unchecked")
            Class<Model> modelClazz = (Class<Model>) model.getClass();
            return modelClazz;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Model> callback) {
            // Delivers synchronously on the calling thread and has no failure path.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public DataSource getDataSource() {
            // Reported as LOCAL because nothing is fetched from elsewhere.
            return DataSource.LOCAL;
        }
    }
}
