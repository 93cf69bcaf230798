/*
 * A Robolectric shadow that replaces MediaStore.Images.Media.getBitmap in tests: it opens the uri
 * through the given ContentResolver and decodes that stream with BitmapFactory, so a test sees the
 * picture of the content it registered.
 */
package support;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * MediaStore's picture loading as a device does it: the picture the content resolver serves for the
 * address, decoded (Robolectric's own shadow answers a blank 100x100 bitmap). For tests that pick a
 * picture from the album, with native graphics.
 */
@Implements(MediaStore.Images.Media.class)
public class DeviceMediaStore {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // try-with-resources closes the stream even when decoding throws; a stream BitmapFactory
        // cannot decode gives null.
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
