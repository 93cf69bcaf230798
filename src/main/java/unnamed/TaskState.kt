/*
 * Four named task states, Ready, NotReady, Done and Failed, carrying no data.
 */
package unnamed

enum class TaskState {
    Ready, NotReady, Done, Failed
}
