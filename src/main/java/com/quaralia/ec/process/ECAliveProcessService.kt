/*
 * Concrete bindable service that answers the message protocol of ECMessengerService.
 */
package com.quaralia.ec.process

import androidx.annotation.Keep

@Keep
class ECAliveProcessService : ECMessengerService()
