package cn.selnorex.baselib.bean;

/**
 * A medal earned on the activity screen, saved as JSON under MEDAL_INFO (per user). The screens
 * only pass it on; what it holds is filled by whoever builds it.
 */
public class MedalInfo {
}
