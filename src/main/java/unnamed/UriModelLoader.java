/*
 * Glide model loader that serves media-store video Uris as InputStreams through a video thumbnail
 * fetcher, using the Uri itself as the cache key. buildLoadData returns null, meaning this loader
 * cannot serve the request, unless the requested size is thumbnail-sized and the TARGET_FRAME
 * option equals -1.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriModelLoader implements ModelLoader<Uri, InputStream> {
    public final Context context;

    public UriModelLoader(Context context) {
        // Stores the application context rather than the context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int sw, int sh, Options options) {
        boolean valid = MediaStoreUtil.isThumbnailSize(sw, sh) && this.isUnlimitedOption(options);
        if (!valid) {
            return null;
        } else {
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(this.context, uri));
        }
    }

    public final boolean isUnlimitedOption(Options opts) {
        // A null value counts as not matching; only exactly -1 passes.
        Long limit = opts.get(VideoDecoder.TARGET_FRAME);
        return limit != null && limit == -1L;
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory mmf) {
            // Each build creates a new loader from the factory's context; teardown has nothing to
            // release.
            return new UriModelLoader(this.context);
        }

        @Override
        public void teardown() {
        }
    }
}
