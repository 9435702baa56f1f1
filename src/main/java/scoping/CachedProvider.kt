/*
 * Memoizes a provider with double-checked locking. The first get calls the delegate under the
 * lock, and later gets read the volatile cached value without locking.
 */
package scoping

import providers.Provider

/**
 * Asks its delegate once and then returns that same value every time.
 */
class CachedProvider private constructor(private var delegate: Provider?) : Provider {
    /**
     * The private UNSET sentinel marks the empty state, so a null result is cached too.
     */
    @Volatile
    private var value: Any? = UNSET

    override fun get(): Any? {
        var result = value
        if (result === UNSET) {
            synchronized(this) {
                result = value
                if (result === UNSET) {
                    result = delegate!!.get()
                    value = result
                    // Dropping the delegate frees it once the value is stored. If get throws,
                    // value stays UNSET and a later call tries again.
                    delegate = null
                }
            }
        }
        return result
    }

    companion object {
        private val UNSET = Any()

        /**
         * An existing CachedProvider is returned as is, so wrapping twice adds no second layer.
         */
        @JvmStatic
        fun wrap(provider: Provider): Provider = provider as? CachedProvider ?: CachedProvider(provider)
    }
}
