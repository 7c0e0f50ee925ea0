package app.base;

import android.os.Environment;

import java.io.File;

import app.config.ServerConfig;

/**
 * Addresses of the app's web pages. They are served by the cloud server that ServerConfig names
 * (read when this class is first used, after the application has applied its settings).
 */
public final class AppPaths {
    private AppPaths() {
    }

    private static final String SERVER = "http://" + ServerConfig.Companion.getAddress() + ":"
            + ServerConfig.Companion.getPort() + "/";

    public static final String PRIVACY_POLICY_URL = SERVER + "privacy_policy.html";
    public static final String USER_AGREEMENT_URL = SERVER + "user_agreement.html";

    /** H5 pages: a page name is appended, then "?" and the query. */
    public static final String H5_BASE_URL = SERVER + "h5/";
    /** The device authorisation page; the query follows directly. */
    public static final String DEVICE_AUTH_URL = H5_BASE_URL + "device_auth?";
    /** The H5 test page; the query follows directly. */
    public static final String h5TestUrl = H5_BASE_URL + "test?";
    /** The cloud-storage plan page (PurchaseServiceH5Activity); the query follows directly. */
    public static final String H5_NEW_URL_THREE = H5_BASE_URL + "cloud_plans?";
    /** What the plan screen shows while the plan page loads: for one device, and for the family plan. */
    public static final String H5_URL = H5_BASE_URL + "cloud_plans_loading";
    public static final String H5_FAMILY_URL = H5_BASE_URL + "cloud_family_plans_loading";

    /** Where the app keeps its images, and where the camera saves the photos taken for the support chat. */
    public static final String imageDir = new File(Environment.getExternalStorageDirectory(), "Doorbell/images").getPath();
    public static final String cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Doorbell").getPath();
    /** Where pictures the user saves (a device's share QR code) and the support chat's camera photos go. */
    public static final String photoDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Doorbell").getPath();

    /**
     * The support chat's OSS bucket and endpoint, and the STS credentials last fetched (fetchOssCredentials), for the
     * chat's bucket or the history's clips; an empty token: none yet.
     */
    public static final String ossBucket = "usw-aiwit-chat";
    public static final String ossEndpoint = "https://oss-us-west-1.aliyuncs.com";
    public static String accessKeyId = "";
    public static String accessKeySecret = "";
    public static String securityToken = "";

    /** The advert page of the two-channel history; the query follows directly. */
    public static final String baseUrl = H5_BASE_URL + "advert?";
    /** Folders under the app's cache directory: the history's cover pictures, and the clips it streams. */
    public static final String coverDir = "/cover/";
    public static final String tempDir = "/temp/";

    /**
     * More folders under the cache dir that the me tab measures and clears with tempDir: downloaded files and media;
     * and the log folder under the files dir.
     */
    public static final String cacheDir = "/cache/";
    public static final String mediaDir = "/media/";
    public static final String logDir = "/log/";

    /**
     * Under the cache dir (WifiUtils.getCachePath): each device's last live-view frame, "<sn>.livehome" ("<sn>2"
     * for a second camera), the "LiveHome" header then a JPEG. The live views write it on leaving; the device list
     * shows it.
     */
    public static final String previewDir = "/preview/";
}
