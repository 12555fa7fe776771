/*
 * Base for repositories: api() builds the Retrofit service for apiClass() on first use and returns
 * the same one afterwards.
 */
package app.store.api;

import app.api.ApiFactory;

/**
 * 为避免重复创建，提供用于缓存服务接口的抽象类
 */
public abstract class ApiServiceHolder<T> {

    public T mService;

    public T api() {
        if (mService == null) mService = ApiFactory.getRetrofit().create(apiClass());
        return mService;
    }

    public abstract Class<T> apiClass();
}
