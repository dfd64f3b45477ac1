package kotlin.checks;

import java.util.Arrays;
import java.util.List;

import kotlin.KotlinNullPointerException;

/**
 * 避免生成冗余stackTrace的Null检查函数
 * <p>
 * Intrinsic class with functions for various null and parameter checks. Designed to avoid generating redundant information in caller stack trace.
 */
@SuppressWarnings("unused")
public class NullChecks {

	// DO NOT create an instance of this class
	private NullChecks() {
	}

	/**
	 * throws {@link KotlinNullPointerException}
	 */
	public static void throwNpe() {
		// The trace is trimmed, so it starts at the code that called throwNpe rather than inside
		// this class.
		throw trimStackTrace(new KotlinNullPointerException());
	}

	/**
	 * 违反指定变量name必须为非空的要求
	 * <p>
	 * Throws IllegalStateException with message indicating that given {@code name} should not be null.
	 * <p>
	 * {@code <name>} must not be null
	 *
	 * @param object value to be checked
	 * @param name   name of the value, must not be null
	 * @throws IllegalStateException if {@code object} is null
	 */
	public static void checkNotNull(Object object, String name) {
		if (object == null) {
			// `name` must not be null
			throw trimStackTrace(new IllegalStateException(name + " must not be null"));
		}
	}

	/**
	 * throws IllegalArgumentException with message indicating that argument {@code name} of method {@code className.methodName} must not be null.
	 *
	 * @param object value to be checked
	 * @param name   name of the parameter
	 * @throws IllegalArgumentException if {@code object} is null
	 */
	public static void checkParameterNotNull(Object object, String name) {
		if (object == null) {
			throwParamNull(name);
		}
	}

	/**
	 * throws IllegalArgumentException with message indicating that argument {@code name} of method {@code className.methodName} must not be null.
	 *
	 * @param name name of the parameter
	 */
	private static void throwParamNull(String name) {
		// The fixed index relies on this exact call chain from the caller through
		// checkParameterNotNull. Calling throwParamNull from elsewhere, or adding a frame in
		// between, makes the message name the wrong method.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		String className = caller.getClassName();
		String methodName = caller.getMethodName();
		throw trimStackTrace(
				new IllegalArgumentException("Parameter specified as non-null is null: method " +
						className + "." + methodName + ", parameter " + name
				)
		);
	}

	/**
	 * Exceptions built here carry NullChecks frames on top. Dropping those frames makes the trace
	 * begin at the caller.
	 */
	private static <T extends Throwable> T trimStackTrace(T throwable) {
		return trimStackTraceAbove(throwable, NullChecks.class.getName());
	}

	// Drops every frame up to and including the last one of the given class
	@SuppressWarnings("all")
	static <T extends Throwable> T trimStackTraceAbove(T throwable, String
			function) {
		// The whole trace is scanned and the last match is kept. For example, frames [NullChecks,
		// NullChecks, Caller.foo, ...] give lastIndex 1, so the trace starts at Caller.foo. With
		// no exact class-name match, lastIndex stays -1 and nothing is dropped.
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		int size = stackTrace.length;
		int lastIndex = -1;
		for (int i = 0; i < size; i++) {
			StackTraceElement element = stackTrace[i];
			if (function.equals(element.getClassName())) {
				lastIndex = i;
			}
		}

		List<StackTraceElement> sublist = Arrays.asList(stackTrace);
		sublist = sublist.subList(lastIndex + 1, size);
		throwable.setStackTrace(sublist.toArray(new StackTraceElement[sublist.size()]));
		return throwable;
	}
}
