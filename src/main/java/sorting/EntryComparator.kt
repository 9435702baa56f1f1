package sorting

/**
 * The order that the caller gives.
 */
fun interface EntryComparator : Comparator<Any?>
