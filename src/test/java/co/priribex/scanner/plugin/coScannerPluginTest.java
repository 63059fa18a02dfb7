/*
 * Robolectric tests that drive the coScanner plugin end to end. Each test starts MainActivity,
 * posts a scan call through the Capacitor bridge, and launches CoScannerCamera with the intent the
 * plugin started. It then fakes a ready surface and feeds synthetic preview frames to the shadow
 * camera. pageAnswer returns the scanner's result to MainActivity and reads the JavaScript the
 * bridge sends back to the page.
 */
package co.priribex.scanner.plugin;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.widget.TextView;
import co.priribex.v3.MainActivity;
import com.getcapacitor.MessageHandler;
import com.google.zxing.*;
import com.priribex.CoScannerCamera;
import java.util.concurrent.CountDownLatch;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class coScannerPluginTest {
    private MainActivity app;
    private CoScannerCamera screen;

    @Before
    public void startApp() {
        app = Robolectric.setupActivity(MainActivity.class);
        shadowOf(app.getApplication()).grantPermissions(CAMERA);
    }

    /**
     * The options string is pasted into the bridge message unquoted, so it must be a
     * JavaScript-style object literal.
     */
    private void scan(String options) throws Exception {
        ((MessageHandler) shadowOf(app.getBridge().getWebView()).getJavascriptInterface("androidBridge"))
                .postMessage("{type:message,callbackId:1,pluginId:coScanner,methodName:scan,options:" + options + "}");
        // Queuing a countdown on the bridge's executor and awaiting it ensures the plugin call has
        // run before the started activity is read.
        CountDownLatch latch = new CountDownLatch(1);
        app.getBridge().execute(latch::countDown);
        latch.await();
        // setup runs onStart before any surface exists, so no camera opens there. The surface
        // callback below opens it at 640x480 with the permission granted in startApp.
        screen = Robolectric.buildActivity(CoScannerCamera.class, shadowOf(app).getNextStartedActivityForResult().intent)
                .setup().get();
        ((TextureView) screen.findViewById(R.id.textureView)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
    }

    private Camera camera() {
        return ReflectionHelpers.getField(screen, "camera");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void showBarcode(String code) throws Exception {
        // Encodes the code as one 640-pixel-wide EAN-13 row of bars.
        var row = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 640, 1);
        // Sized as a YUV 4:2:0 frame for 640x480: 460800 bytes. The chroma part stays zero because
        // the scanner reads only luminance.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            // Repeats the row on all 480 lines, with black (0) for bars and white (255) for
            // spaces.
            frame[i] = (byte) (row.get(i % 640, 0) ? 0 : 255);
        }
        shadowOf(camera()).invokePreviewCallback(frame);
    }

    private String pageAnswer() {
        shadowOf(app).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idling the main looper lets the plugin's callback run and post its JavaScript.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getBridge().getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void scanAnswersPage() throws Exception {
        assertNotNull(app.getBridge().getPlugin("coScanner"));
        scan("{message:'Scan it'}");
        assertEquals("Scan it", text(R.id.message));
        TextView torch = screen.findViewById(R.id.torch_button);
        // The first click should switch to torch with the active icon, and the second back to off
        // with the inactive icon.
        for (String mode : new String[] {"torch", "off"}) {
            torch.performClick();
            assertEquals(mode, camera().getParameters().getFlashMode());
            assertEquals(mode.equals("torch") ? R.drawable.torch_active : R.drawable.torch_inactive,
                    shadowOf(torch.getBackground()).getCreatedFromResId());
        }
        showBarcode("4006381333931");
        assertTrue(pageAnswer().contains("{\"success\":true,\"result\":\"4006381333931\"}"));
        // The same code is rejected in ISBN mode because it starts with 400. The screen stays open
        // until the 979 code arrives.
        scan("{isISBN:true}");
        showBarcode("4006381333931");
        assertTrue(text(R.id.error_message).contains("not an ISBN") && !screen.isFinishing());
        showBarcode("9790260000438");
        assertTrue(pageAnswer().contains("9790260000438"));
    }

    @Test
    public void refusedPermissionShowsErrorAndCloseCancels() throws Exception {
        shadowOf(app.getApplication()).denyPermissions(CAMERA);
        scan("{}");
        // -1 is PackageManager.PERMISSION_DENIED, so the camera stays null and the error text
        // appears.
        screen.onRequestPermissionsResult(1, new String[] {CAMERA}, new int[] {-1});
        assertTrue(text(R.id.error_message).contains("can't be used"));
        assertNull(camera());
        screen.findViewById(R.id.close_button).performClick();
        // Close goes through onBackPressed and result code 16, which the page should see as
        // USER_CANCELLED.
        assertTrue(pageAnswer().contains("USER_CANCELLED"));
    }

    @Test
    public void echoHelperReturnsItsArgument() {
        // coScanner's scan is expected to return its argument unchanged, including null.
        assertEquals("978", new coScanner().scan("978"));
        assertNull(new coScanner().scan(null));
    }
}
