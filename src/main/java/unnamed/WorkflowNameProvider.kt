package unnamed

import android.net.Uri

/** A page that may belong to a workflow applet: the workflow's name, or null when it belongs to none. */
interface WorkflowNameProvider {
    fun getWorkflowName(): String?

    companion object {
        // Matched exactly, leading dot included and case-sensitive.
        private const val TAG = ".workflow"

        /** A workflow page carries the tag ".workflow" after the workflow's name, in its appId or its url's host. */
        @JvmStatic
        fun of(appId: String?, pageUrl: String?): String? =
            (appId?.takeIf { it.endsWith(TAG) } ?: pageUrl?.let { Uri.parse(it).host }?.takeIf { it.endsWith(TAG) })
                ?.removeSuffix(TAG)?.takeIf { it.isNotEmpty() }
    }
}
