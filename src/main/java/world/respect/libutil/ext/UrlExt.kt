package world.respect.libutil.ext

import io.ktor.http.*

fun Url.appendEndpointSegments(endpoint: String) = URLBuilder(this).appendPathSegments(endpoint).build()
