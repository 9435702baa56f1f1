package runtime

/**
 * Handed in by the caller.
 */
interface Initializer
