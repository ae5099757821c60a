/*
 * Declares an abstract subclass of h6.k_2 that adds no members.
 */
package app.accessibility;

public abstract class ScrollHelper extends h6.k_2 {
}
