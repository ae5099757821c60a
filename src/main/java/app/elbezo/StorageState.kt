package app.elbezo

/** What a recording file holds: nothing, a damaged stream, or a playable one. */
enum class StorageState { EMPTY, CORRUPT, OK }
