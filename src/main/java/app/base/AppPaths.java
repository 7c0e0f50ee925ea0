package app.base;

/** Addresses of the app's web pages. */
public final class AppPaths {
    private AppPaths() {
    }

    /** The privacy policy page. */
    public static final String PRIVACY_POLICY_URL = "https://www.doorbell.example/privacy-policy";
}
