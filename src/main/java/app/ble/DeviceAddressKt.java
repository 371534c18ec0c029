package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceAddressKt {
   @NotNull
   public static final String addressOf(@Nullable  Device device) {
      String address;
      if(device == null || (address = device.address()) == null)
          address = StringDecoder.decodeInterned("?7355<2", '\u008a', '\u0005');
      return address;
   }
}
