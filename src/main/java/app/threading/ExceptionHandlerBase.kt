/*
 * Sealed base type for a main-thread coroutine dispatcher that also implements Delay;
 * mainDispatcher holds an instance of it.
 */
package app.threading

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
internal sealed class ExceptionHandlerBase : MainCoroutineDispatcher(), Delay
