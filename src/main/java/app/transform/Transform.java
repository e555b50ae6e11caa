/*
 * Single-method contract that maps one Token to a resulting Token.
 */
package app.transform;

import app.transform.model.Token;

public interface Transform {

    Token transform(Token token);
}
