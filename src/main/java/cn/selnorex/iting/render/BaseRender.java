/*
 * Abstract base for renderers that draw one element of type T at the point cx, cy, given an
 * animation progress.
 */
package cn.selnorex.iting.render;

import android.graphics.Canvas;

import cn.selnorex.iting.bean.AnimProgress;

/**
 * 渲染器基类：把一个元素画到画布的指定位置
 *
 * @param <T> 元素类型
 */
public abstract class BaseRender<T> {

    protected abstract void render(Canvas canvas, T element, float cx, float cy, AnimProgress animProgress);
}
