package unnamed

/** What runs the pages of one EJS web fragment. */
interface IEJSPlugin
