// Stand-in for the downloader library's configuration holder (outside library)
package common.downloader.base.config;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private AppInfoProvider appInfoProvider;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void setAppInfoProvider(AppInfoProvider provider) {
        appInfoProvider = provider;
    }

    public AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }
}
