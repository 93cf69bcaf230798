package unnamed;

import kotlinx.coroutines.DisposableHandle;

/**
 * Marker type that adds no members to DisposableHandle.
 */
public interface ScopeJob extends DisposableHandle {
}
