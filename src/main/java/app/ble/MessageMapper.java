package app.ble;

import org.jetbrains.annotations.NotNull;

public interface MessageMapper {
	/**
	 * Maps input messages to output messages.
	 * @param inputMessages input messages to be mapped.
	 * @return iterable containing the mapped messages.
	 */
	@NotNull
	Iterable<Message> mapMessages(@NotNull Iterable<? extends Message> inputMessages);
}
