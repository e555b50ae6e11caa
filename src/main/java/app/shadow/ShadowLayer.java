/*
 * Extends ShadowTarget without adding members; ShadowRenderer implements it.
 */
package app.shadow;

public interface ShadowLayer extends ShadowTarget {

}
