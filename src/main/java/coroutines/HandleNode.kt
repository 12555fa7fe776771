/*
 * Base class for list nodes that belong to a job. Disposing a node removes it from that job, and
 * every node reports itself as active with no list of its own.
 */
package coroutines

internal abstract class HandleNode : LinkedNode(), Disposable, Incomplete {

    /**
     * Must be assigned before dispose or toString is called, or reading it throws.
     */
    lateinit var job: JobBase

    abstract override operator fun invoke(cause: Any?): Any?

    override fun dispose() = job.removeNode(this)

    override val isActive: Boolean get() = true
    override val list: NodeChain? get() = null

    override fun toString(): String =
        ObjectFormats.getClassSimpleName(this) + '@'.plus(ObjectFormats.getHexAddress(this)) + "[job@" + ObjectFormats.getHexAddress(job) + "]"
}
