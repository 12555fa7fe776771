/*
 * Lets subclasses put their background work in a call() method that takes no arguments.
 */
package evrovia;

public abstract class CallableTask<T> extends SafeAsyncTask<Object, Object, T> {
	@Override
	public T doWork(Object... params) throws Exception {
		return call();
	}

	public abstract T call() throws Exception;
}
