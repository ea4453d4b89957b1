/*
 * Holds one catalog entry: the name shown in the list, the link opened when it is tapped, and an
 * image link that can only be set.
 */
package photo.video.liedetectorsimulator.aaaaaaaa.model;

public class AppList {

    private String appName;
    private String appUrl;
    private String appImage;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }
}
