/*
 * Declares an abstract subclass of h6.k_2 that adds no members.
 */
package app.accessibility;

public abstract class GestureHelper extends h6.k_2 {
}
