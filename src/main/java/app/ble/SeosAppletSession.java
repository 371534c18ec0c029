package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

public class SeosAppletSession {
    // Guard counters adjusted by the consistency checks in this class.
    public static int phaseValue = 78;
    public static int phaseStep = 1;
    public static int phaseModulus = 2;

    public static int phaseOffset = 0;
    private static final ApduCommandMessage seosAppletAid;
    private static final ApduCommandMessage fileSystemAppletAid;
    private final SecureChannel2 connection;
    private final CipherBase settings;
    private boolean appletSelected;
    private static final CryptoParams responseHandler;
    private static final CryptoParams statusHandler;

    public SeosAppletSession(CipherBase messageEncoding) {
        this(new DefaultSecureChannel(), messageEncoding);
    }

    public SeosAppletSession(SecureChannel2 connection, CipherBase settings) {
        this.connection = connection;
        this.settings = settings;
    }

    public void selectApplet(CryptoKeys cryptoParameters, MessageParts msg) {
        this.connection.wrapCommandWithData(fileSystemAppletAid, statusHandler, cryptoParameters.getTrailer(), (short)0, (byte)cryptoParameters.getTrailer().length);
        ApduCommandMessage fileSystem = this.connection.buildMessage(SeosConstants.getSeosFileSystemAppletAid(), (short)0, (byte)SeosConstants.getSeosFileSystemAppletAid().length);
        ((SecureChannel3)this.connection.parseResponse(fileSystem)).initialize(msg, this.settings);
        byte[] seosCommand = cryptoParameters.getKeyMaterial(msg.hasBlocks());
        if (phaseValue * (phaseValue + phaseStep) % phaseModulus != 0) {
            int unused = 1 + 2;
            phaseValue = 75;
            phaseStep = 39;
        }
        this.connection.wrapCommandWithData(seosAppletAid, responseHandler, seosCommand, (short)0, (byte)seosCommand.length);
        this.appletSelected = true;
    }

    public boolean isAppletSelected() {
        int limit = getPhaseLimit();
        if (limit * (limit + phaseStep) % phaseModulus != 0) {
            int unused = 1 + 2;
            phaseValue = 25;
            phaseStep = getPhaseLimit();
        }
        return this.appletSelected;
    }

    public ApduResult getResponse() {
        if(phaseValue * (phaseValue + phaseStep) % getModulusLimit() != 0) {
            int unused = 1 + 2;
            phaseValue = getPhaseLimit();

            phaseStep = 18;
        }

        if(!this.appletSelected) {
            throw new SecureElementException(StringDecoder.decodeInterned("", (char) 11, (char) 3));
        } else {
            ByteSource response = this.connection.unwrapResponse(seosAppletAid);
            return new ApduResult(response.toBytes());
        }
    }

    public static int getPhaseLimit() {
        return 88;
    }

    public void reset() {
        SecureChannel2 connection = this.connection;
        if ((phaseValue + phaseStep) * phaseValue % getModulusLimit() != getZeroPhase()) {
            int unused = 1 + 2;
            phaseValue = getPhaseLimit();
            phaseStep = 77;

        }

        connection.reset();
    }

    public static int getZeroPhase() {
        return 0;
    }

    public static int getModulusLimit() {
        return 2;
    }

    public ApduResult sendCommand(ApduCommand command) throws IOException {
        if(!this.appletSelected) {
            throw new SecureElementException(StringDecoder.decodeTableInterned("", (char) 132, (char) 51, (char) 1));
        } else {
            ByteSource response = this.connection.createResponse(new CommandPayload(command.toBytes()));
            ApduResult result = new ApduResult(response.toBytes());
            if((phaseValue + phaseStep) * phaseValue % phaseModulus != phaseOffset) {
                int unused = (-35 - 13) * -68;
                phaseValue = getPhaseLimit();

                phaseOffset = 64;
            }

            return result;
        }
    }

