/*
 * A provider that asks the module for its fixed slot on every get, without caching.
 */
package modules

import providers.Provider

/**
 * The module that the caller hands in.
 */
interface AppModule {
    fun provide(slot: Int): Any?

    fun combine(kind: Int, first: Any?, second: Any?, third: Any?): Any?
}

class ModuleProvider(val module: AppModule, private val slot: Int) : Provider {
    override fun get(): Any? = module.provide(slot)
}
