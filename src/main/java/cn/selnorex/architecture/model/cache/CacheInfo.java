package cn.selnorex.architecture.model.cache;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存信息
 * 
 * @param <T>
 */
abstract public class CacheInfo<T> {

  	/**
  	 * tag拼合成的key
  	 */
	private List<Object> keyList;

	private Class<T> clazz;

	/**
	 * 默认的构造函数
	 * @param tag
     * 可变参数
     */
	public CacheInfo(Object... tag) {
		// Only works in a direct subclass with a concrete type argument, e.g. new
		// CacheInfo<User>(){}. Otherwise the cast throws.
		clazz = (Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		keyList = new ArrayList<>();
		keyList.addAll(Arrays.asList(tag));
	}

    /**
     * 获取实体对象的的Class,
     * @return clazz
     */
	Class<T> getClazz(){
		return clazz;
	}

	public void addTag(Object tag) {
		keyList.add(tag);
	}

	public String getCacheKey() {
		// Tags are appended in order with no separator, so tags 1,23 and 12,3 both give
		// "<class>123".
		StringBuilder keyBuilder = new StringBuilder(clazz.getName());
		for (Object key: keyList) {
			keyBuilder.append(key);
		}
		return keyBuilder.toString();
	}
}
