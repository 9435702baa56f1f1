/*
 * An empty class; with no equals of its own, instances compare by identity.
 */
package pool

class ReusableBuffer
