/*
 * Collection type that can also present its elements as a Set.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public interface ViewCollection<E> extends Collection<E> {

    Set<E> asSet();
}
