package unnamed

/** The security page's own name for [ISecuritySettingView] (SecuritySettingActivity). */
interface SecuritySettingView : ISecuritySettingView
