package unnamed

/** A page runner of an applet's web fragment. */
interface IEJSAppletPlugin : IEJSPlugin, IAppletPlugin
