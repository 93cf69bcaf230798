/*
 * Toggleable that also takes a status and returns a boolean.
 */
package unnamed;

public interface ToggleHandler extends Toggleable {

    boolean onToggle(boolean status);
}
