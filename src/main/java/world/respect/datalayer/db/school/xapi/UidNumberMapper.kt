package world.respect.datalayer.db.school.xapi

/** Maps an xAPI id or IRI to a uid: the 64-bit FNV-1a hash of its UTF-8 bytes. */
fun fnv1aUidNumberMapper(value: String) = value.encodeToByteArray().fold(-3750763034362895579L) { hash, byte ->
    (hash xor (byte.toLong() and 0xff)) * 1099511628211L
}
