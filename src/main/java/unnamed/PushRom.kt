/*
 * Answers each question from RomUtils on every call and caches nothing. A device that passes
 * isAliasResetRom also passes isAliasBindingRom, so the two checks overlap for that maker.
 */
package unnamed

/**
 * How the vendor push service of this device identifies it: by token (Huawei, Honor, vivo, OPPO) or
 * by an alias bound to the device id (Xiaomi, Meizu). Meizu binds the alias to its push id, so a
 * new token there first resets the alias.
 */
object PushRom {
    @JvmStatic fun isFirstTokenRom(): Boolean = RomUtils.isHuawei()
    @JvmStatic fun isSecondTokenRom(): Boolean = RomUtils.isHonor()
    @JvmStatic fun isThirdTokenRom(): Boolean = RomUtils.isVivo()
    @JvmStatic fun isFourthTokenRom(): Boolean = RomUtils.isOppo()
    @JvmStatic fun isAliasBindingRom(): Boolean = RomUtils.isXiaomi() || RomUtils.isMeizu()
    @JvmStatic fun isAliasResetRom(): Boolean = RomUtils.isMeizu()
}
