/*
 * Holds an HTTP status code and response body. Success is judged from the status code alone, by a
 * fixed list of codes.
 */
package app.ble;

public class StatusResponse
{
	private final String body;
	private final int statusCode;

	public StatusResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public String getBody() {
		return this.body;
	}

	public boolean isSuccessful() {
		return isSuccessStatus(this.statusCode);
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * False both for a null body and for an empty string.
	 */
	public boolean hasBody() {
		if (this.body != null && !this.body.isEmpty()) {
			return true;
		}
		return false;
	}

	public static boolean isSuccessStatus(int statusCode) {
		// Only 200, 201, 202 and 204 count as success; for example, 203 and 206 are failures even
		// though they are in the 2xx range.
		if (statusCode != 200 && statusCode != 201 && statusCode != 202 && statusCode != 204) {
			return false;
		}
		return true;
	}
}
