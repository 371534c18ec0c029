package app.ble;

import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Follows a key's readback URL: tells the server which key is on the device, runs the Seos commands the server
 * answers with against the applet and sends their responses back, until the server has nothing more to run.
 */
public class ReadbackSender {

    private final SeosSecureElement secureElement;

    private final String externalId;

    private final String keyIdentifier;

    private final HttpClient client = new RequestConfig();

    public ReadbackSender(SeosSecureElement secureElement, String externalId, String keyIdentifier) {
        this.secureElement = secureElement;
        this.externalId = externalId;
        this.keyIdentifier = keyIdentifier;
    }

    public void send(String readbackUrl) throws TransportException {
        Gson gson = new Gson();
        JsonObject key = new JsonObject();
        key.addProperty("externalId", externalId);
        key.addProperty("keyIdentifier", keyIdentifier);

        HttpResponse response = client.send(readbackUrl, key.toString(), HttpClient.Method.POST);
        while (response.isSuccessful() && response.hasBody()) {
            SeosCommand command = gson.fromJson(response.getBody(), SeosCommand.class);
            ApduResponse apduResponse = secureElement.executeOfflineScript(CommandList.fromHexStrings(command.getSnmpApdus()));
            SeosAcknowledgement acknowledgement = new SeosAcknowledgement()
                    .withCommandStatus(CommandStatus.OK)
                    .withResponseApdus(apduResponse.getResponseApdus());
            response = client.send(readbackUrl, gson.toJson(acknowledgement), HttpClient.Method.POST);
        }
        if (!response.isSuccessful()) {
            throw new TransportException("HTTP " + response.getStatusCode() + " from " + readbackUrl, null);
        }
    }
}
