/*
 * A full-screen barcode scanner that reads camera preview frames with ZXing and returns the first
 * accepted code. The camera opens only when two things are true: the camera permission is granted,
 * and the TextureView surface exists. Each preview frame is decoded until one succeeds. The code
 * is then returned under the "com.priribex.CoScannerCamera.barcode" extra with result code 0, and
 * the screen finishes. onStop releases the camera, and onStart reopens it only while the surface
 * callbacks still hold a texture.
 */
package com.priribex;

import static android.Manifest.permission.CAMERA;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.TextView;

import co.priribex.scanner.plugin.R;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;

public class CoScannerCamera extends Activity implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {
    /**
     * Non-null only while a camera is open. The null check in openCamera prevents a second open,
     * and onStop clears the field so the next open starts fresh.
     */
    private Camera camera;
    /**
     * Set and cleared by the surface callbacks; the preview cannot start without it.
     */
    private SurfaceTexture texture;
    private TextView errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));
        ((TextureView) findViewById(R.id.textureView)).setSurfaceTextureListener(this);
        errorMessage = findViewById(R.id.error_message);
        findViewById(R.id.torch_button).setOnClickListener(v -> toggleTorch());
        findViewById(R.id.close_button).setOnClickListener(v -> onBackPressed());
        // Shows the inactive torch icon at start when the torchInActiveId extra is given.
        showTorch(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only CAMERA is ever requested, so only the first result matters. An empty array, as from
        // a cancelled request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            errorMessage.setText("The camera can't be used without permission");
        }
    }

    private void openCamera() {
        if (checkCallingOrSelfPermission(CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {CAMERA}, 1); // API 23+; older ones grant at install
        } else if (camera == null) {
            try {
                camera = Camera.open();
                camera.setPreviewTexture(texture);
                camera.setPreviewCallback(this);
                camera.startPreview();
            } catch (Exception e) {
                errorMessage.setText(e.toString());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the surface is usually not ready yet, and onSurfaceTextureAvailable
        // opens the camera instead. This branch covers coming back after onStop while the surface
        // is still alive.
        if (texture != null) {
            openCamera();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing the camera lets other apps use it. Nulling the field lets a later openCamera
        // open it again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Only the luminance plane is read: the first width*height bytes of the frame, cropped to
        // the full frame and not mirrored.
        Camera.Size size = cam.getParameters().getPreviewSize();
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
        } catch (NotFoundException e) {
            return;
        }
        String code = result.getText();
        // In ISBN mode only EAN-13 codes starting with 978 or 979 are accepted. For example,
        // 9790260000438 passes, while 4006381333931 shows an error and scanning goes on.
        if (getIntent().getBooleanExtra("isISBN", false)
                && !(result.getBarcodeFormat() == BarcodeFormat.EAN_13 && code.matches("97[89].*"))) {
            errorMessage.setText(code + " is not an ISBN");
            return;
        }
        // Detaching the callback stops later frames from producing a second result while the
        // screen finishes.
        cam.setPreviewCallback(null);
        int beepId = getIntent().getIntExtra("beepId", 0);
        // A beepId of 0 means no sound. MediaPlayer.create returns null if the sound cannot be
        // loaded.
        MediaPlayer beep = beepId == 0 ? null : MediaPlayer.create(this, beepId);
        if (beep != null) {
            beep.start();
        }
        setResult(0, new Intent().putExtra("com.priribex.CoScannerCamera.barcode", code));
        finish();
    }

    private void toggleTorch() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // The torch turns on unless the mode is already torch, so a null flash mode counts as
            // off.
            boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            showTorch(on);
        }
    }

    private void showTorch(boolean on) {
        // Icon ids come from intent extras; a missing id (0) leaves the background unchanged.
        int drawable = getIntent().getIntExtra(on ? "torchActiveId" : "torchInActiveId", 0);
        if (drawable != 0) {
            findViewById(R.id.torch_button).setBackgroundResource(drawable);
        }
    }

    // 16: Back's own result (0, no data) would read as a scan.
    @Override
    public void onBackPressed() {
        setResult(16);
        finish();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        texture = surface;
        openCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        texture = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
}
