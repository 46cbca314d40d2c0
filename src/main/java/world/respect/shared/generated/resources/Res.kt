/*
 * Exposes string resources by key through a map that is built once, lazily, on first access.
 */
package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.StringResource

internal object Res {
    object string
}

internal val Res.allStringResources: Map<String, StringResource> by lazy {
    buildMap { _collectCommonMainString5Resources(this) }
}
