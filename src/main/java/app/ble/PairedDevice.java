/*
 * A Device with a mutable paired flag, which is false until setPaired is called.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

public class PairedDevice extends Device {

    private boolean paired;

    public PairedDevice(String name, String bleAddress) {
        // Device receives the address first and the name second, the reverse of this constructor's
        // order.
        super(bleAddress, name);
    }

    public boolean isPaired() {
        return paired;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

}
