/*
 * Returns the given string unchanged, doing no scanning itself.
 */
package co.priribex.scanner.plugin;

public class coScanner {

    public String scan(String value) {
        return value;
    }
}
