/*
 * Concrete keep-alive activity that adds nothing to ECKeepAliveActivity.
 */
package com.quaralia.ec.process

import androidx.annotation.Keep

@Keep
class ECAliveE : ECKeepAliveActivity()
