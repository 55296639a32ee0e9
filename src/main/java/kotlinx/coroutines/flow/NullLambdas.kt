/*
 * Supplies a function that returns null every time it is invoked.
 */
package kotlinx.coroutines.flow

fun nullLambdaProvider(): () -> Nothing? {
    return emptyLambda()
}

/**
 * 返回一个始终返回null的函数
 */
fun emptyLambda(): () -> Nothing? {
    return { null }
}
