/*
 * Token type passed through Transform; it declares no fields or methods.
 */
package app.transform.model;

public class Token {
    
}
