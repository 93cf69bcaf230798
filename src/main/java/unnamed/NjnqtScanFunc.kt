package unnamed

/** The app's "/func/scan" (its route group wins over the workplatform's): the same scan and open. */
class NjnqtScanFunc : WorkplatformScanFunc()
