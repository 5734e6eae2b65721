/*
 * Subclasses must extend this class directly with concrete type arguments, because the arguments
 * are read from getClass().getGenericSuperclass(). Both argument classes need an accessible
 * no-argument constructor, or creation throws. The startActivity helpers build an explicit Intent
 * from the host activity.
 */
package com.yr.wifiyx.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVP 页面基类：按类型参数创建 presenter 与 model，加载布局后依次调用 attachPresenter、initViews、loadInitialData
 */
public abstract class BaseMvpFragment<P, M> extends Fragment {

    protected P presenter;
    protected M model;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Index 0 and 1 follow the declaration order of the two type arguments, so swapping them
        // in a subclass swaps which field gets which object.
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        presenter = newInstance(types[0]);
        model = newInstance(types[1]);
        attachPresenter();
        initViews();
        loadInitialData();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Type type) {
        try {
            return ((Class<T>) type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing or inaccessible no-argument constructor,
            // is rethrown unchecked, so onCreateView fails at once.
            throw new IllegalStateException(e);
        }
    }

    public abstract int getLayoutId();

    public abstract void attachPresenter();

    public abstract void initViews();

    public abstract void loadInitialData();

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
