package unnamed;

/**
 * Marker type that adds no members to CoroutineJob.
 */
public interface ScopeJob extends CoroutineJob {
}
