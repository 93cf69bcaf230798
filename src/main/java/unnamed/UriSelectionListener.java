package unnamed;

import android.net.Uri;

import java.util.List;

/**
 * Receives the selected URIs and their paths as two separate lists.
 */
public interface  UriSelectionListener 
{
    void onSelected(List<Uri> uris, List<String> paths);
}
