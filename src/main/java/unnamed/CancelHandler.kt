/*
 * Joins the cancel-handler base with the NotCompleted marker, so each subclass is both.
 */
package unnamed

abstract class CancelHandler : CancelHandlerBase(), NotCompleted
