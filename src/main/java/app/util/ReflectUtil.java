/*
 * Wraps reflection lookups that log any failure and return null instead of throwing. Found fields
 * and methods are made accessible before they are returned or read.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 类反射工具
 */
public class ReflectUtil {

	public static Object getFieldValue(Object object, String name) {
		Object result = null;
		try {
			// getDeclaredField searches only the runtime class itself, so an inherited field
			// yields null.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			result = field.get(object);
		} catch (Exception e) {
			LogUtils.logException("ReflectHelper", e);
		}
		return result;
	}

	public static Field getDeclaredField2(Class<?> clazz, String field) {
		Field f = null;
		try {
			Field declared = clazz.getDeclaredField(field);
			declared.setAccessible(true);
			f = declared;
		} catch (Exception e) {
			LogUtils.logException("ReflectHelper", e);
		}
		return f;
	}

	/**
	 * 获取指定方法
	 *
	 * @param className 类
	 * @param method    方法名
	 */

	public static Method getMethod(Class<?> className, String method,
								   Class<?>... parameterTypes) {
		Method f = null;
		try {
			// getMethod finds only public methods, including inherited ones.
			Method found = className.getMethod(method, parameterTypes);
			found.setAccessible(true);
			f = found;
		} catch (Exception e) {
			LogUtils.logException("ReflectHelper", e);
		}
		return f;
	}

	public static Object getStaticFieldValue(Class<?> clazz, String fieldName) {
		Object result = null;
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			// For a static field the object argument is ignored.
			result = field.get(clazz);
		} catch (Exception e) {
			LogUtils.logException("ReflectHelper", e);
		}
		return result;
	}

	public static Object getStaticFieldValueByName(String className, String fieldName) {
		Object result = null;
		try {
			// Class.forName also initializes the class, running its static initializers.
			Class<?> clazz = Class.forName(className);
			result = getStaticFieldValue(clazz, fieldName);
		} catch (Exception e) {
			LogUtils.logException("ReflectHelper", e);
		}
		return result;
	}

}
