/*
 * Receives the outcome of a picture selection: a path or a failure.
 */
package com.ralrovia.photoalbum;

/**
 * Result of SelectPictureActivity: the saved picture's path, or a failure.
 */
public interface SelectPictureCallback {
    void complete(String path);

    void fail();
}
