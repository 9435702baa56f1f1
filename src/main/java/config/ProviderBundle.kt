/*
 * Seven untyped, mutable slots, all null until the caller fills them.
 */
package config

class ProviderBundle {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null
    var fifth: Any? = null
    var sixth: Any? = null
    var seventh: Any? = null
}
