/*
 * Drives one camera through its life. openCamera picks the back camera and sets the preview size
 * and display rotation, getLayoutParams sizes the preview view from that size, startPreview
 * attaches a SurfaceTexture, setPreviewCallback delivers frames, and closeCamera releases the
 * camera. startPreview, setPreviewCallback, autoFocus and closeCamera do nothing while no camera
 * is open, and getLayoutParams needs the size set by a successful openCamera.
 */
package com.megvii.faceidiol.sdk.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The back camera through android.hardware.Camera. cameraWidth and cameraHeight are the preview
 * size in sensor orientation (width the long side), so a portrait screen swaps them.
 */
public class ICamera {
    private Camera mCamera;
    public int cameraWidth;
    public int cameraHeight;
    /**
     * Starts at 0 and stays there when no back camera is found, so Camera.open(0) then opens the
     * camera with id 0; getCameraAngle reads this field too.
     */
    private int cameraId = 0;
    private final boolean portrait;

    public ICamera(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Opens the first back camera with the largest preview size up to 1920 wide. Returns null when
     * no camera can be opened.
     */
    public Camera openCamera(Activity activity) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop stops at the first back-facing camera.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            mCamera = Camera.open(cameraId);
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            for (Camera.Size size : sizes) {
                // Only sizes up to 1920 wide qualify, and among them the largest pixel area wins.
                // Example: of 1920x1080, 1280x720 and 2560x1440, the 2560 one is skipped and
                // 1920x1080 wins.
                if (size.width <= 1920 && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
            // When every supported size is wider than 1920, the camera's current preview size is
            // kept.
            if (best == null) {
                best = params.getPreviewSize();
            }
            cameraWidth = best.width;
            cameraHeight = best.height;
            params.setPreviewSize(cameraWidth, cameraHeight);
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(getCameraAngle(activity));
            return mCamera;
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
            return null;
        }
    }

    /**
     * The preview fills the screen's short side and keeps the camera's aspect ratio, centred.
     */
    public RelativeLayout.LayoutParams getLayoutParams(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params;
        // In portrait the width matches the screen and the height is width times the long-to-short
        // ratio. Example: a 1080-wide screen with a 1920x1080 preview gives 1080x1920.
        if (portrait) {
            int width = metrics.widthPixels;
            params = new RelativeLayout.LayoutParams(width, width * cameraWidth / cameraHeight);
        } else {
            // In landscape the height matches the screen and the width scales the same way; a
            // screen 1080 tall gives 1920x1080.
            int height = metrics.heightPixels;
            params = new RelativeLayout.LayoutParams(height * cameraWidth / cameraHeight, height);
        }
        // Centring keeps the preview in the middle whether it is larger or smaller than its
        // parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    public void startPreview(SurfaceTexture surfaceTexture) {
        if (mCamera == null) {
            return;
        }
        try {
            // The texture must be attached before startPreview; a failure is printed and the
            // preview stays off.
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void closeCamera() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared before stopping, so no frame reaches it after release; nulling
        // mCamera makes a second close return early.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void autoFocus() {
        try {
            if (mCamera != null) {
                // With a null callback, focus is requested but its result is not reported.
                mCamera.autoFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Degrees the sensor image must turn clockwise to stand upright on the current display.
     */
    public int getCameraAngle(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Maps the display rotation constant to degrees; ROTATION_0 stays 0.
        if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        }
        // Adding 360 keeps the value non-negative before the modulus. Example: a sensor mounted at
        // 90 gives 90 at rotation 0 and 0 at rotation 90.
        return (info.orientation - degrees + 360) % 360;
    }
}
