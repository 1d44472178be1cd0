/*
 * A static holder with a private constructor; getScene always returns null.
 */
package com.iflytek.ui.bussness;

/**
 * The business scene that a screen reports (BasePH20Activity.getScene). The app sets none, so
 * the scene is empty.
 */
public final class SceneHelper {
    private SceneHelper() {
    }

    public static String getScene() {
        return null;
    }
}
