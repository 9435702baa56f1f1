/*
 * Defines a source that yields an InputStream, plus an asset-backed one that opens the named asset
 * on every loadData call.
 */
package fetchers

import android.content.res.AssetManager
import java.io.InputStream

interface DataFetcher {
    fun loadData(): InputStream
}

/**
 * Opens the asset from the AssetManager; a missing asset throws the AssetManager's IOException.
 */
class AssetFetcher(private val assets: AssetManager?, private val asset: String?, val kind: Int) : DataFetcher {
    /**
     * A null AssetManager or asset name throws NullPointerException; the caller owns and closes
     * the returned stream.
     */
    override fun loadData(): InputStream = assets!!.open(asset!!)
}
