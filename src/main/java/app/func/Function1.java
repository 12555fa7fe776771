/*
 * Kotlin function type taking one argument and returning R.
 */
package app.func;

import kotlin.Function;

public abstract interface Function1<P1, R>
  extends Function<R>
{
  R invoke(P1 p1);
}
