package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriModelLoader implements ModelDataLoader<Uri, InputStream> {
    public final Context context;

    public UriModelLoader(Context context) {
        // Keeps the application context so that the loader holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri uri) {
        return ModelUtils.isValidUri(uri);
    }

    @Override
    public ModelDataLoader.LoadData<InputStream> buildLoadData(Uri uri, int sw, int sh, LoadOptions options) {
        boolean valid = ModelUtils.isValidDimensions(sw, sh) && this.isUnlimitedOption(options);
        if (!valid) {
            return null;
        } else {
            return new ModelDataLoader.LoadData<>(new UriFetcher(uri), UriUtils.getStreamFetcher(this.context, uri));
        }
    }

    public final boolean isUnlimitedOption(LoadOptions opts) {
        // A missing option counts as not unlimited.
        Long limit = opts.get(DataOptions.UNLIMITED);
        return limit != null && limit == -1L;
    }

    /**
     * Builds a new loader on every call and holds nothing to release.
     */
    public static class Factory implements ModelDataLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelDataLoader<Uri, InputStream> build(CompositeLoaderFactory mmf) {
            return new UriModelLoader(this.context);
        }

        @Override
        public void teardown() {
        }
    }
}