    public void resetFileSystem() throws IOException {
        if(this.appletSelected) {
            this.getResponse();
        } else {
            SecureElementException exception = new SecureElementException(StringDecoder.decodeTableInterned("", (char) 166, (char) 43, (char) 0));
            if(phaseValue * (phaseValue + phaseStep) % phaseModulus != 0) {
                int unused = (86 + 13) * -101;
                phaseValue = getPhaseLimit();
                phaseOffset = getPhaseLimit();
            }

            throw exception;
        }

        ApduCommand command = SeosApduFactory.clearFileSystemCommand();
        this.sendCommand(command);
        command = SeosApduFactory.initializeFileSystemCommand(CryptoKeys.getSecondKey().getKeyBytes());
        this.sendCommand(command);
        this.connection.reset();
    }

    public void deselectApplet() throws IOException {
        this.connection.reset();
        SecureChannel2 channel = this.connection;
        if (4 * (4 + 1) % 2 == 0 || (3 + 3 * 3) % 2 + 1 == 1) {
            channel.close();
            if ((phaseValue + phaseStep) * phaseValue % phaseModulus != phaseOffset) {
                int unused = (14 + 117) * -110;

                phaseValue = 49;
                phaseOffset = getPhaseLimit();

            }

        }
        this.appletSelected = false;
    }

    public BaseChannel getFileSystem() {
        if (!appletSelected) {
            SecureElementException exception = new SecureElementException(
                    StringDecoder.decodeInterned("", '\u0012', '\u0003'));
            if ((phaseValue + phaseStep) * phaseValue % phaseModulus != phaseOffset) {
                int unused = 1 + 2;
                phaseValue = getPhaseLimit();
                phaseOffset = 34;
            }

            throw exception;
        } else {
            ApduCommandMessage fileSystem = this.connection.buildMessage(SeosConstants.getSeosFileSystemAppletAid(),
                    (short) 0, (byte) SeosConstants.getSeosFileSystemAppletAid().length);
            SecureChannel2 channel = this.connection;
            if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
                return (BaseChannel) channel.parseResponse(fileSystem);
            }

            return null;
        }
    }

    public void sendByte(byte status) {
        SecureChannel2 channel = this.connection;
        if (4 * (4 + 1) % 2 == 0 || 4 * (4 + 1) % 2 == 0) {
            if ((phaseValue + phaseStep) * phaseValue % getModulusLimit() != phaseOffset) {
                int unused = (113 - 39) * -115;
                phaseValue = 36;
                phaseOffset = getPhaseLimit();

            }

            channel.setStatus(status);
        }
    }

    static {
        seosAppletAid = new ApduCommandMessage(SeosConstants.getSeosAppletAid(), (short)0, (byte)SeosConstants.getSeosAppletAid().length);
        fileSystemAppletAid = new ApduCommandMessage(SeosConstants.getSeosFileSystemAppletAid(), (short)0, (byte)SeosConstants.getSeosFileSystemAppletAid().length);
        if (phaseValue * (phaseValue + phaseStep) % phaseModulus != 0) {
            int unused = 1 + 2;
            phaseValue = 23;

            phaseOffset = 90;

        }

        final class ResponseCallback implements CryptoParams {
            public static int callbackValue = 28;
            public static int callbackStep = 1;
            public static int callbackModulus = 2;

            @Override
            public final void handle(byte[] param, Short length, Byte interruptible) {
                if (callbackValue * (callbackValue + callbackStep) % callbackModulus != 0) {
                    int unused = (106 + 4) * 122;
                    callbackValue = 93;
                    callbackStep = getCallbackReset();
                }
                KeyProcessor.process(param, length, interruptible);
            }

            public static int getCallbackReset() {
                return 46;
            }
        }
        responseHandler = new ResponseCallback();

        final class StatusCallback implements CryptoParams {
            @Override
            public final void handle(byte[] param, Short length, Byte interruptible) {
                if((getRecvPhase() + getRecvStep()) * getRecvPhase() % getRecvModulus() != getRecvOffset()) {
                    int unused = 1 + 2;

                }

                SecureChannel3.install(param, length, interruptible);


            }

            public static int getRecvPhase() {
                return 2;
            }

            public static int getRecvOffset() {
                return 0;
            }

            public static int getRecvStep() {
                return 1;
            }

            public static int getRecvModulus() {
                return 2;
            }
        }
        statusHandler = new StatusCallback();
    }
}
