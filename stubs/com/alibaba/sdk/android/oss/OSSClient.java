// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): OSSClient, only the
// calls the app makes. Whatever the endpoint, requests go to the stand-in cloud server's object store at the address
// ServerConfig holds (PUT/GET /oss/<bucket>/<key>), signed with the STS credentials it issued.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.config.ServerConfig;

/** A client of the object store; the endpoint only names the region the app asked for. */
public class OSSClient {
    private final OSSCredentialProvider credentialProvider;

    /**
     * The context is ignored here. The real client uses it for its network setup, and it sends
     * each request to the host named by the endpoint.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    /** Uploads the request's file; blocks until the store has answered. */
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        try {
            byte[] body = Files.readAllBytes(Paths.get(request.getUploadFilePath()));
            HttpURLConnection connection = open("PUT", request.getBucketName(), request.getObjectKey());
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            try (OutputStream out = connection.getOutputStream()) {
                for (int sent = 0; sent < body.length; ) {
                    int n = Math.min(8192, body.length - sent);
                    out.write(body, sent, n);
                    sent += n;
                    if (progress != null) progress.onProgress(request, sent, body.length);
                }
            }
            check(connection);
            return new PutObjectResult();
        } catch (IOException e) {
            throw new ClientException(e);
        }
    }

    /** The threads asynchronous requests run on. */
    private static final ExecutorService TASKS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "oss-task");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Downloads the request's object on another thread. The callback gets the result while the connection is open:
     * it reads the bytes from getObjectContent (the request's progress listener is told as they are read). Nothing is
     * told after the task was cancelled, and a cancelled task's content reads fail.
     */
    public OSSAsyncTask<GetObjectResult> asyncGetObject(GetObjectRequest request,
                                                        OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        AtomicReference<OSSAsyncTask<GetObjectResult>> task = new AtomicReference<>();
        synchronized (task) {
            task.set(new OSSAsyncTask<>(TASKS.submit(() -> {
                synchronized (task) {
                    // waits until the task is known, so that a cancel is seen
                }
                HttpURLConnection connection = null;
                try {
                    connection = open("GET", request.getBucketName(), request.getObjectKey());
                    check(connection);
                    long total = connection.getContentLengthLong();
                    OSSProgressCallback<GetObjectRequest> progress = request.getProgressListener();
                    InputStream content = new FilterInputStream(connection.getInputStream()) {
                        private long read;

                        @Override
                        public int read() throws IOException {
                            if (task.get().isCanceled()) throw new IOException("cancelled");
                            int b = super.read();
                            if (b >= 0) told(1);
                            return b;
                        }

                        @Override
                        public int read(byte[] buffer, int off, int len) throws IOException {
                            if (task.get().isCanceled()) throw new IOException("cancelled");
                            int n = super.read(buffer, off, len);
                            if (n > 0) told(n);
                            return n;
                        }

                        private void told(int n) {
                            read += n;
                            if (progress != null) progress.onProgress(request, read, total);
                        }
                    };
                    if (!task.get().isCanceled()) callback.onSuccess(request, new GetObjectResult(content));
                } catch (IOException e) {
                    if (!task.get().isCanceled()) callback.onFailure(request, new ClientException(e), null);
                } catch (ServiceException e) {
                    if (!task.get().isCanceled()) callback.onFailure(request, null, e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
            })));
        }
        return task.get();
    }

    private HttpURLConnection open(String method, String bucket, String key) throws IOException {
        String path = "/" + bucket + "/" + key;
        try {
            URI uri = new URI("http", null, ServerConfig.Companion.getAddress(), ServerConfig.Companion.getPort(), "/oss" + path, null, null);
            HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
            OSSFederationToken token = credentialProvider.getFederationToken();
            connection.setRequestMethod(method);
            connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            // The signed text is only the method and the path. The real OSS signature also covers
            // the Content-MD5, Content-Type and Date headers and the x-oss headers, and the real
            // client sends a Date header with each request.
            connection.setRequestProperty("Authorization", "OSS " + token.getTempAK() + ":" + sign(token.getTempSK(), method + "\n" + path));
            return connection;
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void check(HttpURLConnection connection) throws IOException, ServiceException {
        int status = connection.getResponseCode();
        if (status != 200) {
            InputStream error = connection.getErrorStream();
            String message = error == null ? "" : new String(error.readAllBytes(), StandardCharsets.UTF_8);
            throw new ServiceException(status, message, connection.getURL().getHost());
        }
    }

    private static String sign(String secret, String text) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
