/*
 * Appends ints to an array that doubles in size when full.
 */
package counters

import java.util.Objects

/**
 * A growable list of ints.
 */
class IntList(capacity: Int) {
    private var values = IntArray(capacity)

    var size = 0
        private set

    fun add(value: Int) {
        if (size == values.size) {
            // maxOf keeps a zero capacity growing: 0 becomes 1, then 2, then 4.
            values = values.copyOf(maxOf(1, size * 2))
        }
        values[size++] = value
    }

    /**
     * Indices from size up to the array length throw as well, not only those past the array.
     */
    operator fun get(index: Int): Int = values[Objects.checkIndex(index, size)]
}
