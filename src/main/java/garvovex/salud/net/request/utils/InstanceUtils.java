package garvovex.salud.net.request.utils;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceUtils<T> {

	/**
	 * Maps a Type to its raw Class. For a parameterized type it gives the raw type, and for a
	 * generic array it gives the array class. Type variables and wildcards give null.
	 */
	@SuppressWarnings("rawtypes")
	public static Class<?> getClass(Type type) {
		Class ret = null;
		if (type instanceof Class) {
			ret = (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			ParameterizedType t = (ParameterizedType) type;
			ret = getClass(t.getRawType());
		} else if (type instanceof GenericArrayType) {
			GenericArrayType t = (GenericArrayType) type;
			Type ctype = t.getGenericComponentType();
			Class c = getClass(ctype);
			if (c != null) {
				// The zero-length array exists only to get its class. For example, List<String>[]
				// yields List[].class.
				ret = Array.newInstance(c, 0).getClass();
			}
		}
		return ret;
	}

	/**
	 * Returns the raw classes of the type arguments baseClass receives from childClass. For
	 * example, a subclass of RequestAbstract<ArrayList<X>> gives [ArrayList]. baseClass must be a
	 * superclass, since interfaces are never walked.
	 */
	public static <T> List<Class<?>> getTypeArguments(Class<T> baseClass,
			Class<? extends T> childClass) {
		Type type = childClass;
		// start walking up the inheritance hierarchy until we hit baseClass
		Map<Type, Type> resolvedTypes = new HashMap<Type, Type>();
		while (!getClass(type).equals(baseClass)) {
			if (type instanceof Class) {
				// there is no useful information for us in raw types, so just keep going.
				type = ((Class<?>) type).getGenericSuperclass();
			} else {
				ParameterizedType parameterizedType = (ParameterizedType) type;
				Class<?> rawType = (Class<?>) parameterizedType.getRawType();

				Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
				TypeVariable<?>[] typeParameters = rawType.getTypeParameters();
				for (int i = 0; i < actualTypeArguments.length; i++) {
					// Maps each type variable to its actual argument, so variables passed through
					// intermediate generic classes can be chased below.
					resolvedTypes.put(typeParameters[i], actualTypeArguments[i]);
				}

				// When the raw type is baseClass, type is kept in its parameterized form so the
				// loop ends holding its arguments.
				if (!rawType.equals(baseClass)) {
					type = rawType.getGenericSuperclass();
				}
			}
		}

		// finally, for each actual type argument provided to baseClass, determine (if possible)
		// the raw class for that type argument.
		Type[] actualTypeArguments;
		if (type instanceof Class) {
			// Reached only when baseClass was met as a raw class; its own type variables resolve
			// only through the map.
			actualTypeArguments = ((Class<?>) type).getTypeParameters();
		} else {
			actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
		}
		List<Class<?>> typeArgumentsAsClasses = new ArrayList<Class<?>>();
		// resolve types by chasing down type variables.
		for (Type baseType : actualTypeArguments) {
			// Follows chains such as T to U to String. A variable left unresolved ends as a null
			// entry.
			while (resolvedTypes.containsKey(baseType)) {
				baseType = resolvedTypes.get(baseType);
			}
			typeArgumentsAsClasses.add(getClass(baseType));
		}
		return typeArgumentsAsClasses;
	}
}
