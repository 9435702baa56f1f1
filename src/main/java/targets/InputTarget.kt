/*
 * An immutable triple of ints: type, id and kind.
 */
package targets

class InputTarget(val type: Int, val id: Int, val kind: Int)
