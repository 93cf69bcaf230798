/*
 * One shared code for page-script permission requests, apart from PermissionHelper's codes.
 */
package unnamed

/** Request codes of the permission requests made for page scripts. */
object PermissionRequestCodes {
    const val DEFAULT = 0x1200
}
