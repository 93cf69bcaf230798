// Stand-ins for the types of the unidentified library whose copies are in unnamed/ (DataSourceFactory,
// ErrorReporter, GridRegionProvider, IntRange, ListenerHolder, NodeContainer, ResolvedNode,
// SubscribeRunnable, ThreadSafeRecordAdapter, ToggleHandler, Transformer): no served library and no
// project file holds them. Only what those copies call is declared.
package unnamed

import android.content.Context
import android.graphics.Region
import android.os.Handler

interface ConfigValue
interface ConfigEvent
interface LogEvent
interface ListenerCallback
interface EventHandler
interface Toggleable

interface RegionProvider {
    fun createRegions(totalSize: Int, childSize: Int, margin: Int, count: Int): Array<Region>
}

interface ItemList {
    fun size(): Int
    fun getItem(position: Int): Any
}

interface Node
interface NodeFactory {
    fun resolve(node: Node): Node
}
open class NodeBase(flag: Boolean, factory: NodeFactory)

interface NodeVisitor
abstract class Node2 {
    abstract fun accept(visitor: NodeVisitor)
    open fun copyFrom(from: Node2, unique: HashMap<Node2, Node2>) {}
}
interface ChildContainer {
    fun addChild(node: Node2)
    fun clear()
}

/** The bus's dispatcher is named here, as unnamed.Dispatcher is the app's startup interface. */
class EventBusCore(@JvmField val dispatcher: Dispatcher) {
    interface Dispatcher {
        fun dispatch(task: DispatchTask, target: SubscriberTarget)
    }
    class DispatchTask(dispatcher: Dispatcher, sticky: Boolean)
}
interface SubscriberTarget

abstract class RecordAdapterBase(context: Context, name: String, handler: Handler) {
    abstract fun getMaxValue(): Long
    abstract fun getMinValue(): Long
    abstract fun getLabelOf(obj: Any?): String
    abstract fun getPriorityOf(obj: Any?): Int
    abstract fun getTimestampOf(obj: Any?): Long
    abstract fun setTimestampOf(obj: Any?, time: Long)
}
class RecordItem {
    var label: String = ""
    @JvmField var priority: Int = 0
    @JvmField var timestamp: Long = 0L
}
/** The adapter's bounds; the library's values are not known, so these are the widest. */
object RecordConstants {
    const val MAX_VALUE: Long = Long.MAX_VALUE
    const val MIN_VALUE: Long = Long.MIN_VALUE
}
