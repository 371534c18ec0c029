/*
 * Turns APDU commands and results into short readable text, and falls back to hex when decoding or
 * formatting throws. The four public describe methods wrap the private formatters in try/catch, so
 * a failure returns text with the exception's simple class name instead of propagating.
 * formatCommand builds reference commands from SeosApduFactory and compares headers block by block
 * in a fixed order, returning at the first match. The order matters because matchesHeader ignores
 * the fourth header byte. Helpers parse the command data as TLV or as an object stream to add
 * detail, and the object keeps no mutable state between calls.
 */
package app.ble

import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject
import com.assaabloy.seos.access.domain.SeosTag
import com.assaabloy.seos.access.internal.util.BitOperation
import com.assaabloy.seos.access.util.SeosConstants

import java.io.IOException
import java.util.Arrays

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.slf4j.LoggerFactory

/**
 * Translates APDU commands and responses into short human-readable text for
 * diagnostics. It recognises the standard SEOS commands and falls back to the
 * raw hex of anything it does not recognise.
 */
object ApduFormatter {
    private val log = LoggerFactory.getLogger(ApduFormatter::class.java)

    /**
     * These are fixed arguments for building reference commands. They matter only as far as they
     * shape the reference header, because copyWithoutData drops the reference data before any
     * comparison.
     */
    private const val defaultInstance: Byte = 1
    private val aidList: Array<ByteArray> = emptyArray()
    private val emptyOid = Oid(byteArrayOf())

    /**
     * These are the first data byte values that the GET DATA branch checks. 0x5C skips two leading
     * bytes and 0x4D skips one, so data 5C 02 AB CD is shown as the hex of AB CD.
     */
    private const val tagDataSet = 0x5C
    private const val tagDataRead = 0x4D
    private val emptyData = ByteArray(0)

    /** Parses [bytes] as an APDU and returns a human-readable description. */
    @JvmStatic
    fun describeCommandBytes(bytes: ByteArray): String = try {
        // ApduCommand.parse sits inside the try, so malformed bytes and formatting failures both
        // end in the fallback text below.
        describeCommand(ApduCommand.parse(bytes))
    } catch (e: Exception) {
        HexUtils.toHex(bytes)
        // The fallback combines the exception's simple class name with the full hex of the input,
        // so an undecodable frame still shows up in the output.
        bbbbbd.b041AКККК041AК("", '\u00f3', 'p', '\u0001') + ClassNames.simpleNameOf(e) +
            bbbbbd.b041A041A041A041A041AКК("", '\u00e4', '\u0003') + HexUtils.toHex(bytes) +
            bbbbbd.b041A041A041A041A041AКК("", '\u00e2', '\u0000')
    }

    /** Describes an already-decoded [command]. */
    @JvmStatic
    fun describeCommand(command: ApduCommand): String = try {
        formatCommand(command)
    } catch (e: Exception) {
        command.toHexString()
        // A decoded command that fails to format falls back to its own hex form, prefixed with the
        // exception's class name.
        bbbbbd.b041A041A041A041A041AКК("", 'N', '\u0002') + ClassNames.simpleNameOf(e) +
            bbbbbd.b041AКККК041AК("", '3', '\u0093', '\u0001') + command.toHexString() +
            bbbbbd.b041A041A041A041A041AКК("", '\u00a1', '\u0003')
    }

    /** Parses [bytes] as an APDU result and returns a human-readable description. */
    @JvmStatic
    fun describeResponseBytes(bytes: ByteArray): String = try {
        // Building the ApduResult and formatting it both sit inside the try, so a failure in
        // either returns fallback text.
        describeResponse(ApduResult(bytes))
    } catch (e: Exception) {
        HexUtils.toHex(bytes)
        bbbbbd.b041A041A041A041A041AКК("", '\u00df', '\u0004') + ClassNames.simpleNameOf(e) +
            bbbbbd.b041A041A041A041A041AКК("", '\u00bb', '\u0003') + HexUtils.toHex(bytes) +
            bbbbbd.b041AКККК041AК("", '\u00c0', '\u00f0', '\u0000')
    }

