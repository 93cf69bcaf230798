package unnamed;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * Keeps no state. Loading the class runs the static block once, before the first getInstance.
 */
public class CommonInfoManager {
    public static CommonInfoManager instance;

    static {
        // Called once at class load; only the call's side effects matter
        ServiceLocator.get(ICommonInfoProvider.class).getSecurityParam();
    }

    public static CommonInfoManager getInstance() {
        if (instance == null) {
            synchronized (CommonInfoManager.class) {
                if (instance == null) {
                    instance = new CommonInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the security params on every call; nothing is cached here.
     */
    public SecurityParam getConfig() {
        return ServiceLocator.get(ICommonInfoProvider.class).getSecurityParam();
    }
}
