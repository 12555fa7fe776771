/*
 * Kotlin function type taking two arguments and returning R.
 */
package app.func;

import kotlin.Function;

public abstract interface Function2<P1, P2, R>
  extends Function<R>
{
  R invoke(P1 p1, P2 p2);
}
