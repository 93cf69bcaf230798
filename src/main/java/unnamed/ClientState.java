/*
 * Holds a context and an enabled flag; setEnabledAndGet stores the flag and returns it.
 */
package unnamed;

import android.content.Context;

public class ClientState {
    public Context context;
    public boolean enabled;

    public static boolean setEnabledAndGet(ClientState state, boolean e) {
        state.enabled = e;
        return e;
    }
}
