package app.func;

import kotlin.Function;
import kotlin.SinceKotlin;
import kotlin.jvm.internal.FunctionBase;

import org.jetbrains.annotations.NotNull;

/**
 * 可变参数 Function 定义接口
 */
@SinceKotlin( version = "1.3" )
public interface VarargFunction<R> extends Function<R>, FunctionBase<R> {

    /**
     * Invokes the function with vararg arguments [args] and returns the result.
     */
    public R invoke(@NotNull Object... args);

    /**
     * Returns the arity of this function.
     */
    @Override
    public int getArity();
}
