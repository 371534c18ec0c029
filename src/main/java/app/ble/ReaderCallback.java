package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Callback invoked with a reader and an opening type.
 */
public interface ReaderCallback {

	/**
     * Runs the implemented operation with three parameters.
	 * @param subject Reader for the callback
	 * @param openingType type of opening for the given reader
	 * @param locationDetected additional flag passed with the callback
	 */
	void run(@NotNull Reader subject, @NotNull OpeningType openingType, boolean locationDetected);
}
