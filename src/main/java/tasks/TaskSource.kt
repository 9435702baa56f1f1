package tasks

/**
 * Handed in by the caller.
 */
interface TaskSource
