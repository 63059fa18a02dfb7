/*
 * Starts a camera activity to scan a barcode and hands its outcome back to the JavaScript caller.
 * scan puts the call's options and three resource ids into an Intent, then launches the activity
 * through Capacitor. onActivityResult, which the launch names by string, turns the result code
 * into a resolved JSObject.
 */
package co.priribex.scanner.plugin;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.priribex.CoScannerCamera;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "coScanner")
public class coScannerPlugin extends Plugin {
    static final String EXTRA_PREFIX = "com.priribex.CoScannerCamera";

    @PluginMethod
    public void scan(PluginCall call) {
        Intent intent = new Intent(getContext(), CoScannerCamera.class);
        intent.putExtra("isISBN", call.getBoolean("isISBN"));
        /* Provide configurable options like this */
        intent.putExtra("message", call.getString("message"));

        // getIdentifier finds the resource by name in the host app's package at run time, and
        // yields 0 if none exists.
        int beepId = getActivity().getResources().getIdentifier("beep", "raw", getActivity().getPackageName());
        intent.putExtra("beepId", beepId);

        int torchActiveId = getActivity().getResources().getIdentifier("torch_active", "drawable", getActivity().getPackageName());
        intent.putExtra("torchActiveId", torchActiveId);

        int torchInActiveId = getActivity().getResources().getIdentifier("torch_inactive", "drawable", getActivity().getPackageName());
        intent.putExtra("torchInActiveId", torchInActiveId);


        // This string must match the @ActivityCallback method's name, or the result is not routed
        // back to it.
        startActivityForResult(call, intent, "onActivityResult");

    }

    @ActivityCallback
    private void onActivityResult(PluginCall call, ActivityResult result) {
        // Code 16 resolves with success false instead of rejecting, and any code other than 16 or
        // 0 leaves the call unresolved.
        if(result.getResultCode() == 16) {
            JSObject ret = new JSObject();
            ret.put("success", false);
            ret.put("error", "USER_CANCELLED");
            ret.put("message", "User cancelled scan");
            call.resolve(ret);
        } else if(result.getResultCode() == 0) {
            JSObject ret = new JSObject();
            ret.put("success", true);
            /* Extract required data from the intent result */
            ret.put("result", result.getData().getStringExtra(EXTRA_PREFIX + ".barcode"));
            call.resolve(ret);
        }
    }

}
