/*
 * Takes all of its behavior from Capacitor's BridgeActivity and adds nothing.
 */
package co.priribex.v3;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
}
