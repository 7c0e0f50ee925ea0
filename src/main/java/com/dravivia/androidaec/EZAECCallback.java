package com.dravivia.androidaec;

/**
 * Callback that EZAECSpeaker holds for its user (setEZAECCallback / getEZAECCallback); the speaker
 * calls nothing on it.
 */
public interface EZAECCallback {
}
