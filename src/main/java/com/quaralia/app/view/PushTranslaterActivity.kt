/*
 * Inherits all behaviour of WplPushTranslaterActivity unchanged, under this package.
 */
package com.quaralia.app.view

import com.quaralia.workplatform.features.mutualpull.WplPushTranslaterActivity

class PushTranslaterActivity : WplPushTranslaterActivity()
