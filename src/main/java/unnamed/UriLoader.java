/*
 * Contract for loading a Uri into a LoadResult. It pairs a stream-only result type with an
 * IOException subtype that carries a response code and a retry flag.
 */
package unnamed;

import com.squareup.picasso.NetworkPolicy;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface UriLoader {



    public static class LoadResult 
    {
        public final Bitmap bitmap;
        public final long contentLength;
        public final boolean fromDisk;
        public final InputStream stream;

        /**
         * Rejects a null stream with IllegalArgumentException. bitmap is always null from this
         * constructor, so getBitmap returns null.
         */
        public LoadResult(InputStream inputStream, boolean fromDisk, long contentLength) 
        {
            if (inputStream != null) {
                this.bitmap = null;
                this.stream = inputStream;
                this.fromDisk = fromDisk;
                this.contentLength = contentLength;
                return;
            }
            throw new IllegalArgumentException("Stream may not be null.");
        }


        @Deprecated
        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public long getContentLength() {
            return this.contentLength;
        }

        public InputStream getStream() {
            return this.stream;
        }
    }

    /**
     * An IOException that also records a response code and whether NetworkPolicy treats the error
     * type as offline-only.
     */
    public static class LoadException extends IOException 
    {


        public final boolean isRetryable;


        public final int responseCode;

        /**
         * isRetryable comes from errorType through NetworkPolicy, not from responseCode.
         */
        public LoadException(String str, int errorType, int responseCode) 
        {
            super(str);
            this.isRetryable = NetworkPolicy.isOfflineOnly(errorType);
            this.responseCode = responseCode;
        }
    }





    public LoadResult load(Uri uri, int responseCode) throws IOException;
}
