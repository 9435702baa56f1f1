/*
 * Declares the interfaces that turn a model string into a data fetcher, and an asset loader that
 * passes its AssetManager and the path unchanged to a fetcher factory.
 */
package loaders

import android.content.res.AssetManager
import fetchers.DataFetcher

class MultiLoaderFactory

interface ModelLoader {
    fun buildFetcher(model: String): DataFetcher
}

interface LoaderFactory {
    fun build(factory: MultiLoaderFactory): ModelLoader
}

interface FetcherFactory {
    fun buildFetcher(assetManager: AssetManager?, asset: String?): DataFetcher
}

/**
 * Turns an asset path into a fetcher through its FetcherFactory.
 */
class AssetLoader(val kind: Int, private val assets: AssetManager, private val factory: FetcherFactory) : ModelLoader {
    override fun buildFetcher(model: String): DataFetcher = factory.buildFetcher(assets, model)
}
