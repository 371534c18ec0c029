/*
 * Small generic helpers for closing resources, reading a generator until it returns null, running
 * code only on equality or inequality, testing membership, and checking for null or false. Each of
 * the fail helpers returns the checked value when it passes and otherwise calls lazyResult.
 * Because lazyResult returns Nothing, it must throw or otherwise never return.
 */
package app.ble

/**
 * Creates a fresh CloseableStack and runs block inside use, with the stack as receiver, so the
 * stack is closed whether block returns or throws, and block's result is passed back.
 */
inline fun <T> use(block: CloseableStack.() -> T): T {
  return CloseableStack().use(block)
}

/**
 * generateSequence calls generator until it returns null, so consumer gets each non-null value in
 * order; a null on the first call means consumer is never called.
 */
fun <T : Any> generateAndConsume(generator: () -> T?, consumer: (T) -> Unit) =
    generateSequence(generator).forEach(consumer)

inline fun <T, U : T> T.ifEqual(that: U, func: (U) -> Unit) {
  if (this == that) func(this as U)
}

inline fun <T, U : T> T.ifNotEqual(that: U, func: (T) -> Unit) {
  if (this != that) func(this)
}

val Any?.isNotNull: Boolean get() = this != null
val Any?.isNull: Boolean get() = this == null

/**
 * Compares with equals against each item, so a null receiver matches a null item, and an empty
 * vararg always gives false.
 */
fun <T> T.isIn(vararg items: T): Boolean =
  items.contains(this)

private inline fun <reified T> objectClassName(): String =
  T::class.java.simpleName ?: bbbbbd.b041A041A041A041A041AКК("", '\u009c', '\u0002')

val Any.simpleName: String get() = javaClass.simpleName ?: bbbbbd.b041AКККК041AК("", '4', '\u00c7', '\u0002')

fun <T> T.singletonIterable(): Iterable<T> =
    listOf(this)

inline fun CharSequence?.isNullOrEmpty(): Boolean = this == null || length == 0

/**
 * With the default predicate only nullness is checked, so a null receiver, or a value the
 * predicate rejects, runs lazyResult instead of returning.
 */
inline operator fun <T : Any> T?.invoke(predicate: (T) -> Boolean = { true }, lazyResult: () -> Nothing): T = when {
  this != null && predicate(this) -> this
  else -> lazyResult()
}

inline fun <T : Any> invokeOrFail(value: T?, predicate: (T) -> Boolean = { true }, lazyResult: () -> Nothing): T = when {
  value != null && predicate(value) -> value
  else -> lazyResult()
}

inline fun <T : Any, U : Any> pairOrFail(
    first: T?,
    second: U?,
    predicate: (T, U) -> Boolean = { _, _ -> true },
    lazyResult: () -> Nothing
): Pair<T, U> = when {
  first != null && second != null && predicate(first, second) -> Pair(first, second)
  else -> lazyResult()
}

/**
 * The lambda runs exactly once; a false result goes to lazyResult, so when this returns at all it
 * returns true.
 */
inline infix fun (() -> Boolean).required(lazyResult: () -> Nothing): Boolean = when (this()) {
  true -> true
  else -> lazyResult()
}

inline infix fun Boolean.or(lazyResult: () -> Nothing): Boolean = when (this) {
  true -> true
  else -> lazyResult()
}

private inline fun <reified T> T.toBooleanOrLambda(block: () -> Nothing): T = when {
  this is Boolean -> if (this) this as T else block()
  this is T -> this
  else -> block()
}
