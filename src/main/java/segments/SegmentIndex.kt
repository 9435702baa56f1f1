/*
 * Declares lookups over a period's numbered segments: URLs, counts, start times and durations in
 * microseconds, and which segments are available at a given Unix time.
 */
package segments

import manifest.SegmentUri

interface SegmentIndex {
    fun getSegmentUrl(segmentNum: Long): SegmentUri

    fun getSegmentCount(periodDurationUs: Long): Long

    fun getFirstSegmentNum(): Long

    fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long

    fun getTimeUs(segmentNum: Long): Long

    fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long

    fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long

    fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long

    fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long

    fun isExplicit(): Boolean
}
