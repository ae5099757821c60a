/*
 * The page's second JavaScript object ("YouTubePlayerCallbacks"), beside the event bridge
 * (PlayerJsInterface); the player page calls nothing on it.
 */
package player

class YouTubePlayerCallbacks
