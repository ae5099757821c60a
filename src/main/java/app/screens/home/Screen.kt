/*
 * The screens the main screen's animated switcher can show (see ScreenContentLambda).
 */
package app.screens.home

enum class Screen { LIVE, GAMES, REGEX, SERIES, SEARCH, AI, RECORDINGS, SESSION }
