/*
 * Marker interface that adds no members to KDeclarationContainer; its covariant type parameter
 * appears nowhere else here.
 */
package unnamed

import kotlin.reflect.KDeclarationContainer

interface ValueHolder2<out T> : KDeclarationContainer
