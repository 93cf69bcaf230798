package com.quaralia.ec.process

import unnamed.Keep

/**
 * Concrete subclass with no own behaviour; everything comes from ECKeepAliveActivity.
 */
@Keep
class ECAliveA : ECKeepAliveActivity()
