/*
 * Declares unsigned 16- and 8-bit reads and a skip, plus an IOException type for end of stream.
 */
package headers

import java.io.IOException

interface ByteReader {
    @Throws(IOException::class)
    fun getUInt16(): Int

    @Throws(IOException::class)
    fun getUInt8(): Short

    @Throws(IOException::class)
    fun skip(total: Long): Long
}

class EndOfStreamException : IOException()
