/*
 * Converts between UTF-8 bytes and Kotlin strings by hand. decodeUtf8 walks the bytes once, takes
 * the sequence length from the lead byte's high bits and checks each continuation byte. It writes
 * U+FFFD for malformed, truncated, overlong, surrogate or out-of-range input, and splits code
 * points above U+FFFF into a surrogate pair. encodeUtf8 does the reverse over UTF-16 chars and
 * writes an unpaired surrogate as '?'. Both fill an oversized buffer and trim it to the written
 * length at the end.
 */
package codec.utf8

internal inline fun ByteArray.decodeUtf8(): String {
    // One slot per input byte is enough, because a sequence never yields more chars than it has
    // bytes: four bytes give at most two chars.
    val dst = CharArray(size)
    var j = 0
    var i = 0
    while (i < size) {
        val b0: Byte = this[i]
        when {
            // As a signed Byte, every ASCII byte is non-negative and every multibyte lead or
            // continuation byte is negative.
            b0 >= 0 -> {
                dst[j++] = b0.toChar()
                i++

                // Copy the rest of the ASCII run.
                @Suppress("AssignedValueIsNeverRead")
                while (true) {
                    if (i < size) {
                        val b = this[i]
                        if (b >= 0) {
                            dst[j++] = b.toChar()
                            i++
                            continue
                        }
                    }
                    break
                }
            }

            // Bytes are signed, so the shift is arithmetic: a lead byte 0xC0..0xDF (for example
            // 0xC3, which is -61) shifted right by 5 gives -2, marking a two-byte sequence.
            b0.toInt() shr 5 == -0x2 -> {
                // The lead byte is the last byte, so one U+FFFD is written and the loop ends.
                if (size <= i + 1) {
                    dst[j++] = '\ufffd'
                    i += 1
                    break
                }
                val b1 = this[i]
                val b2 = this[i + 1]
                when {
                    // Only the lead byte is consumed, so b2 is examined again as the start of a
                    // new sequence.
                    b2.toInt() and 0xc0 != 0x80 -> {
                        dst[j++] = '\ufffd'
                        i += 1
                    }

                    else -> {
                        // The sign-extended high bits cancel out, and 0xf80 strips the 110 and 10
                        // markers. For example, C3 A9 gives 0xFFFFF0C0 xor 0xFFFFFFA9 = 0xF69, and
                        // xor 0xf80 gives 0xE9, which is 'é'.
                        val codePoint = b1.toInt() shl 6 xor
                            b2.toInt() xor
                            0xf80
                        when {
                            // Overlong forms such as C0 80 are rejected, but both bytes are still
                            // consumed.
                            codePoint < 0x80 -> dst[j++] = '\ufffd'
                            else -> dst[j++] = codePoint.toChar()
                        }
                        i += 2
                    }
                }
            }

            // A lead byte 0xE0..0xEF shifts to -2, marking a three-byte sequence.
            b0.toInt() shr 4 == -0x2 -> {
                // For a truncated sequence at the end, a single U+FFFD covers the lead byte and at
                // most one following continuation byte.
                if (size <= i + 2) {
                    dst[j++] = '\ufffd'
                    i += 1
                    if (size <= i || (this[i].toInt() and 0xc0) != 0x80) {
                        continue
                    }
                    i += 1
                    continue
                }
                val b1 = this[i]
                val b2 = this[i + 1]
                if (b2.toInt() and 0xc0 != 0x80) {
                    dst[j++] = '\ufffd'
                    i += 1
                    continue
                }
                val b3 = this[i + 2]
                if (b3.toInt() and 0xc0 != 0x80) {
                    dst[j++] = '\ufffd'
                    i += 2
                    continue
                }
                // For example, E2 82 AC gives 0xFFFE2000 xor 0xFFFFE080 xor 0xFFFFFFAC =
                // 0xFFFE3F2C, and xor the constant gives 0x20AC, which is '€'.
                val codePoint = b1.toInt() shl 12 xor
                    (b2.toInt() shl 6) xor
                    b3.toInt() xor
                    0xfffe1f80.toInt() // Same as: 0xe0 << 12 ^ 0x80 << 6 ^ 0x80
                when {
                    codePoint < 0x800 -> dst[j++] = '\ufffd' // Reject overlong code points.
                    // Reject UTF-16 surrogates.
                    codePoint in Char.MIN_SURROGATE.code..Char.MAX_SURROGATE.code -> dst[j++] = '\ufffd'
                    else -> dst[j++] = codePoint.toChar()
                }
                i += 3
            }

            // A lead byte 0xF0..0xF7 shifts to -2, marking a four-byte sequence.
            b0.toInt() shr 3 == -0x2 -> {
                // A truncated sequence is skipped as the lead byte plus up to two following
                // continuation bytes, all under one U+FFFD.
                if (size <= i + 3) {
                    dst[j++] = '\ufffd'
                    i += 1
                    if (size <= i || (this[i].toInt() and 0xc0) != 0x80) {
                        continue
                    }
                    i += 1
                    if (size <= i || (this[i].toInt() and 0xc0) != 0x80) {
                        continue
                    }
                    i += 1
                    continue
                }
                val b1 = this[i]
                val b2 = this[i + 1]
                when {
                    // On a bad continuation byte, only the bytes before it are consumed, so the
                    // bad byte starts the next sequence.
                    b2.toInt() and 0xc0 != 0x80 -> {
                        dst[j++] = '\ufffd'
                        i += 1
                    }

                    else -> {
                        val b3 = this[i + 2]
                        when {
                            b3.toInt() and 0xc0 != 0x80 -> {
                                dst[j++] = '\ufffd'
                                i += 2
                            }

                            else -> {
                                val b4 = this[i + 3]
                                when {
                                    b4.toInt() and 0xc0 != 0x80 -> {
                                        dst[j++] = '\ufffd'
                                        i += 3
                                    }

                                    else -> {
                                        val codePoint = b1.toInt() shl 18 xor
                                            (b2.toInt() shl 12) xor
                                            (b3.toInt() shl 6) xor
                                            b4.toInt() xor
                                            0x381f80 // Same as: 0xf0 << 18 ^ 0x80 << 12 ^ 0x80 << 6 ^ 0x80
                                        when {
                                            codePoint > 0x10ffff ->
                                                // Reject code points larger than the Unicode maximum.
                                                dst[j++] = '\ufffd'

                                            codePoint < 0x10000 ->
                                                // Reject overlong code points.
                                                dst[j++] = '\ufffd'

                                            else ->
                                                // Astral code point. Extract surrogates.
                                                if (codePoint in 0xd800..0xdfff) {
                                                    dst[j++] = '\ufffd'
                                                } else if (codePoint != '\ufffd'.code) {
                                                    // For example, U+1F600 gives u = 0xF600, w1 = 0xD800
                                                    // or 0x3D = 0xD83D and w2 = 0xDC00 or 0x200 =
                                                    // 0xDE00.
                                                    val u = codePoint - 0x010000
                                                    val w1 = 0xd800 or (u shr 10)
                                                    val w2 = 0xdc00 or (u and 0x3ff)
                                                    dst[j++] = w1.toChar()
                                                    dst[j++] = w2.toChar()
                                                } else {
                                                    dst[j++] = '\ufffd'
                                                }
                                        }
                                        i += 4
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // This covers stray continuation bytes 0x80..0xBF and lead bytes 0xF8..0xFF, each
                // replaced one byte at a time.
                dst[j++] = '\ufffd'
                i += 1
            }
        }
    }
    // Only the first j chars were written, and j never exceeds size.
    return String(dst, 0, j)
}


internal inline fun String.encodeUtf8(): ByteArray {
    // This is an upper bound: a single char needs at most 3 bytes, and a surrogate pair needs 4
    // bytes for 2 chars.
    val result = ByteArray(length * 4)
    val stringLength = length

    var stringIndex = 0
    var bytesIndex = 0
    // ASCII prefix: one byte per char.
    while (stringIndex < stringLength) {
        val char = this[stringIndex]
        if (char.code < 0x80) {
            result[bytesIndex++] = char.code.toByte()
            stringIndex++
            continue
        }
        break
    }

    // Mixed content resumes here, and any later ASCII runs are copied in the inner loop.
    while (stringIndex < stringLength) {
        val char = this[stringIndex]
        if (char.code < 0x80) {
            result[bytesIndex++] = char.code.toByte()
            stringIndex++
            while (stringIndex < stringLength && this[stringIndex].code < 0x80) {
                result[bytesIndex++] = this[stringIndex].code.toByte()
                stringIndex++
            }
        } else if (char.code < 0x800) {
            // For example, 'é' (0xE9) becomes 0xC0 or 0x03 = C3, then 0x80 or 0x29 = A9.
            result[bytesIndex++] = (0xc0 or (char.code shr 6)).toByte()
            result[bytesIndex++] = (0x80 or (char.code and 0x3f)).toByte()
            stringIndex++
        } else if (char.code < 0xd800 || char.code > 0xdfff) {
            // For example, '€' (0x20AC) becomes E2 82 AC.
            result[bytesIndex++] = (0xe0 or (char.code shr 12)).toByte()
            result[bytesIndex++] = (0x80 or ((char.code shr 6) and 0x3f)).toByte()
            result[bytesIndex++] = (0x80 or (char.code and 0x3f)).toByte()
            stringIndex++
        } else {
            // char is a surrogate.
            val low = when {
                // A following char is read only after a high surrogate. Otherwise low is 0, which
                // fails the range check below.
                char.code <= 0xdbff && stringIndex + 1 < stringLength -> this[stringIndex + 1].code
                else -> 0
            }
            when {
                // An unpaired or reversed surrogate becomes one '?' byte. Only that char is
                // consumed, so the next char is encoded normally.
                low < 0xdc00 || low > 0xdfff -> {
                    result[bytesIndex++] = '?'.code.toByte()
                    stringIndex++
                }

                else -> {
                    // For example, D83D DE00 gives 0x10000 + (0x3D shl 10) + 0x200 = 0x1F600,
                    // which is written as F0 9F 98 80.
                    val codePoint = 0x010000 + ((char.code and 0x03ff) shl 10) + (low and 0x03ff)

                    result[bytesIndex++] = (0xf0 or (codePoint shr 18)).toByte()
                    result[bytesIndex++] = (0x80 or ((codePoint shr 12) and 0x3f)).toByte()
                    result[bytesIndex++] = (0x80 or ((codePoint shr 6) and 0x3f)).toByte()
                    result[bytesIndex++] = (0x80 or (codePoint and 0x3f)).toByte()
                    stringIndex += 2
                }
            }
        }
    }

    // This trims the buffer to the bytes actually written.
    return result.copyOf(newSize = bytesIndex)
}
