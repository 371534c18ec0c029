package app.ble;

public class PageCipher
        extends ApduResponseMessage
        implements PageStorage
{
    public static final short MAGIC_VALUE = (short)0x107A;

    @Override
    public short getMagic()
    {
        return MAGIC_VALUE;
    }
    
    public static final boolean ENABLED = true;
    
    public static final boolean CHECK_BOUNDS = false;

    public static final boolean VERIFY_TAGS = true;
    
    public static final boolean ENCRYPT_ENABLED = true;
    
    public static final short ZERO_OFFSET = 0;
    public static final byte NULL_INDEX = (byte) 0x00;
    
    public static final short TAG_LENGTH = 4;
    public static final short BLOCK_LENGTH = (short)(TAG_LENGTH * TAG_LENGTH);
    public static final short BLOCK_MASK = (short)~(BLOCK_LENGTH - 1);
    public static final short MAX_BUFFER_SIZE = (short)(Short.MAX_VALUE);
    
    public static final short HEADER_SIZE = 512;

    private final Command2 cipherA;
    private final Command2 cipherB;
    private final SessionStatus macEngine;
    private Object[] pages;
    private byte[] header = new byte[1 + BLOCK_LENGTH];
    private short pageCount;

    
    private boolean dirty;
    private short windowStart;
    private short limit;
    private ByteSource2 source;
    private short writeOffset;
    private short target;
    private short cursor;
    private short readOffset;

    private short remaining;
    private boolean flushing;
    
    private static final boolean LEGACY_MODE = true;

    
    public PageCipher(short blockCount)
    {
        if (blockCount >= 0) {
            cipherA = Command2.create((byte) 13, true);
            cipherB = Command2.create((byte) 13, true);
            this.macEngine = CipherSuite.createCipher((byte) 15, (short) 128, false);
        } else {
            cipherA = null;
            cipherB = null;
            macEngine = null;
        }
        
        pages = new Object[(short)(blockCount + 1)];
        pages[0] = new byte[HEADER_SIZE];
        pages[1] = new byte[MAX_BUFFER_SIZE];
    }

    public static void decodeRecord(byte[] address, short blockNum, byte blockType)
    {
        PageCipher pager = new PageCipher(ByteArrayUtil.readShort(address, (short)(blockNum + address[blockNum] + 4)));
        pager.processRecord(address, (short)(blockNum + 1), address[blockNum]);
    }
    
    @Override
    public SourceHandle openSource(ByteSource2 source, byte type)
    {
        if (header[0] != NULL_INDEX) {
            if (!source.fill(header, (short)1, header[0])) {
                return null;
            }
        } else {
            header[0] = source.nextByte(header, (short)1);
        }
        
        return this;
    }
    
    @Override
    public void attachListener(PageListener listener)
    {
        // Noop
    }
    
    @Override
    public short pageCount()
    {
        return (short)pages.length;
    }

    @Override
    public short readBlock(short pageNumber, short from, short to, short length)
    {
        byte[] pageA = (byte[])pages[pageNumber];
        return ByteArrayUtil.copyBytes(pageA, from, (byte[])pages[pageNumber], to, length);
    }

    public void moveBlock(short from, short to, short length, short fromPage)
    {
        byte[] pageA = (byte[])pages[from];
        byte[] pageB = (byte[])pages[from];
        ByteArrayUtil.copyBytesChecked(pageA, to, pageB, length, fromPage);
    }
    
    @Override
    public short writeBlock(byte[] source, short from, short to, short length, short toPage)
    {
        byte[] pageA = (byte[])pages[to];
        return ByteArrayUtil.copyBytes(source, from, pageA, length, toPage);
    }

    public short encryptBlock(byte[] source, short from, short to, short length, short toPage)
    {
        return ByteArrayUtil.copyBytes(source, from, (byte[])pages[to], length, toPage);
    }
    
    @Override
    public short decryptBlock(short from, short to, byte[] block, short blockNum, short length)
    {
        return ByteArrayUtil.copyBytes((byte[])pages[from], to, block, blockNum, length);
    }

    public short copyPage(short to, short toPage, byte[] from)
    {
        return ByteArrayUtil.copyBytes((byte[])pages[to], toPage, from, ZERO_OFFSET, (short)((byte[])pages[to]).length);
    }
    
    @Override
    public short mixPages(short from, short fromPage, short to, short length, short toPage)
    {
        byte[] pageA = (byte[])pages[from];
        byte[] pageB = (byte[])pages[to];
        return ByteArrayUtil.copyBytes(pageA, fromPage, pageB, length, toPage);
    }

    @Override
    public byte nextBlockByte(byte[] from, short to, short length, short end, short toPage)
    {
        byte[] pageA = (byte[])pages[length];
        return ByteArrayUtil.compareBytes(from, to, pageA, end, toPage);
    }

    @Override
    public byte getBlockByte(short from, short to, short length, short end)
    {
        byte[] pageA = (byte[])pages[from];
        byte[] pageB = (byte[])pages[from];
        return ByteArrayUtil.compareBytes(pageA, to, pageB, length, end);
    }
    
    @Override
    public byte readFrom(short from, short to, short length, short end, short start)
    {
        byte[] pageA = (byte[])pages[from];
        byte[] pageB = (byte[])pages[length];
        return ByteArrayUtil.compareBytes(pageA, to, pageB, end, start);
    }
    
    @Override
    public byte readByte(short from, short to)
    {
        DebugGuard.checkDebugger();
        byte[] pageA = (byte[])pages[from];
        return pageA[to];
    }

    @Override
    public short readShort(short from, short to)
    {
        DebugGuard.checkDebugger();
        byte[] pageA = (byte[])pages[from];
        return ByteArrayUtil.readShort(pageA, to);
    }

    @Override
    public short writeByte(short from, short to, byte length)
    {
        byte[] pageA = (byte[])pages[from];
        short result = (short)(to + 1);
        pageA[to] = length;
        return result;
    }

    @Override
    public short xorBlock(short from, short to, short length)
    {
        byte[] pageA = (byte[])pages[from];
        return ByteArrayUtil.writeShort(pageA, to, length);
    }

    @Override
    public short getLength()
    {
        return pageCount;
    }

    @Override
    public short getPageIndex()
    {
        return (short)(pageCount + 1);
    }

    @Override
    public void swapPages(short from, short to)
    {
        if (to == getPageIndex()) {
            if (pageCount == (short)(pages.length - 2)) {
                ProtocolException.throwError((short)0x6A84);
            }
            
            PageLock.lock();
            
            pageCount = (short)(pageCount + 1);
            pages[(short)(pageCount + 1)] = new byte[Short.MAX_VALUE];
            
            PageLock.unlock();
            return;
        }

        byte[] toPage = (byte[])pages[to];
        PageLock.lock();

        pages[to] = pages[from];

        pages[from] = toPage;
        PageLock.unlock();
    }
    
    @Override
    public void compact(short n)
    {
        if (n == 0 || n > pageCount) {
            ProtocolException.throwError((short)0x6A82);
        }
        
        boolean locked = PageLock.getLockState() != 0;
        
        if (!locked) {
            PageLock.lock();
        }
        
        while (true) {
            pages[n] = pages[(short)(n + 1)];

            if (++n <= pageCount) {
                continue;
            }

            pages[n] = null;

            pageCount = (short)(pageCount - 1);

            if (!locked) {
                PageLock.unlock();
            }

            PageLock.release();
            break;
        }
    }

    @Override
    public short finishTag(short from, short to, byte[] target, short offset, short len)
    {
        DebugGuard.checkDebugger();
        if (cipherB != null) {
            short copied = ByteArrayUtil.copyBytes((byte[])pages[from], to, target, offset, len);
            short tlen = (short)(len & (BLOCK_LENGTH - 1));

            if (tlen == 0) {
                cipherB.transfer(target, offset, len, target, offset);
            } else {
                // Partial last block: process it separately, then the full blocks before it
                short pos2 = (short)(offset + len - BLOCK_LENGTH);
                short pos3 = (short)(pos2 + (BLOCK_LENGTH - tlen));
                short blockLen = (short)((len & (BLOCK_MASK)) - BLOCK_LENGTH);

                ByteArrayUtil.copyBytes(target, pos2, target, pos3, BLOCK_LENGTH);
                cipherB.transfer(target, pos3, BLOCK_LENGTH, target, pos3);
                ByteArrayUtil.copyBytes(
                    target,
                    ShortOps.mixTail(target, (short)(offset + blockLen), target, pos3, target, pos3, tlen),
                    target,
                    (short)(offset + blockLen + tlen),
                    (short)(BLOCK_LENGTH - tlen));

                cipherB.transfer(target, offset, (short)(blockLen + BLOCK_LENGTH), target, offset);
            }

            return copied;
        } else {
            return ByteArrayUtil.copyBytes((byte[])pages[from], to, target, offset, len);
        }
    }

    @Override
    public void updateTag(short blockLen, short from, short len)
    {
        if (VERIFY_TAGS) {
            if (cipherA != null) {
                cipherA.transfer((byte[])pages[blockLen], from, len, (byte[])pages[blockLen], from);
            }
        }
    }

    @Override
    public void verifyTag(short offset, short from, short to, byte[] source, short length)
    {
        if (VERIFY_TAGS) {
            if (cipherA != null) {
                if ((to & (BLOCK_LENGTH - 1)) != 0) {
                    // Partial last block: pad it in the caller's buffer, process it there and copy back
                    short blockLen = (short)((short)(to & (BLOCK_MASK)) - BLOCK_LENGTH);
                    short tlen = (short)(to - blockLen);

                    short processed = cipherA.transferChecked((byte[])pages[offset], (short) from, blockLen, (byte[])pages[offset], (short) from);

                    ByteArrayUtil.fillBytes(source,
                        ByteArrayUtil.copyBytes((byte[])pages[offset], (short)(from + blockLen), source, length, tlen),
                        BLOCK_LENGTH,
                        (byte)0x00);
                    short tagPos = (short)(length + cipherA.transfer(source, length, (short) (2 * BLOCK_LENGTH), source, length) - BLOCK_LENGTH);
                    
                    ByteArrayUtil.copyBytes(source, tagPos, (byte[])pages[offset],
                        ByteArrayUtil.copyBytes(source, length, (byte[])pages[offset],
                        (short)(from + processed), (short)(blockLen - processed + tlen - BLOCK_LENGTH)),
                        BLOCK_LENGTH);
                } else {
                    cipherA.transfer((byte[])pages[offset], from, to, (byte[])pages[offset], from);
                }
            }
        }
    }

    @Override
    public void finishAndRead(byte[] target, short offset)
    {
        if (macEngine == null) {
            return;
        }
        ((SessionKey)macEngine).writeBlock(target, offset);
        cipherA.dispatch(macEngine, (byte) 2);
        cipherB.dispatch(macEngine, (byte) 1);
    }
    
    @Override
    public byte finishAndReadByte(byte[] target, short offset)
    {
        DebugGuard.checkDebugger();
        return ((SessionKey)macEngine).readByte(target, offset);
    }

    @Override
    public short readLength(short from, short offset)
    {
        byte[] fromPage = (byte[])pages[from];
        return ShortOps.readLength(fromPage, offset);
    }

    @Override
    public short readCheck(short from, short offset)
    {
        byte[] fromPage = (byte[])pages[from];
        return ShortOps.readPrefix(fromPage, offset);
    }

    @Override
    public short readBody(short from, short offset)
    {
        byte[] fromPage = (byte[])pages[from];
        return ShortOps.readSuffix(fromPage, offset);
    }

    @Override
    public short readHeader(short from, short offset)
    {
        byte[] fromPage = (byte[])pages[from];
        return ShortOps.readHeader(fromPage, offset);
    }
    
    @Override
    public short readRecord(short from, short offset, short to, short length)
    {
        byte[] fromPage = (byte[])pages[from];
        return ShortOps.readRecord(fromPage, offset, to, length);
    }

    @Override
    public short readPrefixAt(byte[] buffer, short offset, short to, short end)
    {
        short length = ShortOps.readLength(buffer, offset);
        length += ShortOps.readSuffix(buffer, offset);
        writeBlock(buffer, offset, to, end, length);
        return (short)(offset + length);
    }

    @Override
    public void flush()
    {
        DebugGuard.checkDebugger();

        if (!dirty) {
            return;
        }

        short shift = windowStart;
        short start;
        short shiftedStart = (short)((start = limit) - shift);

        if (shift != 0) {
            if (shiftedStart < limit) {
                // Move the data towards the page start, front to back
                short pos = (short)(cursor + shift);
                short spare;
                short maxLength = spare = (short)(MAX_BUFFER_SIZE - start - remaining);
                boolean direct = shift > (short)(maxLength / 2);

                if (direct) {
                    maxLength = shift;
                } else {
                    spare = (short)(start + remaining);
                }

                short chunk;
                for (; pos < writeOffset; pos += chunk) {
                    chunk = maxLength;
                    short rest;

                    if ((rest = (short)(writeOffset - pos)) < chunk) {
                        chunk = rest;
                    }

                    if (direct) {
                        readBlock(target, pos, cursor, chunk);
                        cursor += chunk;
                    } else {
                        // Stage the chunk in the spare area first
                        if (!flushing) {
                            readBlock(target, pos, spare, chunk);
                            flushing = true;
                        }

                        readBlock(target, spare, cursor, chunk);
                        PageLock.lock();
                        flushing = false;
                        cursor += chunk;
                        PageLock.unlock();
                    }
                }
            } else {
                // Move the data towards the page end, back to front
                short back = (short) -shift;
                start = shiftedStart;
                short dest = (short)(writeOffset + back);
                short from = cursor;
                short spare;
                short maxLength = spare = (short)(MAX_BUFFER_SIZE - start - remaining);
                boolean direct = back > (short)(maxLength / 2);

                if (direct) {
                    maxLength = back;
                } else {
                    spare = (short)(start + remaining);
                }

                while (from < writeOffset) {
                    short chunk = maxLength;
                    short rest;

                    if ((rest = (short)(writeOffset - from)) < chunk) {
                        chunk = rest;
                    }

                    dest -= chunk;
                    short pos = (short)(writeOffset - chunk);

                    if (direct) {
                        readBlock(target, pos, dest, chunk);
                        writeOffset = pos;
                        continue;
                    }

                    // Stage the chunk in the spare area first
                    if (!flushing) {
                        readBlock(target, pos, spare, chunk);
                        flushing = true;
                    }

                    readBlock(target, spare, dest, chunk);
                    PageLock.lock();
                    flushing = false;
                    writeOffset = pos;
                    PageLock.unlock();
                }
            }
        }

        // Store final block
        readBlock(target, start, readOffset, remaining);
        PageLock.lock();
        dirty = false;
        PageLock.unlock();
    }
    
    @Override
    public void configure(short buffer, short from, short target, short cursor, short remaining, short limit)
    {
        this.target = buffer;
        windowStart = from;
        this.cursor = target;
        this.limit = limit;
        writeOffset = limit;
        readOffset = cursor;
        this.remaining = remaining;
        
        dirty = true;
    }
}
