package world.respect.libutil.ext

import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.appendPathSegments

fun Url.appendEndpointSegments(endpoint: String) = URLBuilder(this).appendPathSegments(endpoint).build()
