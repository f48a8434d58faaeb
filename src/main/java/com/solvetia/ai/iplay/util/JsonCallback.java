package com.solvetia.ai.iplay.util;

import com.google.gson.Gson;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkGo callback that converts the JSON body to the subclass's type argument with Gson; the result
 * methods do nothing until overridden.
 */
public abstract class JsonCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }

    @Override
    public T convert(String body) {
        Class<?> c = getClass();
        // Walks up to the direct subclass of JsonCallback, whose generic superclass carries T. A
        // subclass that extends it raw fails the cast below.
        while (c.getSuperclass() != JsonCallback.class) {
            c = c.getSuperclass();
        }
        Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(body, type);
    }
}
