// Stand-in for Point Mobile's device SDK class of this name (not served by any registry).
// The app only declares fields of this type (StaticValues); nothing calls its members.
package device.sdk;

public class ScanManager {
}
