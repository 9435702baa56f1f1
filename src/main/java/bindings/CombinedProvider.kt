/*
 * Builds a value on every get by asking all three providers and passing their values, with kind,
 * to the third provider's module.
 */
package bindings

import modules.ModuleProvider
import providers.Provider

/**
 * Combines the values of three providers into one value of the given kind through the third's module.
 */
class CombinedProvider(
    private val first: Provider,
    private val second: Provider,
    private val third: ModuleProvider,
    private val kind: Int
) : Provider {
    override fun get(): Any? = third.module.combine(kind, first.get(), second.get(), third.get())
}
