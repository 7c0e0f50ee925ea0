/*
 * Receives the OSS client's progress reports for a cover download request, and holds the
 * HistoricalCoverDownloadThread it was made for.
 */
package com.dravivia.doorbell.activity;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;

class HistoricalCoverProgressListener implements OSSProgressCallback<GetObjectRequest> {
    final HistoricalCoverDownloadThread thread;

    HistoricalCoverProgressListener(HistoricalCoverDownloadThread thread) {
        this.thread = thread;
    }

    @Override
    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {

    }
}
