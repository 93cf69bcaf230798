/*
 * Single-method callback that receives one boolean through setTouchSpanHit.
 */
package unnamed;

public interface TouchSpanHitListener {
    void setTouchSpanHit(boolean touchHit);
}
