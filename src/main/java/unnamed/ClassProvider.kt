/*
 * Declaration container that also exposes its backing Java class.
 */
package unnamed

import kotlin.reflect.KDeclarationContainer

interface ClassProvider : KDeclarationContainer {

    val targetClass: Class<*>
}
