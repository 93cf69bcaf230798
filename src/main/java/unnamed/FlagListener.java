/*
 * Callback that reports two boolean flags together when they change.
 */
package unnamed;

public interface FlagListener {
    void onFlagsChanged(boolean firstFlag, boolean secondFlag);
}
