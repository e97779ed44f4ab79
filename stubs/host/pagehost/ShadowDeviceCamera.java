/*
 * Stand-in for the camera device: a Robolectric shadow of android.hardware.Camera (installed by
 * robolectric.properties) with a back camera (id 0) and a front camera (id 1). Open fails, as a
 * device's does, while the app lacks the CAMERA permission; takePicture hands the jpeg callback
 * the bytes of the image file that the system property camera.image names (what the lens sees).
 * As a device's camera does, it refuses a focus mode it doesn't list, refuses to take a picture
 * while the preview is stopped, and stops the preview when it takes one.
 * It logs what is done to it, as a device's camera service does.
 */
package pagehost;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    public static final String LENS = "camera.image";

    @RealObject
    private Camera realCamera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        boolean front = cameraId == 1;
        info.facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = front ? 270 : 90;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Log.i("Camera", "open " + cameraId);
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    protected void setParameters(Camera.Parameters params) {
        if (!params.getSupportedFocusModes().contains(params.getFocusMode())) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(params);
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        Log.i("Camera", "startPreview");
    }

    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        Log.i("Camera", "stopPreview");
    }

    @Implementation
    protected void release() {
        super.release();
        Log.i("Camera", "release");
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (!isPreviewing()) throw new RuntimeException("takePicture failed");
        byte[] picture;
        try {
            picture = Files.readAllBytes(Paths.get(System.getProperty(LENS, "")));
        } catch (IOException e) {
            throw new RuntimeException("takePicture failed: the lens sees no image (" + LENS + ")", e);
        }
        super.stopPreview();
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture, realCamera);
    }
}
