/*
 * Base for nodes that attach to a job. job is set after creation, dispose hands the node to that
 * job, and toString names both.
 */
package unnamed

internal abstract class JobNode : ci4(), fj4, uj4 {
    /**
     * This must be assigned before dispose or toString, or the lateinit access throws.
     */
    lateinit var job: hk4

    /**
     * Always reports active, and d() always returns null.
     */
    override val isActive: Boolean get() = true
    override fun d(): lk4? = null
    override fun dispose() = job.p0(this)

    override fun toString(): String = "${ti4.a(this)}@${ti4.b(this)}[job@${ti4.b(job)}]"
}