    /** Describes an already-decoded [result]. */
    @JvmStatic
    fun describeResponse(result: ApduResult): String = try {
        formatResponse(result)
    } catch (e: Exception) {
        // Unlike the byte-based variants, this fallback carries only the exception's class name
        // and no response bytes.
        bbbbbd.b041AКККК041AК("", '*', '\u00a3', '\u0001') + ClassNames.simpleNameOf(e) +
            bbbbbd.b041A041A041A041A041AКК("", '\u00d5', '\u0002')
    }

    /**
     * The status word's toString is cut between two markers and trimmed by replace calls, then the
     * status hex and an optional data-length part are appended. If either marker is missing,
     * indexOf returns -1 and substring throws, which describeResponse turns into its fallback
     * text.
     */
    private fun formatResponse(result: ApduResult): String {
        // Only the size of the response data is reported, never its bytes; with no data this part
        // is empty.
        val dataPart = if (result.hasData()) String.format(
            bbbbbd.b041A041A041A041A041AКК("", '\u001c', '\u0002'),
            result.data().size
        ) else ""
        val status = result.status().toString()
        val startIndex = status.indexOf(bbbbbd.b041A041A041A041A041AКК("", '\u00c5', '\u0002'))
        val endIndex = status.indexOf(bbbbbd.b041A041A041A041A041AКК("", '\u00b3', '\u0004'))
        // substring keeps the character at startIndex and stops before endIndex, so the first
        // marker stays in the text and the second is dropped.
        val extracted = status.substring(startIndex, endIndex)
        return extracted.replace(bbbbbd.b041A041A041A041A041AКК("", '\u0004', '\u0002'), "")
            .replace(bbbbbd.b041A041A041A041A041AКК("", 'J', '\u0005'), "").replace(
                bbbbbd.b041A041A041A041A041AКК("", '\u00c4', '\u0001'),
                bbbbbd.b041AКККК041AК("", 'Z', '\u00dc', '\u0003')
            ) + bbbbbd.b041A041A041A041A041AКК("", 'A', '\u0001') + result.status().toHexString() +
            bbbbbd.b041A041A041A041A041AКК("", '\\', '\u0004') + dataPart
    }

    /**
     * generateSequence is lazy and stops when readObject returns null. Reading therefore happens
     * inside joinToString, still within the try, so an IOException at any point yields the fixed
     * text instead of a partial list. Only Oid objects reach the output, as dotted identifiers.
     */
    private fun describeObjects(data: ByteArray): String = try {
        val inputStream = SeosInputStream(data)
        generateSequence { inputStream.readObject() }
            .mapNotNull { seosObject ->
                when (seosObject) {
                    is Oid -> oidToString(seosObject)
                    else -> {
                        // The message for an unexpected object is built but never logged
                        log
                        bbbbbd.b041AКККК041AК("", '`', 'B', '\u0003') + ClassNames.simpleNameOf(seosObject)
                        // Returning null makes mapNotNull drop the object, so non-Oid objects
                        // leave no trace in the joined text.
                        null
                    }
                }
            }
            .joinToString(bbbbbd.b041AКККК041AК("", '\u00a1', '\u008c', '\u0001'))
    } catch (e: IOException) {
        bbbbbd.b041A041A041A041A041AКК("", '\u008c', '\u0000')
    }

    private fun formatCommand(command: ApduCommand): String {
        // The combined case is tested first; otherwise a command that is both chained and
        // secure-messaged would only get the single-flag prefix.
        val prefix = when {
            command.usesSecureMessaging() && command.isChained() -> bbbbbd.b041A041A041A041A041AКК("", ']', '\u0000')
            command.isChained() -> bbbbbd.b041A041A041A041A041AКК("", '\u00f1', '\u0001')
            command.usesSecureMessaging() -> bbbbbd.b041A041A041A041A041AКК("", '\u00b0', '\u0004')
            else -> ""
        }

        // Each run block scopes its own reference command, so names like selectGlobal can be
        // reused. Because run is inline, the return inside it leaves formatCommand itself.
        run {
            // Only the header is compared, so a select with any AID matches here, and the AID is
            // shown as hex.
            if (matchesHeader(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()), command)) {
                return prefix + bbbbbd.b041AКККК041AК("", '\u000c', '\u00e6', '\u0002') + HexUtils.toHex(command.getData())
            }
        }

