package dangjian.sun.brilelix.com.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Holds the camera only between resume and pause, and decodes one preview frame at a time until a
 * QR code reads.
 */
public class ActivtiyZXingTest extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceHolder holder;
    private boolean surfaceReady;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open throws a RuntimeException when no camera can be had; the screen then closes.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            finish();
            return;
        }
        // When resuming, the surface may already exist; otherwise surfaceCreated attaches it
        // later.
        if (surfaceReady) {
            setPreviewDisplay();
        }
        // One-shot callback: each failed frame re-arms it, so decodes never pile up behind the
        // preview.
        camera.setOneShotPreviewCallback(this);
        // Without a surface yet, the preview starts once surfaceCreated hands one over.
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        // Null after a failed open or an earlier pause.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Recorded so a later onResume attaches the display itself.
        surfaceReady = true;
        if (camera != null) {
            setPreviewDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            finish();
        }
    }

    // A preview frame in NV21: its first width*height bytes are the luminance plane.
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The preview size is read at every frame so the luminance source matches the buffer's
        // dimensions.
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String text;
        try {
            // ReaderException covers not-found, checksum and format failures; the callback is
            // re-armed for the next frame.
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            cam.setOneShotPreviewCallback(this);
            return;
        }
        // Frames stop before the result is handled, so no further decode starts.
        cam.setPreviewCallback(null);
        cam.stopPreview();
        onScanQRCodeSuccess(text);
    }

    /**
     * Called once with the decoded text; here it only closes the screen.
     */
    public void onScanQRCodeSuccess(String result) {
        finish();
    }
}
