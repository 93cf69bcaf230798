/*
 * Consumer of non-null values: send delivers one, tryResume attempts a handoff that may yield a
 * ResumeToken, and poll returns Any?.
 */
package unnamed

public interface Channel<in E : Any> {
    fun send(data: E)
    fun tryResume(data: E, token: Node3.Token?): ResumeToken?
    fun poll(): Any?
}
