package tasklock;

/**
 * Monitor that lazily created singletons synchronize on while they are made.
 */
public final class SingletonLock
{
    private SingletonLock()
    {
    }
}
