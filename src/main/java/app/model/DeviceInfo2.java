package app.model;

/** A model in the two-column model picker (DeviceGridAdapter): its name, group, picture, and whether it pairs over Bluetooth (1). */
public class DeviceInfo2 {
    private String name;
    private String groupName;
    private String imagePath;
    private int blueIconFlag;

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getBlueIconFlag() {
        return blueIconFlag;
    }
}
