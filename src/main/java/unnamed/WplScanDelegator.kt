package unnamed

/** The workplatform's scan delegator of the EC container: scanning and QR images as in [WebUrlResolver]. */
class WplScanDelegator : ScanDelegator by WebUrlResolver()
