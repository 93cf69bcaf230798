package com.quaralia.app.view

import com.quaralia.pagerouter.annotation.Route

/** Login by device code: the code another device of the user shows, typed or scanned (DeviceCheckActivity). */
@Route(path = "/activity/logindevicecode")
open class LoginDeviceCodeActivity : DeviceCheckActivity()
