/*
 * Java contract through which a page reports its applet id.
 */
package unnamed;

/** A page that belongs to an applet; its id names the applet's storage ("<id>_detail"). */
public interface AppletOwner {
    String getAppletId();
}
