/*
 * Holds an elliptic-curve private scalar in a KeyValue beside the domain data kept by EcKey. The
 * scalar is filled either from Bouncy Castle parameters or from raw byte blocks, and is rebuilt
 * into ECPrivateKeyParameters once both parts are set.
 */
package app.ble;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

public class EcPrivateKeyEngine extends EcKey implements BlockApplier {
	public KeyValue delegate = new KeyValue();

	public EcPrivateKeyEngine(byte privateKeyId, short curveDef) {
		super(privateKeyId, curveDef);
	}

	public EcPrivateKeyEngine(ECPrivateKeyParameters params) {
		super(params);

		init(params);
	}

	@Override
	public void init(CipherParameters params) {
		delegate.setValue(((ECPrivateKeyParameters) params).getD());
	}

	@Override
	public void apply(byte[] block, short blkOff, short blkLen) throws ApduException {
		delegate.setBytes(block, blkOff, blkLen);
	}

	@Override
	public short applyLength(byte[] scratch, short off) throws ApduException {
		return delegate.getBytes(scratch, off);
	}

	@Override
	public boolean isComplete() {
		if (isDomainInitialized())
			return delegate.isSet();

		return false;
	}

	@Override
	public void reset() {
		super.reset();
		delegate.clear();
	}

	@Override
	public CipherParameters getParameters() {
		// Throws with code 2 while the domain or the scalar is unset, so partial parameters are
		// never built.
		if(!isComplete())
			ApduException.throwWithCode((short) 2);

		return new ECPrivateKeyParameters(delegate.getValue(), getDomainParameters());
	}
}
