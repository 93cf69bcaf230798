package unnamed;

/**
 * Callback receiving one result; onStart is an optional hook that does nothing by default.
 */
public abstract class ResultCallback<S> 
{
    public abstract void onResult(S result);

    public void onStart() {
    }
}
