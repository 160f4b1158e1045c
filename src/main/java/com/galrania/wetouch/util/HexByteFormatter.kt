/*
 * Formats one byte as exactly two lowercase hex digits, for use as a join transform.
 */
package com.galrania.wetouch.util

object HexByteFormatter : (Byte) -> CharSequence {

    override fun invoke(byte: Byte): CharSequence = toHexString(byte)

    private fun toHexString(byte: Byte): CharSequence {
        return String.format("%02x", byte)
    }

}
