package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GattEventLogger extends BluetoothGattCallback {

    private static final Logger LOG = LoggerFactory.getLogger(GattEventLogger.class);

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Object[] logArgs = {gatt,
                GattErrors.connectionStateToString(newState),
                GattErrors.gattConnectionStatusToMessage(status)};
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        GattErrors.gattStatusToMessage(status);

        throwOnFailure(status, StringDecoder.decode("", '*', '\u0003'));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Object[] logArgs = {gatt,
                characteristic.toString(),
                GattErrors.gattStatusToMessage(status)};

        throwOnFailure(status, StringDecoder.decode("", '\u00d4', '\u0004'));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Object[] logArgs = {gatt,
                HexUtils.toHex(characteristic.getValue()),
                GattErrors.gattStatusToMessage(status)};

        throwOnFailure(status, StringDecoder.decode("", '\u009f', '\u0005'));
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        characteristic.toString();
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Object[] logArgs = {gatt,
                descriptor.toString(),
                GattErrors.gattStatusToMessage(status)};

        throwOnFailure(status, StringDecoder.decodeIndexed("", '\u0019', '\u00b6', '\0'));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Object[] logArgs = {gatt,
                descriptor.toString(),
                GattErrors.gattStatusToMessage(status)};

        throwOnFailure(status, StringDecoder.decode("", '\u00d1', '\u0001'));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        GattErrors.gattStatusToMessage(status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Object[] logArgs = {gatt,
                rssi,
                GattErrors.gattStatusToMessage(status)};
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Object[] logArgs = {gatt,
                mtu,
                GattErrors.gattStatusToMessage(status)};

        throwOnFailure(status, StringDecoder.decodeIndexed("", 'Q', '\u00f2', '\u0002'));
    }

    private void throwOnFailure(int status, String title) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Integer.valueOf(status);
            GattErrors.gattStatusToMessage(status);

            String message = new StringBuilder(StringDecoder.decode("", '\u0088', '\0'))
                    .append(title)
                    .append(StringDecoder.decodeIndexed("", '}', '\u00df', '\u0001'))
                    .append(status)
                    .append(StringDecoder.decodeIndexed("", '\u00f4', '\u0089', '\u0002'))
                    .append(GattErrors.gattStatusToMessage(status))
                    .append(StringDecoder.decodeIndexed("", '4', 'O', '\0'))
                    .toString();

            throw new RecoverableException(message, false);
        }
    }
}
