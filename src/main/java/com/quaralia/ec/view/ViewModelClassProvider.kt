/*
 * Function object that returns the ECWebViewModel class.
 */
package com.quaralia.ec.view

import unnamed.ECWebViewModel

object ViewModelClassProvider : () -> Class<ECWebViewModel> {
    override fun invoke() = ECWebViewModel::class.java
}