        run {
            val selectAdf = SeosApduFactory.selectAdfCommand(defaultInstance, aidList)
            if (matchesHeader(selectAdf, command)) {
                return prefix + bbbbbd.b041AКККК041AК("", '\u0005', 'n', '\u0003') + describeObjects(command.getData())
            }
        }

        run {
            val listadf = SeosApduFactory.listAdfCommand(false, false)
            if (matchesHeader(listadf, command)) {
                // This is the fourth header byte, which matchesHeader ignores, so the option bits
                // describe the command but never affect which block matches.
                val p1 = command.getHeader()[3]
                // Bits 0 and 1 select the option text. The value 0x03 takes the first branch, 0x01
                // the second, 0x02 the third, and 0x00 gives an empty option.
                val option = if (BitOperation.isBitSet(p1, 0) &&
                    BitOperation.isBitSet(p1, 1)
                ) {
                    bbbbbd.b041A041A041A041A041AКК("", '\u00e3', '\u0005')
                } else if (BitOperation.isBitSet(p1, 0)) {
                    bbbbbd.b041AКККК041AК("", '\u00b4', '\u00a4', '\u0000')
                } else if (BitOperation.isBitSet(p1, 1)) {
                    bbbbbd.b041AКККК041AК("", '\u008e', 'J', '\u0000')
                } else {
                    ""
                }
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '+', '\u0005') + option
            }
        }

        run {
            // This block is checked before selectGlobalAdfCommand, so if both share their first
            // three header bytes, this one catches both. Its text includes the fourth header byte.
            val selectGlobal = SeosApduFactory.selectGlobalAdfWithResponseCommand(defaultInstance)
            if (matchesHeader(selectGlobal, command)) {
                return String.format(
                    bbbbbd.b041AКККК041AК("", '\u0093', '\u0006', '\u0003'),
                    prefix,
                    command.getHeader()[3]
                )
            }
        }

        run {
            val selectGlobal = SeosApduFactory.selectGlobalAdfCommand()
            if (matchesHeader(selectGlobal, command)) {
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '\u00d7', '\u0000')
            }
        }

        run {
            // Empty data is passed because only the reference header is used for matching.
            val data = ByteArray(0)
            val getChallenge = SeosApduFactory.getChallengeCommand(defaultInstance, data)
            if (matchesHeader(getChallenge, command)) {
                // TAG_FIRST takes precedence over TAG_SECOND when both are present. Unparseable
                // data or neither tag leaves credentialType empty.
                val tlv = parseTlv(command)
                var credentialType = ""
                if (tlv != null) {
                    if (tlv.containsTag(TlvContainer.TAG_FIRST)) {
                        credentialType = bbbbbd.b041A041A041A041A041AКК("", '\u00d1', '\u0005')
                    } else if (tlv.containsTag(TlvContainer.TAG_SECOND)) {
                        credentialType = bbbbbd.b041A041A041A041A041AКК("", '\u0016', '\u0004')
                    }
                }

                return String.format(
                    bbbbbd.b041A041A041A041A041AКК("", '\u00d0', '\u0004'),
                    prefix,
                    credentialType,
                    command.getHeader()[3],
                    HexUtils.toHex(command.getData())
                )
            }
        }

        run {
            val getData = SeosApduFactory.getDataCommand(emptyData)
            if (matchesHeader(getData, command)) {
                // hasData guarantees at least one byte, so reading data[0] below cannot go out of
                // range; other first bytes give an empty object string.
                val objectString = if (hasData(command)) {
                    val data = command.getData()
                    if (data[0].toInt() == tagDataSet) {
                        bbbbbd.b041A041A041A041A041AКК("", '{', '\u0001') + HexUtils.toHex(
                            Arrays.copyOfRange(
                                data,
                                2,
                                data.size
                            )
                        )
                    } else if (data[0].toInt() == tagDataRead) {
                        // For the read tag, only the single tag byte is skipped before the rest is
                        // shown as hex.
                        bbbbbd.b041AКККК041AК("", '\u00ea', '\u009a', '\u0003') + HexUtils.toHex(
                            Arrays.copyOfRange(
                                data,
                                1,
                                data.size
                            )
                        )
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '\u00b1', '\u0001') + objectString
            }
        }

        run {
            val putData = SeosApduFactory.putDataCommand()
            if (matchesHeader(putData, command)) {
                // Only the first object in the data is read. An empty result, from no data or a
                // failed read, means nothing is appended after the base text.
                val objectString = formatSeosObject(command)
                var objectInfo = ""
                if (objectString.isNotEmpty()) {
                    objectInfo = bbbbbd.b041AКККК041AК("", '\u00a4', '\u00e2', '\u0001') + objectString
                }
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '\u00c5', '\u0002') + objectInfo
            }
        }

        run {
            val amrCommand = SeosApduFactory.amrCommand()
            if (matchesHeader(amrCommand, command)) {
                return prefix + bbbbbd.b041AКККК041AК("", 'r', '"', '\u0001') + HexUtils.toHex(command.getData())
            }
        }

        run {
            val removeApp = SeosApduFactory.removeApplicationCommand(emptyOid)
            if (matchesHeader(removeApp, command)) {
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '\u00ac', '\u0001') + describeObjects(command.getData())
            }
        }

        run {
            // getLe may be null, and the length part is added only when a value is present.
            val getResponse = SeosApduFactory.getResponseCommand(StatusWord.BYTES_REMAINING)
            if (matchesHeader(getResponse, command)) {
                var length = ""
                if (command.getLe() != null) {
                    length = String.format(bbbbbd.b041A041A041A041A041AКК("", 't', '\u0002'), command.getLe())
                }
                return prefix + bbbbbd.b041AКККК041AК("", '\u0005', '\u00f5', '\u0001') + length
            }
        }

        run {
            // From here, the activate and deactivate blocks compare all header bytes. The fourth
            // byte must also agree, after adjusting for secure messaging and chaining, so a
            // command that differs only there falls through to later blocks.
            val activate = SeosApduFactory.activateAdfCommand(emptyOid.seosData(), false)
            if (matchesHeaderExact(activate, command)) {
                return prefix + bbbbbd.b041AКККК041AК("", '[', '\u008d', '\u0001') + describeObjects(command.getData())
            }
        }

        run {
            val activateGlobal = SeosApduFactory.activateGlobal()
            if (matchesHeaderExact(activateGlobal, command)) {
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '`', '\u0001')
            }
        }

        run {
            val activateOneTime = SeosApduFactory.activateGlobalOneTime()
            if (matchesHeaderExact(activateOneTime, command)) {
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '7', '\u0003')
            }
        }

        run {
            val deactivate = SeosApduFactory.deactivateAdfCommand(emptyOid.seosData(), false)
            if (matchesHeaderExact(deactivate, command)) {
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '\u00a2', '\u0004') + describeObjects(command.getData())
            }
        }

        run {
            val deactivateGlobal = SeosApduFactory.deactivateGlobalCommand()
            if (matchesHeaderExact(deactivateGlobal, command)) {
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '\u0005', '\u0003')
            }
        }

        run {
            // Parameters are shown only when both tag 0xA0 and TAG_FIRST are present. Each value
            // is cut to its first 16 hex characters, which is 8 bytes. A shorter value makes
            // substring throw, and describeCommand then returns its hex fallback.
            val generalAuthenticate = SeosApduFactory.akeCommand(defaultInstance)
            if (matchesHeader(generalAuthenticate, command)) {
                val tlv = parseTlv(command)
                var params =
                    if (tlv != null && tlv.containsTag(
                            SeosTag(
                                0xA0
                            )
                        ) &&
                        tlv.containsTag(
                            TlvContainer.TAG_FIRST
                        )
                    ) {
                        val ehpcd = tlv.tagValue(
                            SeosTag(0xA0)
                        )
                        val epic = tlv.tagValue(TlvContainer.TAG_FIRST)
                        bbbbbd.b041A041A041A041A041AКК("", 'o', '\u0004') + HexUtils.toHex(ehpcd).substring(0, 16) +
                            bbbbbd.b041A041A041A041A041AКК("", 'N', '\u0001') + HexUtils.toHex(
                            epic
                        ).substring(0, 16) + bbbbbd.b041AКККК041AК("", '\u00d2', '\u00a3', '\u0003')
                    } else {
                        ""
                    }
                // The format arguments are the prefix, the parameter text (possibly empty) and the
                // fourth header byte.
                return String.format(
                    bbbbbd.b041A041A041A041A041AКК("", '>', '\u0000'),
                    prefix,
                    params,
                    command.getHeader()[3]
                )
            }
        }

        run {
            val generalAuthenticate = SeosApduFactory.generalAuthenticateEcc(defaultInstance)
            if (matchesHeader(generalAuthenticate, command)) {
                val tlv = parseTlv(command)
                // TAG_FIRST is preferred over TAG_THIRD. Each value is again cut to 16 hex
                // characters, with the same exception path when it is shorter.
                var params = if (tlv != null) {
                    if (tlv.containsTag(TlvContainer.TAG_FIRST)) {
                        bbbbbd.b041AКККК041AК("", '\u00d5', '\u00e0', '\u0002') + HexUtils.toHex(
                            tlv.tagValue(
                                TlvContainer.TAG_FIRST
                            )
                        ).substring(0, 16) + bbbbbd.b041AКККК041AК("", 'P', '\u0002', '\u0003')
                    } else if (tlv.containsTag(TlvContainer.TAG_THIRD)) {
                        bbbbbd.b041A041A041A041A041AКК("", 'z', '\u0002') +
                            HexUtils.toHex(tlv.tagValue(TlvContainer.TAG_THIRD)).substring(
                                0,
                                16
                            ) + bbbbbd.b041A041A041A041A041AКК("", '\u00cc', '\u0001')
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                return String.format(
                    bbbbbd.b041AКККК041AК("", '\u00f5', '\u00b0', '\u0001'),
                    prefix,
                    params,
                    command.getHeader()[3]
                )
            }
        }

        // If this reference shares its first three header bytes with generalAuthenticateEcc, the
        // earlier block wins, because matching stops at the first hit.
        run {
            val generalAuthenticate = SeosApduFactory.generalAuthenticateEccTerminalMode(
                defaultInstance
            )
            if (matchesHeader(generalAuthenticate, command)) {
                val tlv = parseTlv(command)
                var params = if (tlv != null) {
                    // The whole data hex is compared with a fixed string before any tag is
                    // checked. This check is reached only when the data also parsed as TLV.
                    if (bbbbbd.b041A041A041A041A041AКК("", '\u0002', '\u0003') == HexUtils.toHex(command.getData())) {
                        bbbbbd.b041A041A041A041A041AКК("", '?', '\u0003')
                    } else if (tlv.containsTag(TlvContainer.TAG_FIRST)) {
                        bbbbbd.b041AКККК041AК("", '&', '0', '\u0000') + HexUtils.toHex(
                            tlv.tagValue(
                                TlvContainer.TAG_FIRST
                            )
                        ).substring(0, 16) + bbbbbd.b041A041A041A041A041AКК("", '\u00ce', '\u0005')
                    } else if (tlv.containsTag(TlvContainer.TAG_THIRD)) {
                        bbbbbd.b041AКККК041AК("", '\u00d7', '1', '\u0000') +
                            HexUtils.toHex(tlv.tagValue(TlvContainer.TAG_THIRD)).substring(
                                0,
                                16
                            ) + bbbbbd.b041A041A041A041A041AКК("", '\u00cc', '\u0000')
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                return String.format(
                    bbbbbd.b041AКККК041AК("", '\u001c', 'H', '\u0002'),
                    prefix,
                    params,
                    command.getHeader()[3]
                )
            }
        }

        run {
            // Admin select data is read as an object stream, so only the OIDs it contains appear
            // in the text.
            val adminSelectAdf = SeosApduFactory.adminSelectAdfCommand(aidList)
            if (matchesHeader(adminSelectAdf, command)) {
                return prefix + bbbbbd.b041AКККК041AК("", '\u00ed', 'O', '\u0001') + describeObjects(command.getData())
            }
        }

        run {
            val clear = SeosApduFactory.clearFileSystemCommand()
            if (matchesHeader(clear, command)) {
                return prefix + bbbbbd.b041AКККК041AК("", '\t', '\u0090', '\u0003')
            }
        }

        run {
            // Empty data is passed because only the header takes part in matching, and the actual
            // data is shown as hex.
            val init = SeosApduFactory.initializeFileSystemCommand(ByteArray(0))
            if (matchesHeader(init, command)) {
                return prefix + bbbbbd.b041A041A041A041A041AКК("", '`', '\u0002') + HexUtils.toHex(command.getData())
            }
        }

        // Any command that no block recognises is shown with its prefix and complete hex form.
        return prefix + bbbbbd.b041AКККК041AК("", '\u00a8', '\u00cf', '\u0001') + command.toHexString()
    }

    /**
     * @return the tlv parsed from the command. Null if the command has no data
     * or the data cannot be parsed.
     */
    private fun parseTlv(command: ApduCommand): TlvContainer? {
        // Any parse exception is swallowed, so callers treat malformed data exactly like absent
        // data and show no parameters.
        if (hasData(command)) {
            try {
                return TlvContainer.parse(command.getData())
            } catch (e: Exception) {
            }
        }
        return null
    }

    private fun formatSeosObject(command: ApduCommand): String {
        val seosObject = readSeosObject(command)
        if (seosObject != null) {
            return String.format(
                bbbbbd.b041A041A041A041A041AКК("", '\u00ec', '\u0003'),
                seosObject.seosTag().tag(),
                HexUtils.toHex(seosObject.seosData())
            )
        }
        return ""
    }

    /**
     * Only IOException is caught here; any other exception from the stream propagates up to
     * describeCommand's fallback.
     */
    private fun readSeosObject(command: ApduCommand): SeosObject? {
        if (hasData(command)) {
            try {
                val stream = SeosInputStream(command.getData())
                return stream.readObject()
            } catch (e: IOException) {
            }
        }
        return null
    }

    private fun hasData(command: ApduCommand): Boolean {
        // Both a null array and a zero-length array count as no data.
        return command.getData() != null && command.getData().size != 0
    }

    /**
     * Determines if two commands are matching. The headers match when they are
     * equal or when their first three bytes are equal; the fourth header byte
     * is not compared in the second case, so commands of the same module with
     * a different purpose are accepted too.
     */
    private fun matchesHeader(a: ApduCommand, b: ApduCommand): Boolean {
        // The performed command's secure messaging and chaining flags are applied to the reference
        // copy, so those flags do not by themselves cause a mismatch.
        val a2 = a.copyWithoutData(b.usesSecureMessaging(), b.isChained())
        val a2Header = a2.getHeader()
        val bHeader = b.getHeader()

        // An exact match is tried first, then the first three bytes alone. For example, a
        // reference header 00 A4 04 00 and a command header 00 A4 04 0C differ overall but agree
        // in their first three bytes, so the result is true.
        return if (Arrays.equals(bHeader, a2Header)) {
            true
        } else {
            Arrays.equals(
                byteArrayOf(a2Header[0], a2Header[1], a2Header[2]),
                byteArrayOf(bHeader[0], bHeader[1], bHeader[2])
            )
        }
    }

    /**
     * Returns true if the header of the reference command, adjusted to the
     * secure messaging and chaining of the performed command, equals the
     * header of the performed command. The command data is not compared.
     *
     * @param a method command
     * @param b performed command
     */
    private fun matchesHeaderExact(a: ApduCommand, b: ApduCommand): Boolean {
        // Unlike matchesHeader, there is no three-byte fallback, so the fourth byte must match
        // too.
        val a2 = a.copyWithoutData(b.usesSecureMessaging(), b.isChained())
        val a2Header = a2.getHeader()
        return Arrays.equals(b.getHeader(), a2Header)
    }

    private fun oidToString(oid: Oid): String {
        // The TLV encoding is parsed by Bouncy Castle into an ASN1ObjectIdentifier, whose id is
        // the dotted form such as 1.2.3.
        val encoding = oid.tlvEncode()
        val identifier = ASN1ObjectIdentifier.getInstance(encoding)
        return identifier.id
    }
}
