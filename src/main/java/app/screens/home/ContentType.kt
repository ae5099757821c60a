/*
 * The main screen's sections, chosen in the sidebar, the section menu, by voice ("movies",
 * "series", "ai", "kids", "live", "games", "recordings", "settings") and by the player on return;
 * SEARCH is the search over channels, movies and series together.
 */
package app.screens.home

enum class ContentType { LIVE, MOVIES, SERIES, KIDS, GAMES, RECORDINGS, AI, SETTINGS, SEARCH }
