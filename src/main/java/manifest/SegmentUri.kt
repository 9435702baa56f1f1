/*
 * Wraps one segment's URI string without parsing or checking it.
 */
package manifest

class SegmentUri(val uri: String)
