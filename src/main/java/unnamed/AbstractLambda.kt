/*
 * Gives a continuation-backed lambda a fixed arity and a toString that uses ReflectionHelper's
 * rendering when it has no completion, and the superclass string otherwise.
 */
package unnamed

abstract class AbstractLambda(override val arity: Int, completion: Continuation<Any?>?) : ContinuationImpl(completion), ArityFunction<Any?> {

    public override fun toString(): String {
        val string: String
        if (completion == null) {
            val suspendLambda = ReflectionHelper.renderLambdaToString(this)
            string = suspendLambda
        } else {
            string = super.toString()
        }
        return string
    }
}
