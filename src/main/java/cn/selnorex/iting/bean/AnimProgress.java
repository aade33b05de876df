package cn.selnorex.iting.bean;

/**
 * 动画进度（0~1），渲染时传入
 */
public class AnimProgress {

}
