/*
 * Callbacks for an upload's start, progress, result on completion, error code and message, and
 * cancellation.
 */
package com.Pelrotix.Pelrotix.network;

public interface UploadListener {
    void onStartUpload();
    void onUploadProgress(int progress);
    void onUploadComplete(String result);
    void onUploadError(int errorCode, String errorMessage);
    void onUploadCancel();
}
