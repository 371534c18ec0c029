package app.ble;

public class ByteArrayUtil {
	/**
	 * Copies bytes from one array to another; may also throw {@link BufferAccessException}.
	 * @param src Source data buffer.
	 * @param offs Offset of read data (from buffer beginning).
	 * @param dest Destination buffer.
	 * @param off Offset for data to write(from buffer beginning).
	 * @param n Length of data to copy in bytes.
	 * @return Offset in target buffer after the copied data.
	 * @exception ArrayIndexOutOfBoundsException - if copying would cause access of data outside array bounds
	 * @exception NullPointerException - if either src original or dest original is null
	 */
	public static final short copyBytesChecked(byte[] src, short offs, byte[] dest, short off, short n) throws
			ArrayIndexOutOfBoundsException, NullPointerException, BufferAccessException {
		int from = offs;
		int to = off;

		for (; from < offs + n; from++, to++)
			dest[to] = src[from];

		return (short) (off + n);
	}

	/**
	 * Copies bytes from one array to another.
	 * @exception ArrayIndexOutOfBoundsException - if copying would cause access of data outside array bounds
	 * @exception NullPointerException - if either src original or dest original is null
	 */
	public static final short copyBytes(byte[] src, short offs, byte[] dest, short off, short n) throws
			ArrayIndexOutOfBoundsException, NullPointerException {
		int from = offs;
		int to = off;

		for (; from < offs + n; from++, to++)
			dest[to] = src[from];

		return (short) (off + n);
	}

	public static final short fillBytes(byte[] dest, short off, short n, byte val) throws ArrayIndexOutOfBoundsException, NullPointerException {
		if (n < 0) throw new ArrayIndexOutOfBoundsException();

		for (; n > 0; --n, ++off) {
			dest[off] = val;
		}

		return (short)(off+n);
	}

	public static final byte compareBytes(byte[] L, short offs1, byte[] R, short offs2, short n) throws ArrayIndexOutOfBoundsException, NullPointerException {
		if (n < 0) throw new ArrayIndexOutOfBoundsException();

		for (short i = 0; i < n; i++) {
			if (L[offs1 + i] != R[offs2 + i])
				return (byte) (L[offs1 + i] >= R[offs2 + i] ? 1 : -1);
		}

		return 0;
	}

	public static final short packShort(byte a, byte b) {
		return (short) ((((short) a << 8) + (((short) b) & 0xFF)));
	}

	public static final short readShort(byte[] buff, short offs) throws ArrayIndexOutOfBoundsException, NullPointerException {
		return (short) ((((short) buff[offs] << 8) + (((short) buff[offs + 1]) & 0xFF)));
	}

	public static final short writeShort(byte[] buff, short offs, short val) throws BufferAccessException,
			ArrayIndexOutOfBoundsException, NullPointerException {
		buff[offs] = (byte) (val >> 8);
		buff[offs + 1] = (byte) (val);

		return (short) (offs + 2);
	}
}
