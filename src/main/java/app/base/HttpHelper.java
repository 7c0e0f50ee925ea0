package app.base;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;

import app.config.ServerConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The history screens' REST calls to the cloud server (ServerConfig's address): the URL_ paths take their arguments
 * appended, as "session/.../...", and go through newRequestBuilder, which puts them on the server; getClient sends
 * the saved session with each. Also the folders of the downloaded clips.
 */
public final class HttpHelper {
    private HttpHelper() {
    }

    /** GET + session/file/udid: content.oss_config {ossFromId, endpoint, bucket} of the device's SD-card clips. */
    public static final String PLAYBACK_CONFIG_URL = "/sdcard/playback_config/";
    /** GET + session/yyyyMMdd/sn1,sn2: content [event {deviceSn, deviceName, fileName, length, type, duration, ...}]. */
    public static final String URL_FILE_LIST = "/cloud/file_list/";
    /** GET + session/fileName/eventTime: content, the event. */
    public static final String URL_FILE_INFO = "/cloud/file_info/";
    /** GET + session/yyyyMM/sn1,sn2: content ["yyyyMMdd"], the days with events. */
    public static final String URL_EVENT_DATES = "/cloud/event_dates/";
    /** POST form fileNames=a,b: deletes those events. */
    public static final String URL_DELETE_FILES = "/cloud/delete_files";

    /** Under MediaUtils.getRootDir: the event pictures, and the temporary files (removed when the screen closes). */
    public static final String VIDEO_DIR = "/video/";
    public static final String TEMP_DIR = "/temp/";
    /** The copies of events the user saved: Movies/Doorbell/. */
    public static final String SAVE_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            "Doorbell").getPath() + "/";

    private static OkHttpClient client;

    /** A request builder whose url(path) is a path on the cloud server. */
    public static Request.Builder newRequestBuilder() {
        return new Request.Builder() {
            @NonNull
            @Override
            public Request.Builder url(@NonNull String path) {
                return super.url("http://" + ServerConfig.Companion.getAddress() + ":" + ServerConfig.Companion.getPort() + path);
            }
        };
    }

    /** The one client; each request carries the saved session as header session_id. */
    public static synchronized OkHttpClient getClient(Context ctx) {
        if (client == null) {
            Context app = ctx.getApplicationContext();
            client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("session_id", PrefsUtil.getString(app, "session_id", "")).build()))
                    .build();
        }
        return client;
    }
}
