/*
 * Turns QR data segments into text, with one static method per mode: numeric, alphanumeric, byte,
 * Kanji and GB2312. Each method takes a BitReader positioned at the segment data and a character
 * count, checks that enough bits remain, and appends to a shared StringBuilder, so segments
 * decoded in order build one string. Bad lengths or out-of-range values throw QrFormatException.
 * The byte decoder also keeps the raw bytes and guesses the charset when none is given.
 */
package app.qrdecoder;

import app.qrcommon.BitReader;
import app.qrcommon.EciCharset;
import app.qrcommon.TextEncodings;
import app.qrcore.DecodeHintType;
import app.qrcore.QrFormatException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class DecodedBitStreamParser {

    /**
     * Alphanumeric table of 45 entries. Its first ten entries are the digits, which lets the
     * numeric decoder reuse toAlphanumericChar.
     */
    public static final char[] ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    /**
     * Characters come in pairs of 11 bits holding 45*first+second, plus 6 bits for an odd last
     * character. For example, 779 gives 779/45 = 17 ('H') and 779%45 = 14 ('E').
     */
    public static void decodeAlphanumericSegment(BitReader bits, StringBuilder result, int count, boolean fc1InEffect) throws QrFormatException {
        // Marks where this segment's text begins, so the FNC1 rewrite below only touches what this
        // call appended.
        int start = result.length();

        while(count > 1) {
            if (bits.available() < 11) {
                throw QrFormatException.create();
            }

            int nextTwoCharsBits = bits.readBits(11);
            result.append(toAlphanumericChar(nextTwoCharsBits / 45));
            result.append(toAlphanumericChar(nextTwoCharsBits % 45));
            count -= 2;
        }

        if (count == 1) {
            if (bits.available() < 6) {
                throw QrFormatException.create();
            }

            result.append(toAlphanumericChar(bits.readBits(6)));
        }

        // Under FNC1, "%%" means a literal '%' and a lone '%' means the separator 0x1D. After a
        // deletion the loop steps past the kept '%', so "%%%" becomes '%' followed by the
        // separator.
        if (fc1InEffect) {
            for(int i = start; i < result.length(); ++i) {
                if (result.charAt(i) == '%') {
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
                        result.deleteCharAt(i + 1);
                    } else {
                        result.setCharAt(i, '\u001d');
                    }
                }
            }
        }

    }

    /**
     * Decodes count bytes with, in order of preference: the ECI charset, the CHARACTER_SET hint, a
     * UTF-16 byte order mark, or the guess below. The raw bytes are also added to byteSegments.
     */
    public static void decodeByteSegment(BitReader bits, StringBuilder result, int count, EciCharset currentCharacterSetECI, ArrayList byteSegments, HashMap hints) throws QrFormatException {
        if (8 * count > bits.available()) {
            throw QrFormatException.create();
        }

        byte[] readBytes = new byte[count];

        for(int i = 0; i < count; ++i) {
            readBytes[i] = (byte)bits.readBits(8);
        }

        Charset encoding;
        if (currentCharacterSetECI == null) {
            encoding = TextEncodings.DEFAULT_CHARSET;
            guess: {
                if (hints != null) {
                    DecodeHintType characterSetECIHint = DecodeHintType.CHARACTER_SET;
                    if (hints.containsKey(characterSetECIHint)) {
                        encoding = Charset.forName(hints.get(characterSetECIHint).toString());
                        break guess;
                    }
                }

                // UTF-16 byte order mark in either byte order
                if (count > 2) {
                    byte byte0 = readBytes[0];
                    if (byte0 == -2 && readBytes[1] == -1 || byte0 == -1 && readBytes[1] == -2) {
                        encoding = StandardCharsets.UTF_16;
                        break guess;
                    }
                }

                // Shift_JIS is the starting guess and is kept unless a rule below picks another
                // charset. If the platform lacks Shift_JIS, the value is null and that charset is
                // ruled out from the start.
                encoding = TextEncodings.SHIFT_JIS;
                boolean canBeShiftJIS = encoding != null;
                // EF BB BF is the UTF-8 byte order mark, and it is only tested when there are more
                // than three bytes.
                boolean utf8Bom = count > 3 && readBytes[0] == -17 && readBytes[1] == -69 && readBytes[2] == -65;
                boolean canBeISO88591 = true;
                boolean canBeUTF8 = true;
                int sjisMaxKatakanaWordLength = 0;
                int sjisMaxDoubleBytesWordLength = 0;
                int sjisKatakanaChars = 0;
                int utf8BytesLeft = 0;
                int sjisBytesLeft = 0;
                int utf2BytesChars = 0;
                int utf3BytesChars = 0;
                int utf4BytesChars = 0;
                int isoHighOther = 0;
                int sjisCurDoubleBytesWordLength = 0;
                int sjisCurKatakanaWordLength = 0;

                // A single pass tests all three charsets together and stops early once every one
                // of them is ruled out.
                for(int i = 0; i < count && (canBeISO88591 || canBeShiftJIS || canBeUTF8); ++i) {
                    int value = readBytes[i] & 255;
                    // For UTF-8, a lead byte of 110xxxxx, 1110xxxx or 11110xxx announces one, two
                    // or three continuation bytes that have the high bit set. A stray continuation
                    // byte, a missing one, or a 11111xxx byte rules UTF-8 out.
                    if (canBeUTF8) {
                        if (utf8BytesLeft > 0) {
                            if ((value & 128) == 0) {
                                canBeUTF8 = false;
                            } else {
                                --utf8BytesLeft;
                            }
                        } else if ((value & 128) != 0) {
                            if ((value & 64) == 0) {
                                canBeUTF8 = false;
                            } else {
                                ++utf8BytesLeft;
                                if ((value & 32) == 0) {
                                    ++utf2BytesChars;
                                } else {
                                    ++utf8BytesLeft;
                                    if ((value & 16) == 0) {
                                        ++utf3BytesChars;
                                    } else {
                                        ++utf8BytesLeft;
                                        if ((value & 8) == 0) {
                                            ++utf4BytesChars;
                                        } else {
                                            canBeUTF8 = false;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // For ISO-8859-1, the bytes 0x80 to 0x9F are C1 controls and rule it out. The
                    // bytes 0xA0 to 0xBF, 0xD7 and 0xF7 are counted as less likely characters for
                    // the ratio test below.
                    if (canBeISO88591) {
                        if (value > 127 && value < 160) {
                            canBeISO88591 = false;
                        } else if (value > 159 && (value < 192 || value == 215 || value == 247)) {
                            ++isoHighOther;
                        }
                    }

                    // For Shift_JIS, 0xA1 to 0xDF are one-byte katakana. Any other byte above 0x7F
                    // starts a two-byte character, except 0x80, 0xA0 and bytes above 0xEF, which
                    // rule the charset out. The second byte must be 0x40 to 0xFC and not 0x7F. The
                    // code tracks the longest runs of katakana and of two-byte characters.
                    if (canBeShiftJIS) {
                        if (sjisBytesLeft > 0) {
                            if (value >= 64 && value != 127 && value <= 252) {
                                --sjisBytesLeft;
                            } else {
                                canBeShiftJIS = false;
                            }
                        } else if (value != 128 && value != 160 && value <= 239) {
                            if (value > 160 && value < 224) {
                                ++sjisKatakanaChars;
                                ++sjisCurKatakanaWordLength;
                                if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                                    sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                                }

                                sjisCurDoubleBytesWordLength = 0;
                            } else if (value > 127) {
                                sjisCurKatakanaWordLength = 0;
                                ++sjisCurDoubleBytesWordLength;
                                ++sjisBytesLeft;
                                if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                                    sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                                }
                            } else {
                                sjisCurKatakanaWordLength = 0;
                                sjisCurDoubleBytesWordLength = 0;
                            }
                        } else {
                            canBeShiftJIS = false;
                        }
                    }
                }

                // A multi-byte sequence still open at the end of the data rules that charset out.
                if (canBeUTF8 && utf8BytesLeft > 0) {
                    canBeUTF8 = false;
                }

                if (canBeShiftJIS && sjisBytesLeft > 0) {
                    canBeShiftJIS = false;
                }

                // UTF-8 is chosen only with a byte order mark or at least one multi-byte
                // character, because plain ASCII fits every candidate.
                if (canBeUTF8 && (utf8Bom || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
                    encoding = StandardCharsets.UTF_8;
                } else if (!canBeShiftJIS || !TextEncodings.ASSUME_SHIFT_JIS && sjisMaxKatakanaWordLength < 3 && sjisMaxDoubleBytesWordLength < 3) {
                    if (canBeISO88591 && canBeShiftJIS) {
                        if ((sjisMaxKatakanaWordLength != 2 || sjisKatakanaChars != 2) && isoHighOther * 10 < count) {
                            encoding = StandardCharsets.ISO_8859_1;
                        }
                    } else if (canBeISO88591) {
                        encoding = StandardCharsets.ISO_8859_1;
                    } else if (!canBeShiftJIS) {
                        encoding = canBeUTF8 ? StandardCharsets.UTF_8 : TextEncodings.DEFAULT_CHARSET;
                    }
                }
            }
        } else {
            encoding = Charset.forName(currentCharacterSetECI.name());
        }

        result.append(new String(readBytes, encoding));
        byteSegments.add(readBytes);
    }

    /**
     * Each character is 13 bits holding 96*high+low. Adding 0xA1A1 to values below 0x0A00, and
     * 0xA6A1 to the rest, rebuilds the two GB2312 bytes. For example, 97 gives 0x0101, and adding
     * 0xA1A1 gives 0xA2A2.
     */
    public static void decodeGB2312Segment(BitReader bits, StringBuilder result, int count) throws QrFormatException {
        if (TextEncodings.GB2312 == null) {
            throw QrFormatException.create();
        }

        // All characters are length-checked up front, so a short stream throws before anything is
        // appended.
        if (count * 13 > bits.available()) {
            throw QrFormatException.create();
        }

        byte[] buffer = new byte[2 * count];

        int i;
        for(i = 0; count > 0; --count) {
            int twoBytes = bits.readBits(13);
            int assembledTwoBytes = twoBytes / 96 << 8 | twoBytes % 96;
            if (assembledTwoBytes < 2560) {
                assembledTwoBytes += 41377;
            } else {
                assembledTwoBytes += 42657;
            }

            buffer[i] = (byte)(assembledTwoBytes >> 8);
            buffer[i + 1] = (byte)assembledTwoBytes;
            i += 2;
        }

        result.append(new String(buffer, TextEncodings.GB2312));
    }

    /**
     * Same scheme as GB2312, but with 192 per high byte: values below 0x1F00 get 0x8140 added and
     * the rest get 0xC140, which yields Shift_JIS bytes. For example, 192 gives 0x0100, and adding
     * 0x8140 gives 0x8240.
     */
    public static void decodeKanjiSegment(BitReader bits, StringBuilder result, int count) throws QrFormatException {
        if (TextEncodings.SHIFT_JIS == null) {
            throw QrFormatException.create();
        }

        if (count * 13 > bits.available()) {
            throw QrFormatException.create();
        }

        byte[] buffer = new byte[2 * count];

        int i;
        for(i = 0; count > 0; --count) {
            int twoBytes = bits.readBits(13);
            int assembledTwoBytes = twoBytes / 192 << 8 | twoBytes % 192;
            if (assembledTwoBytes < 7936) {
                assembledTwoBytes += 33088;
            } else {
                assembledTwoBytes += 49472;
            }

            buffer[i] = (byte)(assembledTwoBytes >> 8);
            buffer[i + 1] = (byte)assembledTwoBytes;
            i += 2;
        }

        result.append(new String(buffer, TextEncodings.SHIFT_JIS));
    }

    /**
     * Three digits are packed into 10 bits, a final pair into 7 bits and a single digit into 4
     * bits. Group values of 1000, 100 or 10 and above are invalid. For example, 123 appends "123",
     * and a count of 0 appends nothing.
     */
    public static void decodeNumericSegment(BitReader bits, StringBuilder result, int count) throws QrFormatException {
        int threeDigitsBits;
        while(count >= 3) {
            if (bits.available() < 10) {
                throw QrFormatException.create();
            }

            threeDigitsBits = bits.readBits(10);
            if (threeDigitsBits >= 1000) {
                throw QrFormatException.create();
            }

            result.append(toAlphanumericChar(threeDigitsBits / 100));
            result.append(toAlphanumericChar(threeDigitsBits / 10 % 10));
            result.append(toAlphanumericChar(threeDigitsBits % 10));
            count -= 3;
        }

        if (count == 2) {
            if (bits.available() < 7) {
                throw QrFormatException.create();
            }

            threeDigitsBits = bits.readBits(7);
            if (threeDigitsBits >= 100) {
                throw QrFormatException.create();
            }

            result.append(toAlphanumericChar(threeDigitsBits / 10));
            result.append(toAlphanumericChar(threeDigitsBits % 10));
        } else if (count == 1) {
            if (bits.available() < 4) {
                throw QrFormatException.create();
            }

            threeDigitsBits = bits.readBits(4);
            if (threeDigitsBits >= 10) {
                throw QrFormatException.create();
            }

            result.append(toAlphanumericChar(threeDigitsBits));
        }

    }

    /**
     * Throws for an index of 45 or more, such as the 11-bit pair value 2047, whose first index is
     * 45.
     */
    public static char toAlphanumericChar(int value) throws QrFormatException {
        if (value >= ALPHANUMERIC_CHARS.length) {
            throw QrFormatException.create();
        } else {
            return ALPHANUMERIC_CHARS[value];
        }
    }
}
