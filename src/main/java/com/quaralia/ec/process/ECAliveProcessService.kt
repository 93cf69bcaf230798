package com.quaralia.ec.process

import unnamed.Keep

/**
 * Concrete binding point; all message handling comes from ECMessengerService.
 */
@Keep
class ECAliveProcessService : ECMessengerService()
