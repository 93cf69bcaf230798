/*
 * Contract for pages that belong to a mini applet and expose its bridge port.
 */
package com.quaralia.ec

/**
 * A page of a mini applet (miniH5): [port] is the applet's long-lived bridge port. Pages that have
 * one get the mini-applet user agent and route bridge logs under that port.
 */
interface IECApplet {
    val port: String?
}
